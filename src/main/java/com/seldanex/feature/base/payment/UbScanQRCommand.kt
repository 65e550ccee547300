/*
 * Executing this command does not send a JS payload; it loads the given URL into the WebView
 * passed to execute.
 */
package com.seldanex.feature.base.payment

import android.webkit.WebView
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand

class UbScanQRCommand(val url: String) : UbWebViewCommand() {
    override fun execute(webView: WebView) {
        webView.loadUrl(url)
    }
}
