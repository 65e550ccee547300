package com.landerex.fm.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.landerex.fm.common.WebViewInterface
import com.landerex.fm.customview.ObservableWebView
import com.landerex.fm.util.DebugLog
import com.landerex.fm.util.ServerUrls

/**
 * Base of the app's web screens: holds the web view and its progress bar, sets the web view up with
 * the JS bridge (WebViewInterface, named [JS_INTERFACE_NAME] for the page) and loads the page: the
 * intent's `extra_url` when the app itself started the screen, else the start page. A window the page
 * opens is a child web view whose navigation ChildWebViewClient hands on.
 */
open class WebViewActivity : AppCompatActivity() {
    private lateinit var webView: ObservableWebView
    private lateinit var webViewInterface: WebViewInterface
    private var loadingProgressBar: ProgressBar? = null
    var pgMode = false
        private set

    open val logTag: String get() = javaClass.simpleName
    val context: Context get() = this

    open fun initialize() {}
    open fun initViews() {}
    open fun runAfterLoadUrl() {}

    /** Whether the intent's requests (`extra_url`) come from the app itself. */
    open val startedByApp: Boolean get() = true

    fun getWebView(): ObservableWebView = webView
    fun setWebView2(webView: ObservableWebView) { this.webView = webView }
    fun setLoadingProgressBar(progressBar: ProgressBar) { loadingProgressBar = progressBar }
    fun setWebViewInterface(webViewInterface: WebViewInterface) { this.webViewInterface = webViewInterface }
    fun getWebViewInterface(): WebViewInterface = webViewInterface
    fun setPgMode(pgMode: Boolean) { this.pgMode = pgMode }

    fun goNetworkErrorScreen2() {
        startActivity(Intent(this, ExitActivity::class.java))
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun setupWebView(webView: WebView, webViewInterface: WebViewInterface, zoom: Boolean) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportZoom(zoom)
            builtInZoomControls = zoom
            displayZoomControls = false
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
        }
        webView.addJavascriptInterface(webViewInterface, JS_INTERFACE_NAME)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadingProgressBar?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadingProgressBar?.visibility = View.GONE
            }

            // In payment (PG) mode, the links of card and bank apps (intent:, app schemes) go to those apps.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                if (!pgMode || url.startsWith("http")) return false
                try {
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                } catch (e: Exception) {
                    DebugLog.logErrorWithTag(logTag, "PG url not opened : $e")
                }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                loadingProgressBar?.progress = newProgress
            }

            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                val child = WebView(this@WebViewActivity)
                child.webViewClient = ChildWebViewClient(this@WebViewActivity)
                (resultMsg.obj as WebView.WebViewTransport).webView = child
                resultMsg.sendToTarget()
                return true
            }
        }
        webView.loadUrl(intent.getStringExtra("extra_url")?.takeIf { startedByApp } ?: ServerUrls.getBaseUrl())
        runAfterLoadUrl()
    }

    companion object {
        /** The name the pages call the bridge by (`appInterface.toast('…')`). */
        const val JS_INTERFACE_NAME = "appInterface"
    }
}
