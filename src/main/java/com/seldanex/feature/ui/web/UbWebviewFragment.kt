/*
 * Hosts the app's web content in a fragment, pairing a WebView with a page client, a chrome client
 * that opens popup windows in full-screen dialogs, and JavaScript callbacks that carry native
 * results back into the page. Commands from the shared web-view gateway arrive through
 * notifyCommand only after onReady(true) has subscribed this fragment, and they run on the
 * WebView's thread via post. onDestroyView unsubscribes before it tears the WebView down.
 * Navigation goes through moveTo, which appends key=value pairs to a UbUrl. The status bar color
 * follows whether the visible page matches the main URL.
 */
package com.seldanex.feature.ui.web

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button

import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsControllerCompat

import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.exception.UbmException
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.feature.base.R
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.payment.UbNFCTagCommand
import com.seldanex.feature.base.payment.UbSeoulCardCommand
import com.seldanex.feature.base.payment.UbWebviewPageLoadCommand
import com.seldanex.feature.base.push.UbPushCommand
import com.seldanex.feature.base.sys.apps.UbInstalledApps
import com.seldanex.feature.base.sys.device.UbDeviceIdGetter
import com.seldanex.feature.base.sys.device.UbUsimInfo
import com.seldanex.feature.base.sys.geo.GpsUtil
import com.seldanex.feature.securekeypad.UbSecureKeypad
import com.seldanex.feature.securekeypad.UbSecureKeypadClickListener
import com.seldanex.feature.ubmcall.UbmcallCallback
import com.seldanex.feature.ubmcall.UbmcallFragmentCallback
import com.seldanex.feature.ui.BackPressableFragment
import com.seldanex.feature.ui.UbBaseActivity
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.UbWebPageLoadListener
import com.seldanex.feature.ui.UbWebViewListener
import com.seldanex.feature.ui.fragment.UbBaseFragment
import com.seldanex.feature.ui.service.UbServiceFragment
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import com.seldanex.feature.ui.web.gateway.UbWebViewGatewayObserver
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand
import com.seldanex.feature.ui.web.url.UbUrl

import org.json.JSONObject

/**
 * Acts as the view side of the web contract, the back-press hook, the secure keypad event sink,
 * the gateway observer and the web-view listener; the internal constructor limits creation to this
 * module.
 */
open class UbWebviewFragment internal constructor() :
    UbBaseFragment(),
    UbWebViewContract.View,
    BackPressableFragment,
    UbSecureKeypadClickListener,
    UbWebViewGatewayObserver,
    UbWebViewListener {

    private var webViewBundle: Bundle? = null
    /**
     * Built with this fragment as its argument and installed as the WebView's client in
     * onViewCreated.
     */
    override val client = UbWebViewClientImpl(this)
    /**
     * Looked up once when the fragment is constructed and may be null; when present, onViewCreated
     * calls onCreate of each of its options on the WebView.
     */
    private var optionContainer: UbWebOptionContainer? =
        Ubm.getBlock(UbWebOptionContainer::class.java)

    override fun getRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_ub_webview, container, false)

    /**
     * Returns whatever webView returns, so a subclass that overrides webView changes both.
     */
    override val fragmentWebView: WebView
        get() = webView


    /**
     * Looked up by id on every access, so it can only be used once rootView has been inflated.
     */
    open val webView: WebView
        get() = rootView.findViewById<WebView>(R.id.webView)

    override fun getPresenter(): UbWebViewContract.ViewPresenter = TODO(UbWebViewCommand.decodeString(""))
    override fun handleIntent(intent: Intent) {
        startActivity(intent)
    }

    /**
     * Always returns true, so this fragment consumes every back press: the local error page sends
     * the user back to splash, and any other page gets the back key as a page callback.
     */
    override fun isBackPress(): Boolean {
        val url = webView.url
        // url is null before anything has loaded; in that case the code goes straight to the page
        // callback.
        if (null != url) {
            when {
                url.isUrl(UbUrl.LocalError) -> {
                    moveTo(UbUrl.Splash, UbWebViewCommand.decodeString("") to GpsUtil.decodeString(""))
                    return true
                }
                else -> {}
            }
        }
        Ubm.log.d(webView.url + UbWebViewCommand.decodeString(""))
        callbackJavaScript(webView, GpsUtil.decodeString(""), "")
        return true
    }

    /**
     * Builds a script from a prefix, the callback name adId, the raw vlog text and a suffix, then
     * evaluates it asynchronously. vlog is inserted unescaped, so callers must pass text that is
     * already valid script, such as a JSON object. onResult gets the evaluation result and ignores
     * it by default.
     */
    private fun callbackJavaScript(
        view: WebView,
        adId: String,
        vlog: String,
        onResult: (String) -> Unit = {}
    ) {
        // A blank callback name means there is nothing to call, so nothing is evaluated or logged.
        if (adId.isNotBlank()) {
            val callback = "${GpsUtil.decodeString("")}$adId(${vlog}${UbWebViewCommand.decodeString("")}"
            Ubm.log.v(GpsUtil.decodeString("") + adId + UbWebViewCommand.decodeString("") + Ubm.util.prettyJson(vlog))
            view.evaluateJavascript(callback) {
                onResult.invoke(it)
            }
        }
    }


    /**
     * joinToString uses the URL as a prefix and puts the separator only between pairs. For
     * example, url "U" with a=1 and b=2 gives "Ua=1", then the separator, then "b=2". The URL text
     * must therefore already end with whatever should come before the first pair.
     */
    override fun moveTo(url: UbUrl, vararg param: Pair<String, String>) {
        this.webView.loadUrl(
            when {
                param.isNotEmpty() -> param.joinToString(GpsUtil.decodeString(""), "$url") { "${it.first}=${it.second}" }
                else -> "$url"
            }
        )
    }

    override fun onDestroyView() {

        try {
            // The keypad block is optional, so a missing block is ignored here.
            Ubm.getBlock(UbSecureKeypad::class.java).detachWebView(this.webView)
        } catch (e: UbmException.NoSuchBlock) {
        }

        // Unsubscribes from the gateway first, so no command is posted to a WebView that is about
        // to be destroyed.
        onReady(false)

        webView.clearFormData()
        // true also deletes the disk cache files, not just the in-memory cache.
        webView.clearCache(true)
        webView.clearHistory()
        // After destroy the WebView must not be used; the getter would still find it by id.
        webView.destroy()

        super.onDestroyView()
        Ubm.log.e(UbWebViewCommand.decodeString(""))
    }

    /**
     * Runs only when the fragment becomes visible again. A page matching the main URL uses the
     * configured main status bar color, and every other page uses a fixed color string.
     * Color.parseColor throws IllegalArgumentException if either string is not a valid color.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        webView.url.let {
            when {
                it != null && it.likeUrl(UbUrl.Main) -> Ubm.getBlock(UbAppConfig::class.java).statusbarMainColor
                else -> UbWebViewCommand.decodeString("")
            }
        }.let {
            changeColor(Color.parseColor(it))
        }
    }

    override fun notifyCommand(command: UbWebViewCommand) {

        Ubm.log.v(UbWebViewCommand.decodeString("") + command::class.java.name)

        // An NFC tag opens the service fragment with the command data as its URL, an empty title
        // and navigation turned off.
        if (command is UbNFCTagCommand) {
            val bundle = bundleOf(
                UbServiceFragment.KEY_SERVICE_TITLE to "",
                UbServiceFragment.KEY_SERVICE_URL to command.data,
                UbServiceFragment.KEY_NAVIGATION_USING to false
            )

            Ubm.getBlock(UbActivityHolder::class.java)
                .addFragment(UbMainActivity.SERVICE_FRAGMENT_TAG, bundle)
        } else if (command is UbSeoulCardCommand) {
            // A Seoul card command with null data is dropped without any effect.
            command.data?.let {
                webView.loadUrl(it)
            }
        } else if (command is UbPushCommand) {
            // When the main fragment is not showing, the main URL is loaded first. After a fixed
            // 1000 ms on the main looper, the fragment is switched and the command runs, whether
            // or not the main page has finished loading by then.
            if (!Ubm.getBlock(UbActivityHolder::class.java)
                    .isShowingFragment(UbMainActivity.MAIN_FRAGMENT_TAG)
            ) {
                this.webView.post {
                    webView.loadUrl(UbUrl.Main.toString())
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    Ubm.getBlock(UbActivityHolder::class.java)
                        .switchingFragment(UbMainActivity.MAIN_FRAGMENT_TAG)
                    command.execute(webView)
                }, 1000)
            } else {
                // These catches only cover exceptions thrown while posting. An exception inside
                // command.execute happens later on the UI thread and is not caught here.
                try {
                    this.webView.post {
                        command.execute(webView)
                    }
                } catch (leaked: IllegalStateException) {
                    Ubm.log.e(GpsUtil.decodeString(""))
                    Ubm.log.printStackTrace(leaked)
                } catch (e: NullPointerException) {
                    Ubm.log.e(UbWebViewCommand.decodeString(""))
                    Ubm.log.printStackTrace(e)
                }
            }
        } else {
            try {
                this.webView.post {
                    command.execute(webView)
                }
            } catch (leaked: IllegalStateException) {
                Ubm.log.e(GpsUtil.decodeString(""))
                Ubm.log.printStackTrace(leaked)
            } catch (e: NullPointerException) {
                Ubm.log.e(UbWebViewCommand.decodeString(""))
                Ubm.log.printStackTrace(e)
            }
        }
    }

    override fun onLoadUbUrl(url: UbUrl, vararg param: Pair<String, String>) {
        moveTo(url, *param)
    }

    override fun onPageStarted(url: String?) {
        webpageLoadListener.onPageStarted(url)
    }

    override fun onPageFinished(url: String?) {
        webpageLoadListener.onPageFinished(url)
    }

    /**
     * Default listener: logs each started URL, and when a page finishes it hides the splash if the
     * host activity is a UbBaseActivity.
     */
    private var webpageLoadListener: UbWebPageLoadListener = object : UbWebPageLoadListener {
        override fun onPageStarted(url: String?) {
            Ubm.log.v("${UbDeviceIdGetter.decodeString("")}$url")
        }

        override fun onPageFinished(url: String?) {
            (activity as? UbBaseActivity)?.showSplash(false)
        }
    }


    override fun showError() {
        showErrorView()
    }

    /**
     * Makes the error group visible; the confirm button wired in setErrorUI hides it again.
     */
    open fun showErrorView() {
        rootView.findViewById<View>(R.id.error).visibility = View.VISIBLE
    }

    /**
     * The page callback is queued first; fragment-aware callbacks then run right away, without
     * waiting for the asynchronous script result.
     */
    override fun ubmcallCallback(callback: UbmcallCallback) {
        callbackJavaScript(
            webView,
            callback.key,
            callback.data
        )
        if (callback is UbmcallFragmentCallback)
            callback.onCallbackFragment(this)
    }

    /**
     * _package is used as the Intent action and msg is parsed as its data URI. Any failure, such
     * as no matching activity, is logged as a warning instead of being thrown.
     */
    override fun handleIntent(_package: String, msg: String) {
        Ubm.log.v(GpsUtil.decodeString("") + _package + UbWebViewCommand.decodeString("") + msg)
        try {
            this.startActivity(Intent(_package, Uri.parse(msg)))
        } catch (e: Exception) {
            Ubm.log.w(Log.getStackTraceString(e))
        }
    }

    /**
     * A null name returns false without touching the context; requireContext throws if the
     * fragment is detached.
     */
    override fun isInstalled(packageName: String?): Boolean {
        if (null != packageName) {
            return UbInstalledApps(requireContext()).isInstalled(packageName)
        } else {
            return false
        }
    }

    /**
     * A null or empty deep link restarts at splash, and otherwise the deep link is loaded. The
     * network error view is hidden in every case, even if the activity is not a UbBaseActivity.
     */
    override fun setNetErrorReloadListener(): View.OnClickListener =
        View.OnClickListener {
            (activity as? UbBaseActivity)?.let {
                if (TextUtils.isEmpty(it.deepLinkUrl)) {
                    moveTo(
                        UbUrl.Splash,
                        GpsUtil.decodeString("") to UbWebViewCommand.decodeString("")
                    )
                } else {
                    webView.loadUrl(it.deepLinkUrl)
                }
            }

            Ubm.getBlock(UbActivityHolder::class.java).showNetworkErrorView(false)
        }

    /**
     * Called from onViewCreated; the confirm button hides the error group and restarts at the
     * splash URL.
     */
    open fun setErrorUI() {
        val rootView = rootView
        val errorGroup = rootView.findViewById<View>(R.id.error)
        errorGroup.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            errorGroup.visibility = View.GONE
            moveTo(UbUrl.Splash, UbWebViewCommand.decodeString("") to GpsUtil.decodeString(""))
        }
    }

    /**
     * Acts only when both the payload and the callback name are non-empty. The payload must parse
     * as JSON, or JSONObject throws JSONException. Two keys are removed before the stored user id
     * is put, so the put value is the one sent to the page callback.
     */
    override fun processData(bundle: Bundle) {
        val ret: String? = bundle.getString(UbServiceFragment.KEY_PAY_LOAD)
        val cabid: String? = bundle.getString(UbServiceFragment.KEY_ZERO_CALLBACK_URL)

        if (ret == null) return

        if (!TextUtils.isEmpty(ret)) {

            if (!TextUtils.isEmpty(cabid)) {
                val jsonObject = JSONObject(ret)
                jsonObject.remove(GpsUtil.decodeString(""))
                jsonObject.remove(UbWebViewCommand.decodeString(""))
                val userId = Ubm.getBlock(UbStorageDao::class.java).getZ_userId()
                jsonObject.put(GpsUtil.decodeString(""), userId)
                val data = jsonObject.toString()
                callbackJavaScript(
                    webView,
                    cabid!!,
                    "${data}"
                )
            }
        }
    }

    /**
     * With no fragment tag the command goes to the gateway untargeted; otherwise it is addressed
     * by this fragment's tag.
     */
    override fun processData(command: UbWebViewJsCommand) {

        if (this.tag == null) {
            Ubm.getBlock(UbWebViewGateway::class.java).notifyCommand(command)
        } else {
            Ubm.getBlock(UbWebViewGateway::class.java).notifyCommand(tag!!, command)
        }
    }

    /**
     * The keypad event is evaluated directly as script, and its result is ignored.
     */
    override fun onSecureKeypadEvent(event: String) {
        webView.evaluateJavascript(event) {
            // do nothing
        }
    }


    /**
     * Setup order: page client, chrome client, settings, error UI, initial content, keypad
     * attachment, then web options.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.webView.webViewClient = client

        val wrappedChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Ubm.log.i(UbUsimInfo.decodeString("") + consoleMessage?.message())
                return super.onConsoleMessage(consoleMessage)
            }

            // Each popup gets a new WebView with JavaScript enabled and a plain WebViewClient,
            // shown in a full-screen dialog. Passing the child through WebViewTransport and
            // sendToTarget hands it to the opener, and returning true reports that a window was
            // created. When the page closes the window, the dialog is dismissed.
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                val childView = WebView(requireContext())
                childView.webViewClient = WebViewClient()
                val settings = childView.settings
                settings.javaScriptEnabled = true

                val dialog = Dialog(requireContext())
                dialog.setContentView(childView)
                dialog.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                dialog.show()

                childView.webChromeClient = object : WebChromeClient() {
                    override fun onCloseWindow(window: WebView) {
                        dialog.dismiss()
                    }
                }

                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = childView
                resultMsg.sendToTarget()

                return true
            }

            // Access is granted according to isAppOrigin and is never retained, so each request
            // asks again.
            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                callback?.invoke(origin, isAppOrigin(origin), false)
            }
        }
        this.webView.webChromeClient = wrappedChromeClient

        this.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            databaseEnabled = true
            allowContentAccess = true
            cacheMode = WebSettings.LOAD_DEFAULT
            useWideViewPort = true
            // Fixes text zoom at 100 percent, so system font scaling does not resize page text.
            textZoom = 100
            // Together with the next setting, this lets window.open reach onCreateWindow above.
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                safeBrowsingEnabled = false
            }
            // Blocks http resources on https pages.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // Appends a separator and the configured app type to the default user agent.
            userAgentString = "${userAgentString}${UbWebViewCommand.decodeString("")}${
                Ubm.getBlock(
                    UbAppConfig::class.java
                ).appType
            }"
        }
        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        setErrorUI()

        // With arguments, the payload (or empty text when absent) is loaded with the service URL
        // as its base; this branch does not subscribe to the gateway. Without arguments, a
        // buffered page-load or Seoul card command makes the fragment subscribe right away, and
        // anything else starts at splash.
        arguments?.let { bundle ->
            val url: String? = bundle.getString(UbServiceFragment.KEY_SERVICE_URL)
            val payLoad: String? = bundle.getString(UbServiceFragment.KEY_PAY_LOAD)
            val data = when {
                (payLoad == null) -> ""
                else -> payLoad
            }
            this.webView.loadDataWithBaseURL(url, data, UbWebViewCommand.decodeString(""), GpsUtil.decodeString(""), null)
        } ?: run {
            val command =
                Ubm.getBlock(UbWebViewGateway::class.java).getBufferCommand()
            when {
                command is UbWebviewPageLoadCommand ->
                    onReady(true)
                command is UbSeoulCardCommand ->
                    onReady(true)
                else ->
                    moveTo(UbUrl.Splash, UbWebViewCommand.decodeString("") to GpsUtil.decodeString(""))
            }
        }

        try {
            // A missing keypad block is logged, and setup goes on.
            Ubm.getBlock(UbSecureKeypad::class.java).attachWebView(this.webView)
        } catch (e: UbmException.NoSuchBlock) {
            Ubm.log.printStackTrace(e)
        }


        // Apply Web Options on create
        optionContainer?.let { block ->
            val options = block.options
            // The container may hold no option list, in which case nothing runs.
            options?.forEach {
                it.onCreate(webView)
            }
        }
    }

    /**
     * Status bar icons turn dark only when the color is exactly Color.WHITE; any other color, even
     * a near-white one, clears that. From API 30 (R) on this goes through
     * WindowInsetsControllerCompat, while older versions set or clear only the light-status-bar
     * bit and keep the other visibility flags.
     */
    override fun changeColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.window?.let { win ->
                win.statusBarColor = color
                WindowInsetsControllerCompat(win, win.decorView).isAppearanceLightStatusBars =
                    (
                        color == Color.WHITE
                        )
            }
        } else {
            activity?.window?.let { win ->
                win.statusBarColor = color
                win.decorView.systemUiVisibility = when {
                    (color == Color.WHITE) ->
                        win.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    else ->
                        win.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        }
    }

    /**
     * Finishes the zero-point flow by loading the main URL.
     */
    override fun onZeroPointWebViewfinished() {
        webView.loadUrl(UbUrl.Main.toString())
    }

    private fun subscribeGateway() {
        Ubm.getBlock(UbWebViewGateway::class.java).subscribe(this)
    }

    private fun unsubscribeGateway() {
        Ubm.getBlock(UbWebViewGateway::class.java).unsubscribe(this)
    }

    /**
     * Gateway commands reach notifyCommand only between onReady(true) and onReady(false);
     * onDestroyView always sends false.
     */
    override fun onReady(ready: Boolean) {
        when (ready) {
            true -> subscribeGateway()
            else -> unsubscribeGateway()
        }
    }
}
