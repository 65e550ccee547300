/*
 * Hosts a web page in a popup screen that slides in from the bottom, built on WebViewActivity's
 * hooks. onCreate sets the layout first. Then initialize plays the transition and calls initViews,
 * which finds the progress bar and ObservableWebView, attaches a WebViewInterface and sets up the
 * web view with an optional zoom flag. Back walks the page history, and once the history is empty
 * it clears the cache and history and closes.
 */
package com.landerex.fm.activity

import analytics.NFilterListener
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.landerex.fm.R
import com.landerex.fm.common.WebViewInterface
import com.landerex.fm.customview.ObservableWebView
import com.landerex.fm.util.DebugLog
import java.util.HashMap

class PopupActivity : WebViewActivity() {
    private val tag = PopupActivity::class.java.simpleName


    /**
     * Enabled from the start and registered with this activity as owner, so it handles Back
     * presses while the activity is at least started.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            DebugLog.logger.logErrorWithTag(tag, "handleOnBackPressed()")
            goBackOrFinish()
        }
    }

    private fun goBackOrFinish() {
        val webView = getWebView()
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // clearCache(true) also deletes the disk cache files, not only the in-memory cache.
            webView.clearCache(true)
            webView.clearHistory()

            finish()
        }
    }

    override fun runAfterLoadUrl() {
    }


    override fun initViews() {
        setLoadingProgressBar(findViewById<View>(R.id.popupProgressbarHorizontal) as ProgressBar)
        setWebView2(findViewById<View>(R.id.popupWebView) as ObservableWebView)

        // This must be set before setupWebView, which reads it back through getWebViewInterface.
        setWebViewInterface(WebViewInterface(this, getWebView()))


        // A missing extra_zoom defaults to false.
        val extraZoom  = intent.getBooleanExtra("extra_zoom", false)

        setupWebView(getWebView(), getWebViewInterface(), extraZoom)
    }

    override fun initialize() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The enter animation slides in from the bottom, and 0 means no exit animation for the
            // previous screen.
            this.overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_bottom, 0)
        } else {
            @Suppress("DEPRECATION")
            this.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before initialize, because initViews looks up its views in this
        // layout.
        setContentView(R.layout.activity_popup)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { v, insets ->
                applyInsets(v, insets)
            }
        }
        val map: HashMap<String, String> = HashMap<String, String>()
        map.put("Class", "PopupActivity")
        NFilterListener.logEvent("NativeApp", map)

        initialize()

        this.onBackPressedDispatcher.addCallback(this, backCallback)
    }

    /**
     * android15 대응.
     */
    private fun applyInsets(v: android.view.View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, systemBarInsets.bottom)
        return insets
    }
}
