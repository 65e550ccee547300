/*
 * Hosts one WebView that shows a service page inside the main activity. The page and its settings
 * are loaded in onViewCreated from the fragment arguments. The fragment subscribes to the web view
 * gateway there and unsubscribes in onDestroy, so notifyCommand only receives commands between
 * those two calls. Back presses, keypad events and call results all reach the page through
 * JavaScript evaluated on the same WebView. Closing always goes through the activity holder, which
 * removes the fragment by its service tag after 500 ms.
 */
package com.seldanex.feature.ui.service

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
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
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.core.view.WindowInsetsControllerCompat

import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.exception.UbmException
import com.seldanex.feature.base.R
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.push.UbPushCommand
import com.seldanex.feature.base.security.decodeXorString
import com.seldanex.feature.base.sys.apps.UbInstalledApps
import com.seldanex.feature.base.sys.device.UbDeviceIdGetter
import com.seldanex.feature.securekeypad.UbSecureKeypad
import com.seldanex.feature.securekeypad.UbSecureKeypadClickListener
import com.seldanex.feature.ubmcall.UbmcallCallback
import com.seldanex.feature.ubmcall.UbmcallFragmentCallback
import com.seldanex.feature.ui.BackPressableFragment
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.UbUiSetting
import com.seldanex.feature.ui.UbWebViewListener
import com.seldanex.feature.ui.fragment.UbBaseFragment
import com.seldanex.feature.ui.web.UbWebOptionContainer
import com.seldanex.feature.ui.web.UbWebViewClientImpl
import com.seldanex.feature.ui.web.UbWebViewContract
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import com.seldanex.feature.ui.web.gateway.UbWebViewGatewayObserver
import com.seldanex.feature.ui.web.url.UbUrl
import com.seldanex.feature.ui.web.xorString

class UbServiceFragment : UbBaseFragment(), UbWebViewContract.View,
    BackPressableFragment, UbSecureKeypadClickListener,
    UbWebViewGatewayObserver {

    /**
     * Argument bundle keys, decoded once when the class is initialized; onViewCreated reads the
     * service URL, title and navigation keys.
     */
    companion object {
        @JvmField
        val KEY_SERVICE_URL: String = decodeXorString("")
        @JvmField
        val KEY_SERVICE_TITLE: String = UbDeviceIdGetter.decodeText("")
        @JvmField
        val KEY_NAVIGATION_USING: String = decodeXorString("")
        @JvmField
        val KEY_CUST_ID: String = UbDeviceIdGetter.decodeText("")
        @JvmField
        val KEY_NICK_NAME: String = decodeXorString("")
        @JvmField
        val KEY_PAY_LOAD: String = UbDeviceIdGetter.decodeText("")
        @JvmField
        val KEY_ZERO_CALLBACK_URL: String = decodeXorString("")
        @JvmField
        val KEY_ZERO_HOST: String = UbDeviceIdGetter.decodeText("")
        @JvmField
        val KEY_ZERO_SCHEME_CLOSE: String = decodeXorString("")
        @JvmField
        val KEY_ZERO_SCHEME_BACK: String = UbDeviceIdGetter.decodeText("")
        @JvmField
        val KEY_ZERO_SCHEME_TRANSFER: String = decodeXorString("")
        @JvmField
        val KEY_ZERO_USER_AUTH: String = UbDeviceIdGetter.decodeText("")
        @JvmField
        val KEY_ZERO_QRCODE: String = decodeXorString("")
    }
    /**
     * Assigned in getRootView, so every member that touches it needs the view to have been
     * inflated first.
     */
    private lateinit var webView: WebView
    private var optionContainer: UbWebOptionContainer? = null

    init {
        // Fetched when the fragment is constructed; it may be null, and its options are applied at
        // the end of onViewCreated.
        optionContainer = Ubm.getBlock(UbWebOptionContainer::class.java)
    }

    /**
     * Builds a call expression from a decoded prefix, the function name, the JSON argument and a
     * decoded suffix, logs it with pretty-printed JSON, then evaluates it and passes the script's
     * result string to callback. A blank name does nothing, and callback is never called.
     */
    private fun callbackJavaScript(view: WebView, name: String, json: String, callback: (String) -> Unit = {}) {
        if (name.isNotBlank()) {
            val api = "${decodeXorString("")}$name($json${UbDeviceIdGetter.decodeText("")}"
            Ubm.log.v("${decodeXorString("")}$name${UbDeviceIdGetter.decodeText("")}${Ubm.util.prettyJson(json)}")
            view.evaluateJavascript(api) {
                callback(it)
            }
        }
    }

    /**
     * Has three outcomes. If the current URL contains neither of the two decoded markers, the page
     * is told through a JavaScript callback and handles back itself. Otherwise the WebView steps
     * back through its history if it can. Only when there is no history left is the fragment
     * removed.
     */
    private fun onBackPressed() {
        val url = webView.url
        if (url != null) {
            if (!url.contains(UbDeviceIdGetter.decodeText("")) && !url.contains(decodeXorString(""))) {
                callbackJavaScript(webView, decodeXorString(""), "")
                return
            }
            if (webView.canGoBack()) {
                webView.goBack()
                return
            }
            Ubm.getBlock(UbActivityHolder::class.java).removeFragmentWithDelay(
                UbMainActivity.SERVICE_FRAGMENT_TAG,
                500L
            )
        } else {
            // A null URL means nothing has loaded yet, and the page callback is sent as well.
            callbackJavaScript(webView, decodeXorString(""), "")
        }
    }

    /**
     * On API 30 and above the insets controller sets the status bar icon appearance. Only pure
     * white counts as a light bar, so any other color gets light icons.
     */
    override fun changeColor(color: Int) {
        val sdkVersion = Build.VERSION.SDK_INT
        activity?.window?.statusBarColor = color
        if (sdkVersion >= 30) {
            WindowInsetsControllerCompat(requireActivity().window, requireView()).isAppearanceLightStatusBars =
                color == Color.WHITE
            return
        }
        val rootView = view ?: return
        // Below API 30, only the light-status-bar bit is set or cleared, and the other system UI
        // flags on the view are kept.
        rootView.systemUiVisibility =
            if (color == Color.WHITE) requireView().systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else requireView().systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    override fun getPresenter(): UbWebViewContract.ViewPresenter =
        throw NotImplementedError("${decodeXorString("")}${UbDeviceIdGetter.decodeText("")}")

    /**
     * Stores the inflated layout in the base class rootView and binds webView; onViewCreated
     * relies on both.
     */
    override fun getRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ub_service, container, false)
        rootView = view
        webView = rootView.findViewById(R.id.webView)
        return rootView
    }

    /**
     * The contract's page lifecycle callbacks are not acted on in this fragment.
     */
    override fun onPageFinished(url: String?) {}

    override fun onPageStarted(url: String?) {}

    override fun onReady(isFailed: Boolean) {}

    /**
     * Intent(String, Uri) takes an action, so packageName becomes the intent action here. A
     * failure, such as no matching activity, is only logged as a warning.
     */
    override fun handleIntent(packageName: String, uriString: String) {
        try {
            startActivity(Intent(packageName, Uri.parse(uriString)))
        } catch (e: Exception) {
            Ubm.log.w(Log.getStackTraceString(e))
        }
    }

    /*BackPressableFragment*/
    override fun isBackPress(): Boolean {
        // Always reports the back press as consumed. onBackPressed decides between the page, the
        // history and closing.
        onBackPressed()
        return true
    }

    override fun isInstalled(packageName: String?): Boolean {
        // A null package returns false without querying the installed apps.
        packageName?:return false
        return UbInstalledApps(requireContext()).isInstalled(packageName)
    }

    override fun moveTo(url: UbUrl, vararg param: Pair<String, String>) {
        // Appends each pair as key=value, joined by the decoded separator, straight onto the URL
        // string without encoding. For example, ("a","1") and ("b","2") add "a=1", the separator,
        // then "b=2".
        val api = if (param.isNotEmpty()) "$url".plus(param.joinToString(decodeXorString(""), "", "")
        { "${it.first}=${it.second}" }) else url.toString()
        webView.loadUrl(api)
    }

    override fun notifyCommand(command: UbWebViewCommand) {
        Ubm.log.v("${decodeXorString("")}${command::class.java.name}")
        try {
            // Push commands never reach the page. Instead, they close this fragment on the UI
            // thread.
            if (command is UbPushCommand) {
                runOnUiThread {
                    Ubm.getBlock(UbActivityHolder::class.java).removeFragmentWithDelay(
                        UbMainActivity.SERVICE_FRAGMENT_TAG,
                        500L)
                }
                return
            }
            // Other commands are posted to the WebView's queue, so execute runs on the UI thread
            // after the current work and outside this try block.
            webView.post {
                command.execute(webView)
            }
        } catch (exception: IllegalStateException) {
            Ubm.log.e("${decodeXorString("")}")
            Ubm.log.printStackTrace(exception)
        }
    }

    override fun onDestroy() {
        try {
            // The keypad block may not be registered; in that case the lookup throws NoSuchBlock,
            // which is ignored here.
            Ubm.getBlock(UbSecureKeypad::class.java).detachWebView(webView)
        } catch (exception: UbmException.NoSuchBlock) {
        }
        // Unsubscribes before super.onDestroy, so the gateway stops sending commands to this
        // fragment.
        Ubm.getBlock(UbWebViewGateway::class.java).unsubscribe(this)
        super.onDestroy()
    }

    override fun onSecureKeypadEvent(javascriptAPI: String) {
        // Runs the keypad's script in the page and ignores the result.
        webView.evaluateJavascript("$javascriptAPI") {}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val serviceUrl = arguments?.getString(KEY_SERVICE_URL)
        val serviceTitle = arguments?.getString(KEY_SERVICE_TITLE)
        // The title bar stays visible only when the navigation argument equals the decoded value;
        // any other value, or a missing one, hides it.
        if (!TextUtils.equals(
                arguments?.getString(KEY_NAVIGATION_USING), UbDeviceIdGetter.decodeText("")
            )
        ) {
            val titleViewgroup: Group = rootView.findViewById(R.id.title_viewgroup)
            titleViewgroup.visibility = View.GONE
        }
        serviceUrl?.let { webView.loadUrl(it) }
        rootView.findViewById<TextView>(R.id.tvHint).text = serviceTitle ?: ""
        // From here on, the gateway can call notifyCommand.
        Ubm.getBlock(UbWebViewGateway::class.java).subscribe(this)

        rootView.findViewById<AppCompatImageView>(R.id.btnServiceBack).setOnClickListener {
            onBackPressed()
        }
        rootView.findViewById<AppCompatImageView>(R.id.btnServiceClose).setOnClickListener {
            Ubm.getBlock(UbActivityHolder::class.java).removeFragmentWithDelay(
                UbMainActivity.SERVICE_FRAGMENT_TAG,
                500L)
        }
        rootView.findViewById<View>(R.id.error).apply {
            // Confirming the error view hides it and then closes the whole fragment.
            findViewById<Button>(R.id.btnConfirm).setOnClickListener {
                visibility = View.GONE
                Ubm.getBlock(UbActivityHolder::class.java).removeFragmentWithDelay(
                    UbMainActivity.SERVICE_FRAGMENT_TAG,
                    500L)
            }
        }
        webView.webViewClient = client
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Ubm.log.i("${xorString("")}${consoleMessage?.message()}")
                return super.onConsoleMessage(consoleMessage)
            }

            // Because multiple windows are enabled below, pages that open a new window get a fresh
            // WebView shown in a full-screen dialog. That WebView is handed back through the
            // WebViewTransport, and the message is sent to its target. Returning true tells the
            // WebView that the window was created.
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                val newWebView = WebView(requireContext())
                newWebView.webViewClient = WebViewClient()
                newWebView.settings.javaScriptEnabled = true
                val dialog = Dialog(requireContext())
                dialog.setContentView(newWebView)
                dialog.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                dialog.show()
                newWebView.webChromeClient = object : WebChromeClient() {
                    // When the page closes the window, the dialog is dismissed.
                    override fun onCloseWindow(window: WebView) {
                        dialog.dismiss()
                    }
                }
                (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
                resultMsg.sendToTarget()
                return true
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                // Permission follows isAppOrigin. The false retain flag means the decision is not
                // remembered, so the prompt can recur.
                callback?.invoke(origin, isAppOrigin(origin), false)
            }
        }
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            databaseEnabled = true
            allowContentAccess = true
            cacheMode = WebSettings.LOAD_DEFAULT
            useWideViewPort = true
            textZoom = 100
            // Together with the next line, this routes window.open calls to onCreateWindow above.
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                safeBrowsingEnabled = false
            }
            // HTTP resources on HTTPS pages are blocked.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // Appends a decoded separator and the app type from the app config to the default user
            // agent.
            userAgentString += "${decodeXorString("")}${Ubm.getBlock(UbAppConfig::class.java).appType}"
        }
        try {
            // A missing keypad block is logged and the page still works, but without the keypad.
            Ubm.getBlock(UbSecureKeypad::class.java).attachWebView(webView)
        } catch (exception: UbmException.NoSuchBlock) {
            Ubm.log.printStackTrace(exception)
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Runs last, so each option sees the WebView with its clients and settings already
        // applied.
        optionContainer?.let { container ->
            container.options?.forEach { option ->
                option.onCreate(webView)
            }
        }
    }

    /**
     * Asks the main fragment to load the splash URL with one decoded parameter pair, then hides
     * the network error view and closes this fragment. If the main fragment is not a
     * UbWebViewListener, the reload is skipped, but the other two steps still run.
     */
    override fun setNetErrorReloadListener(): View.OnClickListener = View.OnClickListener {
        (Ubm.getBlock(UbUiSetting::class.java).getUbFragment(UbMainActivity.MAIN_FRAGMENT_TAG) as? UbWebViewListener)?.onLoadUbUrl(
            UbUrl.Splash,
            Pair(decodeXorString(""), UbDeviceIdGetter.decodeText("")))
        Ubm.getBlock(UbActivityHolder::class.java).showNetworkErrorView(show =
        false)
        Ubm.getBlock(UbActivityHolder::class.java).removeFragmentWithDelay(
            UbMainActivity.SERVICE_FRAGMENT_TAG,
            500L)
    }

    override fun showError() {
        rootView.findViewById<View>(R.id.error).visibility = View.VISIBLE
    }

    /**
     * Created when the fragment is constructed and bound to this view. It is assigned to the
     * WebView in onViewCreated.
     */
    override val client: UbWebViewClientImpl = UbWebViewClientImpl(this)

    /**
     * Passes the callback data to the page function named by its key. Fragment callbacks then also
     * receive this fragment.
     */
    override fun ubmcallCallback(callback: UbmcallCallback) {
        callbackJavaScript(webView, callback.key, callback.data)
        if (callback is UbmcallFragmentCallback)
            callback.onCallbackFragment(this)
    }

    override fun handleIntent(intent: Intent) {
        // Starts the given intent as it is, with no try/catch, so any exception from startActivity
        // reaches the caller.
        startActivity(intent)
    }

}
