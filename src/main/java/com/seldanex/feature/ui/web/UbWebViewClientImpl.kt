/*
 * Runs a WebView's page lifecycle and navigation for the screen behind UbWebViewContract.View.
 * Page start and finish are reported to the view, and the last finished URL is stored in the
 * shared UbWebViewGateway. The status bar is tinted by whether the page looks like UbUrl.Main.
 * Link loads pass through shouldOverrideUrlLoading: two decoded prefixes load normally, ubmcall
 * URLs go to UbmcallFactory, and checkScheme turns anything else into an intent routed through the
 * view. Load errors are sorted by WebView error code into an error page, a network error view, or
 * nothing.
 */
package com.seldanex.feature.ui.web

import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.exception.UbmException
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.ubmcall.UbmcallFactory
import com.seldanex.feature.ui.UbBaseActivity
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.UbUiSetting
import com.seldanex.feature.ui.dialog.decodeXorString
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import com.seldanex.feature.ui.web.url.UbUrl

import java.net.URISyntaxException
import java.util.Locale

class UbWebViewClientImpl(private val view: UbWebViewContract.View) : WebViewClient(), UbWebViewContract.ViewClient {
    override fun getView(): UbWebViewContract.View = view
    /**
     * Decoded once at construction and later passed to Color.parseColor for every non-main page,
     * so it must hold a parseable color string.
     */
    private val COLOR_WHITE = "".decodeXorString()

    /**
     * Looked up once; when it is null, no page-finish options run.
     */
    private var optionContainer: UbWebOptionContainer? = Ubm.getBlock(UbWebOptionContainer::class.java)
    private val ubmcallFactory = Ubm.getBlock(UbmcallFactory::class.java)
    private var isPageloaded = false

    /**
     * Set to an empty string when the finish callback reports a null URL.
     */
    var lastUrl: String = ""

    override fun onPageFinished(webView: WebView?, url: String?) {
        super.onPageFinished(webView, url)
        isPageloaded = true
        lastUrl = url ?: ""
        view.onPageFinished(url)
        Ubm.getLog().d("".decodeXorString())
        Ubm.getLog().d("${UbWebViewCommand.decodeString("")}$url")
        Ubm.getLog().d("".decodeXorString())

        //save last Url
        Ubm.getBlock(UbWebViewGateway::class.java).setCurrentUrl(lastUrl)

        // onReady is only ever called with true here, and only for URLs that match UbUrl.Main.
        if (url?.let { isUrl(it, UbUrl.Main) } == true) {
            view.onReady(true)
        }

        if (webView != null) {
            // The URL is rechecked after 500 ms, so the options run only if the WebView is still
            // on the same page; a redirect in that window skips them.
            webView.postDelayed({
                if (url == webView.url) {
                    optionContainer?.let {
                        it.options?.forEach { t ->
                            t.onPageFinish(webView, url)
                        }
                    }
                }
            }, 500)
        }
        // The color is taken from webView.url rather than the callback argument; a null WebView
        // gives a null color, and changeStatusBarColor then does nothing.
        changeStatusBarColor(toColor(webView?.url))

        if (url != null) {
            (webView?.context as? UbBaseActivity)?.setScreenCaptureEnable(
                isCaptureUrl(
                    url
                )
            )

            // Every finished page sets the soft input mode one way or the other, so a setting made
            // for one page never carries over to the next.
            if (url.contains(UbWebViewCommand.decodeString(""))) {
                Ubm.getBlock(UbActivityHolder::class.java).setWindowSoftInputMode(true)
            } else {
                Ubm.getBlock(UbActivityHolder::class.java).setWindowSoftInputMode(false)
            }
        }
    }

    private fun isCaptureUrl(url: String): Boolean {
        return !url.contains(UbWebViewCommand.decodeString(""))
    }
    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    private fun changeStatusBarColor(color: String?) {
        color?.let {
            view.changeColor(Color.parseColor(it))
        }
    }

    override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
        super.onPageStarted(webView, url, bitmap)
        isPageloaded = false
        view.onPageStarted(url)
    }

    /**
     * This is the legacy error overload; it is handled the same way as the WebResourceRequest
     * overload below.
     */
    override fun onReceivedError(webView: WebView, errorCode: Int, description: String, failingUrl: String) {
        // Failures on ubmcall URLs are ignored, since those URLs are handled by UbmcallFactory
        // rather than loaded.
        if (isUbmcall(failingUrl)) return
        Ubm.getLog().e("$failingUrl${UbWebViewCommand.decodeString("")}$errorCode\n$description")

        // These are WebViewClient.ERROR_* codes, such as -2 ERROR_HOST_LOOKUP, -6 ERROR_CONNECT,
        // -8 ERROR_TIMEOUT and -11 ERROR_FAILED_SSL_HANDSHAKE. Codes that are not listed fall
        // through with no action.
        when (errorCode) {
            -13, -14, -4, -3, -9, -7, -5, -12, -15 -> {
                view.showError()
                view.moveTo(UbUrl.LocalError)
            }
            -2, -8, -11 -> {
                Ubm.getBlock(UbActivityHolder::class.java).showNetworkErrorView(true)
                view.moveTo(UbUrl.LocalError)
            }
            -6 -> {
                // A connect failure is tolerated when the failing URL is on the whitelist.
                if (!isWhiteList(failingUrl)) {
                    Ubm.getBlock(UbActivityHolder::class.java).showNetworkErrorView(true)
                    view.moveTo(UbUrl.LocalError)
                }
            }
        }
    }

    /**
     * A URL matches if it equals one decoded string exactly, or if its lowercase form contains any
     * of six decoded fragments. Locale.ROOT keeps the lowercasing independent of the device
     * locale.
     */
    private fun isWhiteList(url: String): Boolean {
        if (url == "".decodeXorString()) return true
        if (url.lowercase(Locale.ROOT).contains("".decodeXorString())) return true
        if (url.lowercase(Locale.ROOT).contains("".decodeXorString())) return true
        if (url.lowercase(Locale.ROOT).contains("".decodeXorString())) return true
        if (url.lowercase(Locale.ROOT).contains("".decodeXorString())) return true
        if (url.lowercase(Locale.ROOT).contains("".decodeXorString())) return true
        if (url.lowercase(Locale.ROOT).contains("".decodeXorString())) return true
        return false
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
        // The cast selects the deprecated String overload of super.
        if (url == null) return super.shouldOverrideUrlLoading(webView, url as String?)
        // URLs with these two prefixes are left for the WebView to load, ahead of the ubmcall and
        // scheme checks.
        if (url.startsWith("".decodeXorString()) || url.startsWith(UbWebViewCommand.decodeString(""))) return super.shouldOverrideUrlLoading(webView, url)
        // checkScheme returns true in every branch, so any URL that gets past the prefix check is
        // kept out of the WebView.
        if (checkUbmcall(url)) return true
        if (checkScheme(url)) return true
        return super.shouldOverrideUrlLoading(webView, url)
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
        // When request is null, toString on the null Uri yields "null", and that string then goes
        // through the same checks.
        val url = request?.url.toString()

        if (url.startsWith("".decodeXorString()) || url.startsWith(UbWebViewCommand.decodeString(""))) return super.shouldOverrideUrlLoading(webView, request)
        if (checkUbmcall(url)) return true
        if (checkScheme(url)) return true
        return super.shouldOverrideUrlLoading(webView, request)
    }

    private fun isUbmcall(url: String): Boolean{
        return ubmcallFactory.isUbmcall(url)
    }

    /**
     * Returns false when the factory cannot build the command (UndefinedUbmcall), which lets
     * checkScheme handle the URL instead. On success, the command's result is passed to
     * view.ubmcallCallback.
     */
    private fun checkUbmcall(url: String): Boolean{
        if (isUbmcall(url)){
            try {
                ubmcallFactory.create(url).execute {
                    // Handle ubmcall result
                    view.ubmcallCallback(it)
                }
            } catch (e: UbmException.UndefinedUbmcall) {
                Ubm.getLog().printStackTrace(e)
                return false
            }
            return true
        }

        return false
    }

    private fun checkScheme(url: String): Boolean {
        Ubm.getLog().v(url)

        // If the decoded separator is absent, substringBefore returns the whole URL, which then
        // matches no scheme and reaches the else branch.
        val scheme = url.substringBefore("".decodeXorString())

        when {
            scheme == UbWebViewCommand.decodeString("") -> {
                view.handleIntent("".decodeXorString(), url)
                return true
            }
            scheme == UbWebViewCommand.decodeString("") -> {
                view.handleIntent("".decodeXorString(), url)
                return true
            }
            // If the decoded package is installed, the URL is handed over directly; otherwise the
            // view is sent to a decoded fallback target.
            scheme == UbWebViewCommand.decodeString("") -> {
                val packageName = "".decodeXorString()
                if (view.isInstalled(packageName)) {
                    view.handleIntent(UbWebViewCommand.decodeString(""), url)
                } else {
                    view.handleIntent("".decodeXorString(), UbWebViewCommand.decodeString(""))
                }
                return true
            }
            scheme == "".decodeXorString() -> {
                // Within this scheme, a decoded prefix marks URLs meant for one specific package.
                if (url.startsWith(UbWebViewCommand.decodeString(""))) {
                    val installed = "".decodeXorString()
                    if (view.isInstalled(installed)) {
                        val intent = try {
                            Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        } catch (ex: URISyntaxException) {
                            // A malformed URL is swallowed and still returns true, so the WebView
                            // never tries to load it.
                            return true
                        }
                        // With the BROWSABLE category added and the component and selector
                        // cleared, the parsed intent resolves only through browsable intent
                        // filters, never to a component named inside the URL.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        view.handleIntent(intent)
                        return true
                    } else {
                        view.handleIntent("".decodeXorString(), "${UbWebViewCommand.decodeString("")}$installed")
                        return true
                    }
                }

                // The package may be null; isInstalled accepts String?.
                val pm = try {
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME).`package`
                } catch (ex: URISyntaxException) {
                    return true
                }

                if (view.isInstalled(pm)) {
                    view.handleIntent("".decodeXorString(), url)
                } else {
                    // If the package is missing, the fallback data is a decoded prefix followed by
                    // the package name.
                    view.handleIntent(UbWebViewCommand.decodeString(""), "${"".decodeXorString()}$pm")
                }
                return true
            }
            // The app's own scheme relaunches the main activity with the URL as its data. Any
            // exception is printed and swallowed, and the URL is still consumed.
            scheme == UbMainActivity.ZERO_POINT_SCHEME -> {
                try {
                    val intent = Intent(
                        Ubm.getBlock(UbActivityHolder::class.java).context,
                        Ubm.getBlock(UbUiSetting::class.java).mainActivity
                    )
                    intent.data = Uri.parse(url)
                    Ubm.getBlock(UbActivityHolder::class.java).context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
            else -> {
                // Any other scheme goes to the view with a decoded action.
                view.handleIntent(UbWebViewCommand.decodeString(""), url)
                return true
            }
        }
    }

    private fun toColor(url: String?): String? {
        if (url == null) return null
        // URLs that look like Main get the configured status bar color; all others get
        // COLOR_WHITE.
        return if (likeUrl(url, UbUrl.Main)) Ubm.getBlock(UbAppConfig::class.java).statusbarMainColor
        else COLOR_WHITE
    }

    /**
     * Unlike the legacy overload, this one fires for subresources too. The ubmcall early return
     * checks the page URL, not the request URL.
     */
    override fun onReceivedError(webView: WebView?, request: WebResourceRequest?, e: WebResourceError?) {
        if (webView?.url?.let { isUbmcall(it) } == true) return
        Ubm.getLog().d(
            "${webView?.url}${"".decodeXorString()}${e?.errorCode}${UbWebViewCommand.decodeString("")}${request?.method} ${request?.url}${"".decodeXorString()}${e?.description}"
        )

        when (e?.errorCode) {
            -13, -14, -4, -12, -3, -9, -7, -5, -15 -> {
                view.showError()
                view.moveTo(UbUrl.LocalError)
            }
            -2, -8, -11 -> if (request?.isForMainFrame != false) {
                Ubm.getBlock(UbActivityHolder::class.java).showNetworkErrorView(true)
                view.moveTo(UbUrl.LocalError)
            }
            -6 -> {
                // A null request sends the string "null" to isWhiteList.
                if (!isWhiteList(request?.url.toString())) {
                    Ubm.getBlock(UbActivityHolder::class.java).showNetworkErrorView(true)
                    view.moveTo(UbUrl.LocalError)
                }
            }
        }
    }
}
