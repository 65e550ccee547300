/*
 * Hosts a single WebView that runs the app's web UI and bridges it to native code. Every page load
 * goes through the splash URL, with the real target, payment ids or an enter flag added as query
 * parameters. The WebView is configured in onViewCreated, and onActivityCreated then reads the
 * start URL and custom data from the host intent and loads the first page. Commands from the
 * shared gateway reach notifyCommand only while onReady(true) has subscribed this fragment. The
 * web layer is answered by building "javascript:" calls from a callback name and data, and
 * onDestroyView unsubscribes, clears state and destroys the WebView.
 */
package com.seldanex.android.ubpay.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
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
import com.seldanex.android.ubpay.a11.UBModule
import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.exception.UbmException
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.core.repository.storage.*
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.payment.UbPaymentResultCommand
import com.seldanex.feature.base.payment.UbServiceShowCommand
import com.seldanex.feature.base.push.UbPushCommand
import com.seldanex.feature.base.sys.apps.UbInstalledApps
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
import com.seldanex.feature.ui.web.UbWebOptionContainer
import com.seldanex.feature.ui.web.UbWebViewContract
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import com.seldanex.feature.ui.web.gateway.UbWebViewGatewayObserver
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand
import com.seldanex.feature.ui.web.isUrl
import com.seldanex.feature.ui.web.url.UbUrl
import com.seldanex.mod.a11.R
import org.json.JSONException
import org.json.JSONObject

open class UbA11WebviewFragment :
    UbBaseFragment(),
    UbWebViewContract.View,
    BackPressableFragment,
    UbSecureKeypadClickListener,
    UbWebViewGatewayObserver,
    UbWebViewListener {
    /**
     * Built with this fragment as its argument and installed as the WebView's client in
     * onViewCreated.
     */
    override val client: UbA11WebViewClientImpl = UbA11WebViewClientImpl(this)
    /**
     * Page start and finish events are forwarded here when it is set; while it is null they are
     * dropped.
     */
    private var webpageLoadListener: UbWebPageLoadListener? = null
    /**
     * Resolved once, when the fragment object is built; each option it holds gets the WebView in
     * onViewCreated.
     */
    private var optionContainer: UbWebOptionContainer? =
        Ubm.getBlock(UbWebOptionContainer::class.java)

    /**
     * Read from the intent in onActivityCreated. Empty means a plain splash load, UBModule.MAIN is
     * passed on as it is, and any other value is wrapped after UBModule.PAYMENT by loadPage.
     */
    var startUrl: String = ""
    var customData: String = ""
    /**
     * serviceUrl and encryptData are parsed from customData JSON and cleared in onDestroyView;
     * serviceUrl is the fallback target for a service-show command whose data is empty.
     */
    var serviceUrl: String = ""
    var encryptData: String = ""

    /**
     * Looked up on every access through rootView, so it is only usable while the fragment's view
     * exists.
     */
    open val webView: WebView
        get() = (this as UbBaseFragment).rootView.findViewById(R.id.webView)

    /**
     * Builds "javascript:<callback>(<data>);" and evaluates it; with callback "ub.web.back" and
     * empty data the script is "javascript:ub.web.back();". Data is inserted verbatim, so callers
     * must pass a valid JS expression such as a quoted string.
     */
    private fun callbackJavaScript(
        view: WebView,
        callback: String,
        data: String,
        jsCallback: (String) -> Unit = {},
    ) {
        // A blank callback name evaluates nothing, and jsCallback is then never invoked.
        if (callback.isNotBlank()) {
            val jsCommand = "javascript:${callback}(${data});"

            Ubm.getLog().v(" ** CB : $callback -> ${Ubm.util.prettyJson(data)}")

            // The script's result is handed to jsCallback, which ignores it by default.
            view.evaluateJavascript(jsCommand) { message ->
                jsCallback.invoke(message)
            }
        }
    }

    /**
     * Sets the status bar color and picks icon contrast: only pure white turns on the
     * light-status-bar appearance, and every other color turns it off.
     */
    override fun changeColor(color: Int) {
        val sdkVersion = Build.VERSION.SDK_INT

        activity?.window?.statusBarColor = color
        // From API 30 the insets controller is used; older versions toggle the systemUiVisibility
        // flag bits instead.
        if (sdkVersion >= Build.VERSION_CODES.R) {
            val wic = WindowInsetsControllerCompat(requireActivity().window, requireView())
            wic.isAppearanceLightStatusBars = color == Color.WHITE
        } else {
            view?.systemUiVisibility = if (color == Color.WHITE) {
                requireView().systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // ANDing with the inverted flag clears only the light-status-bar bit and keeps
                // every other visibility bit.
                requireView().systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    private fun subscribeGateway() {
        Ubm.getBlock(UbWebViewGateway::class.java).subscribe(observer = this)
    }

    private fun unsubscribeGateway() {
        Ubm.getBlock(UbWebViewGateway::class.java).unsubscribe(observer = this)
    }

    /**
     * Clears WebView cookies only for the domain taken from the app config.
     */
    override fun clearCookie() {
        deleteWebViewCookiesForDomain(
            Ubm.getBlock(UbAppConfig::class.java).domain,
        )
    }

    override val fragmentWebView: WebView get() {
        return webView
    }

    override fun getPresenter(): UbWebViewContract.ViewPresenter {
        return TODO("not implemented")
    }

    override fun getRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_ub_webview, container, false)
    }

    override fun handleIntent(action: String, data: String) {
        Ubm.getLog().v("handleIntent : [$action] $data")

        context?.startActivity(Intent(action, Uri.parse(data)))
    }

    /**
     * Always returns true, so the host never runs its own back handling. The error page reloads, a
     * splash entry from the app closes the activity, and everything else is handed to the page.
     */
    override fun isBackPress(): Boolean {
        // Back on the local error page reloads the start page instead of going back in history.
        if (webView.url != null && webView.url!!.isUrl(UbUrl.LocalError)) {
            loadPage()
        } else if (webView.url != null && webView.url!!.contains(UbUrl.Splash.getUrlName(), false) &&
            webView.url != null && webView.url!!.contains("&enter=app", false)
        ) {
            requireActivity().finish()
        } else {
            Ubm.getLog().d("${webView.url} -> ub.web.back()")
            // Lets the web page decide what back means, by running "javascript:ub.web.back();".
            callbackJavaScript(webView, "ub.web.back", "")
        }
        return true
    }

    /**
     * A null package name is reported as not installed, without querying the system.
     */
    override fun isInstalled(packageName: String?): Boolean {
        return packageName?.let {
            UbInstalledApps(requireContext()).isInstalled(packageName = packageName)
        } ?: false
    }

    /**
     * Every path loads the splash URL, with the real target carried in the "url" parameter. The
     * value is not encoded, so "&enter=app" becomes a second query parameter: loadPage(UbUrl.Main)
     * gives <splash>?url=<Main name>&enter=app.
     */
    fun loadPage(url: UbUrl = UbUrl.Splash) {
        if (url != UbUrl.Splash) {
            moveTo(UbUrl.Splash, Pair("url", url.getUrlName() + "&enter=app"))
        } else {
            if (startUrl.isNotEmpty()) {
                // A non-main start URL is wrapped as url=<PAYMENT>=<startUrl>&enter=app; the main
                // value is passed bare with &enter=app.
                if (startUrl != UBModule.MAIN) {
                    moveTo(
                        UbUrl.Splash,
                        Pair("url", UBModule.PAYMENT + "=" + startUrl + "&enter=app"),
                    )
                } else {
                    moveTo(
                        UbUrl.Splash,
                        Pair("url", startUrl + "&enter=app"),
                    )
                }
            } else {
                // With no start URL, the result is <splash>?enter=app.
                moveTo(UbUrl.Splash, Pair("enter", "app"))
            }
        }
    }

    /**
     * Appends each pair as "k=v&" after "?", then drops the one trailing "&". moveTo(Splash, "tid"
     * to "7", "enter" to "app") loads <splash>?tid=7&enter=app. Values are not encoded here, and
     * with no pairs the URL is just url's string form.
     */
    override fun moveTo(url: UbUrl, vararg param: Pair<String, String>) {
        val sb = StringBuilder()
        if (param.isNotEmpty()) {
            sb.append("$url?")
            for (pair in param) {
                sb.append("${pair.first}=${pair.second}&")
            }
        } else {
            sb.append("$url")
        }
        val targetUrl = sb.removeSuffix("&").toString()

        Ubm.getLog().d(" ** moveTo : $targetUrl")
        webView.loadUrl(targetUrl)
    }

    /**
     * Handles three cases: service-show commands open or refresh the service fragment, payment
     * results reload the splash page with ids, and every other command runs against the WebView on
     * the UI thread.
     */
    override fun notifyCommand(command: UbWebViewCommand) {
        Ubm.getLog().v("NotifyItem ${command.javaClass.name}")

        if (command is UbServiceShowCommand) {
            // Null or empty command data falls back to serviceUrl; if both are empty the command
            // is ignored.
            val data = if (command.data.isNullOrEmpty()) serviceUrl else command.data ?: ""
            if (data.isNotEmpty()) {
                val bundle = bundleOf(
                    UbServiceFragment.KEY_SERVICE_URL to data,
                )
                // If the service fragment already exists, the URL is sent to it through the
                // gateway by tag and the switch happens 500 ms later. Otherwise the fragment is
                // added with the URL in its arguments.
                if (Ubm.getBlock(UbActivityHolder::class.java)
                        .existFragment(UbMainActivity.SERVICE_FRAGMENT_TAG)
                ) {
                    Ubm.getBlock(UbWebViewGateway::class.java).notifyCommand(
                        UbMainActivity.SERVICE_FRAGMENT_TAG,
                        UbServiceShowCommand(data),
                    )
                    Handler(Looper.getMainLooper()).postDelayed({
                        Ubm.getBlock(UbActivityHolder::class.java)
                            .switchingFragment(UbMainActivity.SERVICE_FRAGMENT_TAG)
                    }, 500)
                } else {
                    Ubm.getBlock(UbActivityHolder::class.java)
                        .addFragment(UbMainActivity.SERVICE_FRAGMENT_TAG, bundle)
                }
            }
        } else if (command is UbPaymentResultCommand) {
            val tid = command.tid
            val returnUrl = command.returnUrl

            // Empty tid or return URL is left out, and values are Uri-encoded because moveTo does
            // not encode. tid "A1" with an empty return URL gives <splash>?tid=A1&enter=app.
            val params = arrayOf<Pair<String, String>>().let {
                if (tid.isNotEmpty()) it + Pair("tid", Uri.encode(tid)) else it
            }.let {
                if (returnUrl.isNotEmpty()) it + Pair("return_url", Uri.encode(returnUrl)) else it
            }

            moveTo(UbUrl.Splash, *(params + Pair("enter", "app")))
        } else {
            try {
                if (command is UbPushCommand) {
                    // When the main fragment is hidden, the main page load is queued first. After
                    // 1000 ms the main fragment is shown and the command runs from the main-looper
                    // handler, not from webView.post.
                    if (!Ubm.getBlock(UbActivityHolder::class.java).isShowingFragment(UbMainActivity.MAIN_FRAGMENT_TAG)) {
                        webView.post {
                            loadPage(UbUrl.Main)
                        }
                        Handler(Looper.getMainLooper()).postDelayed({
                            Ubm.getBlock(UbActivityHolder::class.java)
                                .switchingFragment(UbMainActivity.MAIN_FRAGMENT_TAG)
                            command.execute(webView)
                        }, 1000)
                    } else {
                        webView.post {
                            command.execute(webView)
                        }
                    }
                } else {
                    // webView.post runs the command on the UI thread, queued until the view is
                    // attached if needed.
                    webView.post {
                        command.execute(webView)
                    }
                }
            } catch (e: IllegalStateException) {
                Ubm.getLog().e("IllegalStateException on notifyCommand(command). WebView has not initialized.")
                Ubm.getLog().printStackTrace(e)
            } catch (e: NullPointerException) {
                Ubm.getLog().e("NullPointerException on notifyCommand(command). WebView has not initialized.")
                Ubm.getLog().printStackTrace(e)
            }
        }
    }

    /**
     * Only UbMainActivity is a valid host; any other activity is finished without loading a page.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is UbMainActivity) {
            val mainActivity = activity as UbMainActivity
            mainActivity.setNetworkErrorViewType2()
            startUrl = mainActivity.intent?.getStringExtra(UbMainActivity.START_URL) ?: ""
            customData = mainActivity.intent?.getStringExtra(UbMainActivity.CUSTOM_DATA) ?: ""
            val push = mainActivity.intent?.getBooleanExtra("push", false) ?: false
            if (customData.isNotEmpty()) {
                // Malformed custom data is logged and replaced by an empty object, so serviceUrl
                // and encryptData both become empty.
                val jsonObject = try {
                    JSONObject(customData)
                } catch (e: JSONException) {
                    Ubm.getLog().printStackTrace(e)
                    JSONObject()
                }
                serviceUrl = jsonObject.optString(UBModule.SERVICE_URL, "")
                encryptData = jsonObject.optString(UBModule.DATA, "")
                // When custom data is present, the push flag is ignored and the normal start page
                // loads; push only selects the main page when custom data is empty.
                loadPage()
            } else {
                if (push) {
                    loadPage(UbUrl.Main)
                } else {
                    loadPage()
                }
            }
        } else {
            activity?.finish()
        }
    }

    /**
     * Teardown runs before super.onDestroyView(): the keypad is detached (a missing keypad block
     * is ignored), the gateway is unsubscribed, then the WebView is cleared and destroyed.
     */
    override fun onDestroyView() {
        try {
            Ubm.getBlock(UbSecureKeypad::class.java).detachWebView(webView)
        } catch (e: UbmException.NoSuchBlock) { }

        // Unsubscribing stops the gateway from delivering commands to a WebView that is about to
        // be destroyed.
        onReady(isReady = false)

        serviceUrl = ""
        encryptData = ""

        webView.apply {
            clearFormData()
            clearCache(true)
            clearHistory()

            this.destroy()
        }

        super.onDestroyView()
        Ubm.getLog().e("Webview is onDestroy")
    }

    override fun onLoadUbUrl(url: UbUrl, vararg param: Pair<String, String>) {
        moveTo(url, *param)
    }

    override fun onPageFinished(url: String?) {
        webpageLoadListener?.onPageFinished(url)
    }

    override fun onPageStarted(url: String?) {
        webpageLoadListener?.onPageStarted(url)
    }

    /**
     * The only place the gateway subscription changes; notifyCommand receives nothing until this
     * is called with true.
     */
    override fun onReady(isReady: Boolean) {
        if (isReady) {
            subscribeGateway()
        } else {
            unsubscribeGateway()
        }
    }

    /**
     * Runs script from the secure keypad in the page and discards the result.
     */
    override fun onSecureKeypadEvent(script: String) {
        webView.evaluateJavascript(script) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The chrome client below logs console output, opens popups in dialogs and answers
        // geolocation prompts.
        webView.webViewClient = client
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Ubm.getLog().i("## Web: ${consoleMessage?.message()}")
                return super.onConsoleMessage(consoleMessage)
            }

            // A popup gets its own WebView in a full-screen dialog. It is handed back through the
            // WebViewTransport and sendToTarget, and returning true reports that a window was
            // created. When the page closes that window, the dialog is dismissed.
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message,
            ): Boolean {
                val popUpView = WebView(requireContext())

                // A bare WebViewClient keeps the popup's navigation inside the popup WebView.
                popUpView.webViewClient = WebViewClient()

                popUpView.settings.apply {
                    javaScriptEnabled = true
                }

                val alertDialog = Dialog(activity as Context)
                alertDialog.setContentView(popUpView)
                alertDialog.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                alertDialog.show()

                popUpView.webChromeClient = object : WebChromeClient() {
                    override fun onCloseWindow(window: WebView) {
                        alertDialog.dismiss()
                    }
                }

                (resultMsg.obj as WebView.WebViewTransport).webView = popUpView
                resultMsg.sendToTarget()

                return true
            }

            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?,
            ) {
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                // Grants location only when isAppOrigin(origin) is true; retain is false, so the
                // decision is not remembered and the prompt comes back next time.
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

            // Both settings are needed for window.open calls to reach onCreateWindow above.
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setSafeBrowsingEnabled(false)
            }

            // HTTPS pages in this WebView do not load HTTP subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

            // Appends " apptype:<appType>" to the default user agent string.
            userAgentString =
                userAgentString + " apptype:" +
                Ubm.getBlock(UbAppConfig::class.java).appType
        }
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null)

        setErrorUI()

        // The keypad block is optional; when it is absent, the error is logged and setup
        // continues.
        try {
            Ubm.getBlock(UbSecureKeypad::class.java).attachWebView(webView)
        } catch (e: UbmException.NoSuchBlock) {
            Ubm.getLog().printStackTrace(e)
        }

        optionContainer?.options?.forEach {
            it.onCreate(this.webView)
        }
    }

    /**
     * Leads to <splash>?url=<ZeropayClose name>&enter=app through loadPage.
     */
    override fun onZeroPointWebViewfinished() {
        loadPage(UbUrl.ZeropayClose)
    }

    /**
     * Returns early when the payload is missing, and does nothing unless both payload and callback
     * are non-empty. "code" and "message" are removed and "userNo" is added. The JSON is quoted so
     * the page receives a string: {"code":0,"a":1} arrives as the string '{"a":1,"userNo":...}'.
     */
    override fun processData(bundle: Bundle) {
        val payLoad = bundle.getString(UbServiceFragment.KEY_PAY_LOAD) ?: return
        val mJSCallback = bundle.getString(UbServiceFragment.KEY_ZERO_CALLBACK_URL)

        if (!TextUtils.isEmpty(payLoad) && !TextUtils.isEmpty(mJSCallback)) {
            val jsonObject = JSONObject(payLoad)
            jsonObject.remove("code")
            jsonObject.remove("message")
            jsonObject.put("userNo", Ubm.getBlock(UbStorageDao::class.java).z_userId)
            callbackJavaScript(webView, mJSCallback!!, JSONObject.quote(jsonObject.toString()))
        }
    }

    /**
     * The confirm button hides the error view and reloads the start page.
     */
    open fun setErrorUI() {
        val errorView = rootView.findViewById<View>(R.id.error)
        errorView.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            errorView.visibility = View.GONE
            loadPage()
        }
    }

    /**
     * Reloads only inside a UbBaseActivity, but always hides the network error view.
     */
    override fun setNetErrorReloadListener(): View.OnClickListener {
        return View.OnClickListener {
            if (activity is UbBaseActivity) {
                loadPage()
            }
            Ubm.getBlock(UbActivityHolder::class.java).showNetworkErrorView(false)
        }
    }

    override fun showError() {
        showErrorView()
    }

    open fun showErrorView() {
        rootView.findViewById<View>(R.id.error).visibility = View.VISIBLE
    }

    /**
     * evaluateJavascript is asynchronous, so onCallbackFragment may run before the page has
     * finished handling the callback.
     */
    override fun ubmcallCallback(callback: UbmcallCallback) {
        callbackJavaScript(webView, callback.key, callback.data)
        if (callback is UbmcallFragmentCallback) {
            callback.onCallbackFragment(this)
        }
    }

    override fun handleIntent(intent: Intent) {
        context?.startActivity(intent)
    }

    /**
     * Loads the raw URL without the splash wrapping or parameters that the UbUrl overload adds.
     */
    fun moveTo(url: String) {
        webView.loadUrl(url)
    }

    /**
     * A fragment without a tag sends the command untagged; otherwise the command is addressed by
     * this fragment's tag.
     */
    override fun processData(command: UbWebViewJsCommand) {
        if (tag == null) {
            Ubm.getBlock(UbWebViewGateway::class.java).notifyCommand(command = command)
        } else {
            Ubm.getBlock(UbWebViewGateway::class.java).notifyCommand(tag = tag!!, command = command)
        }
    }
}
