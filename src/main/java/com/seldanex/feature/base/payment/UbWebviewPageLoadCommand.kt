/*
 * Treats its message as a URL and loads it into the WebView that execute receives.
 */
package com.seldanex.feature.base.payment

import android.webkit.WebView
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand

class UbWebviewPageLoadCommand(val message: String) : UbWebViewCommand() {
    override fun execute(webView: WebView) {
        webView.loadUrl(message)
    }
}
