package com.landerex.fm.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.landerex.fm.customview.ObservableWebView
import com.landerex.fm.util.ServerUrls

/**
 * Base of the app's web screens: holds the web view and its progress bar, sets the web view up and
 * loads the start page into it.
 */
open class WebViewActivity : AppCompatActivity() {
    private lateinit var webView: ObservableWebView
    private var loadingProgressBar: ProgressBar? = null

    open val logTag: String get() = javaClass.simpleName
    val context: Context get() = this

    open fun initialize() {}
    open fun initViews() {}
    open fun runAfterLoadUrl() {}

    fun getWebView(): ObservableWebView = webView
    fun setWebView2(webView: ObservableWebView) { this.webView = webView }
    fun setLoadingProgressBar(progressBar: ProgressBar) { loadingProgressBar = progressBar }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(webView: WebView, zoom: Boolean) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportZoom(zoom)
            builtInZoomControls = zoom
            displayZoomControls = false
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadingProgressBar?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadingProgressBar?.visibility = View.GONE
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                loadingProgressBar?.progress = newProgress
            }
        }
        webView.loadUrl(ServerUrls.getBaseUrl())
        runAfterLoadUrl()
    }
}
