/*
 * Contract for a web view host: it exposes the WebView and takes bundles, JS commands and UbUrl
 * loads with string pairs.
 */
package com.seldanex.feature.ui

import android.os.Bundle
import android.webkit.WebView
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand
import com.seldanex.feature.ui.web.url.UbUrl

interface UbWebViewListener {
    val fragmentWebView: WebView
    fun processData(bundle: Bundle)
    fun onZeroPointWebViewfinished()
    fun onLoadUbUrl(ubUrl: UbUrl, vararg obj: Pair<String, String>)
    fun processData(jsCmd: UbWebViewJsCommand)
}
