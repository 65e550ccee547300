/*
 * Callbacks a web option receives when a WebView is created and when a page finishes loading.
 */
package com.seldanex.feature.ui.web

import android.webkit.WebView
import com.seldanex.core.block.option.UbOption

interface UbWebOption : UbOption {

    fun onCreate(webView: WebView?)

    fun onPageFinish(view: WebView?, url: String?)

}
