/*
 * Handles page events for the web view. On each finished page it records the URL, notifies the
 * view and gateway, and signals readiness for main pages. It also runs registered web options
 * after a delay and sets the status bar color, screen-capture permission and soft-input mode from
 * the URL. Load errors are sorted by code into a general error page or a network error view, and
 * failures on URLs the call factory recognizes are skipped. Non-HTTP navigations go first to the
 * call factory, then to a scheme handler that turns them into intents through the view.
 */
package com.seldanex.android.ubpay.ui

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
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
import com.seldanex.feature.ui.web.UbWebOptionContainer
import com.seldanex.feature.ui.web.UbWebViewContract
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import com.seldanex.feature.ui.web.likeUrl
import com.seldanex.feature.ui.web.url.UbUrl
import java.net.URISyntaxException
import java.util.Locale

/**
 * Ub a 11 web view client impl
 *
 */
class UbA11WebViewClientImpl(private val view: UbWebViewContract.View) : WebViewClient(),
    UbWebViewContract.ViewClient {

    /***
     * 페이지 로딩 완료 여부.
     */
    private var isPageloaded = false;

    /**
     * Status bar color for every non-null URL that is not a main page; changeStatusBarColor parses
     * it with Color.parseColor.
     */
    private val COLOR_WHITE: String = "#FFFFFF"

    /**
     * URL of the most recently finished page; it stays empty until the first finish, and a null
     * finished URL also stores empty.
     */
    var lastUrl: String = ""

    /**
     * Declared nullable; the delayed hook in onPageFinished uses safe calls, so a null container
     * runs no options.
     */
    private var optionContainer: UbWebOptionContainer? =
        Ubm.getBlock(UbWebOptionContainer::class.java)

    /**
     * Used both to recognize call URLs (isUbmcall) and to build and execute them (checkUbmcall).
     */
    private val ubmcallFactory: UbmcallFactory = Ubm.getBlock(UbmcallFactory::class.java)

    override fun getView(): UbWebViewContract.View = view

    /**
     * On page finished
     *
     * @param view
     * @param url
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Set true here and cleared in onPageStarted, so it is true only between a finish and the
        // next start.
        isPageloaded = true
        lastUrl = url ?: ""

        getView().onPageFinished(url)

        Ubm.getLog().d("======================================")
        Ubm.getLog().d("   $url")
        Ubm.getLog().d("======================================\n")

        // The gateway receives lastUrl, so a null url reaches it as an empty string.
        Ubm.getBlock(UbWebViewGateway::class.java).setCurrentUrl(lastUrl)

        // Readiness is signalled when the URL contains a slash followed by the Main name, or the
        // PayMain name anywhere; other pages never call onReady from here.
        if (url?.contains(
                "/" + UbUrl.Main.urlName
            ) == true || url?.contains(UbUrl.PayMain.urlName) == true
        ) {
            getView().onReady(true)
        }

        // The option hooks run 500 ms later, and only if the web view still shows the same URL. A
        // page that has already navigated away gets no hooks for the old URL.
        view?.postDelayed({
            if (url == view.url) {
                optionContainer?.options?.forEach {
                    it.onPageFinish(view, url)
                }
            }
        }, 500)

        // Uses the view's current URL, not the url argument; a null view or URL leaves the color
        // unchanged.
        changeStatusBarColor(view?.url?.let { toColor(it) })

        url?.let {
            // Capture is toggled only when the context is a UbBaseActivity; otherwise the as? cast
            // yields null and nothing happens.
            with(view?.context) {
                (this as? UbBaseActivity)?.setScreenCaptureEnable(isCaptureUrl(url))
            }

            // Set on every finished page: true only for URLs containing the membership detail
            // marker, so leaving that page resets it to false.
            if (url.contains("ub_membership_detail")) {
                Ubm.getBlock(UbActivityHolder::class.java).setWindowSoftInputMode(true)
            } else {
                Ubm.getBlock(UbActivityHolder::class.java).setWindowSoftInputMode(false)
            }

        }
    }

    /**
     * 캡쳐 가능 유무
     *
     * @param url
     * @return
     */
    private fun isCaptureUrl(url: String): Boolean {
        // Only the QR code payment path blocks capture. For example,
        // .../wapi/zero/payment/qrcode?x=1 returns false, and every other URL returns true.
        if (url.contains("/wapi/zero/payment/qrcode")) {
            return false
        }

        return true
    }

    /**
     * On page started
     *
     * @param view
     * @param url
     * @param favicon
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        isPageloaded = false
        getView().onPageStarted(url)
    }

    /**
     * On received error
     *
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        // Failures on URLs the call factory recognizes are ignored entirely, with no log and no
        // error page.
        if(isUbmcall(failingUrl)) return

        Ubm.getLog().e("$failingUrl has error $errorCode\n" + description)
        // General failures show the error UI; network failures show the network error view;
        // connect failures do so only for non-whitelisted URLs. Each of these then moves to the
        // local error page, and any other code is ignored.
        when (errorCode) {
            WebViewClient.ERROR_AUTHENTICATION, WebViewClient.ERROR_BAD_URL, WebViewClient.ERROR_FILE, WebViewClient.ERROR_FILE_NOT_FOUND, WebViewClient.ERROR_IO, WebViewClient.ERROR_PROXY_AUTHENTICATION, WebViewClient.ERROR_REDIRECT_LOOP, WebViewClient.ERROR_TOO_MANY_REQUESTS, WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME -> {
                getView().showError()
                getView().moveTo(UbUrl.LocalError)
            }

            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, WebViewClient.ERROR_HOST_LOOKUP, WebViewClient.ERROR_TIMEOUT -> {
                Ubm.getBlock(UbActivityHolder::class.java).showNetworkErrorView(true)
                getView().moveTo(UbUrl.LocalError)
            }

            WebViewClient.ERROR_CONNECT -> if (!isWhiteList(failingUrl)) {
                Ubm.getBlock(UbActivityHolder::class.java).showNetworkErrorView(true)
                getView().moveTo(UbUrl.LocalError)
            }
            else -> {
                Unit
            }
        }
    }

    /**
     * On received error
     *
     * @param view
     * @param request
     * @param error
     */
    override fun onReceivedError(
        view: WebView?, request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // Falls back to the web view's current URL when the request or its URL is null.
        val url = request?.url?.toString() ?: view?.url

        // A null url skips the call check and goes straight on to logging and error handling.
        if (url != null) {
            if(isUbmcall(url)) return
        }

        Ubm.getLog().d(
            (view?.url + " has error " + error?.errorCode
                    + "\nError Request : " + request?.method + " " + request?.url
                    + "\nDescription : " + error?.description)
        )

        when (error?.errorCode) {
            WebViewClient.ERROR_AUTHENTICATION, WebViewClient.ERROR_BAD_URL, WebViewClient.ERROR_FILE, WebViewClient.ERROR_FILE_NOT_FOUND, WebViewClient.ERROR_IO, WebViewClient.ERROR_PROXY_AUTHENTICATION, WebViewClient.ERROR_REDIRECT_LOOP, WebViewClient.ERROR_TOO_MANY_REQUESTS, WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME -> {
                getView().showError()
                getView().moveTo(UbUrl.LocalError)
            }

            // Network failures trigger the error view only for main-frame requests or a null
            // request. A failing subresource is ignored, unlike in the string-based overload
            // above.
            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE, WebViewClient.ERROR_HOST_LOOKUP, WebViewClient.ERROR_TIMEOUT -> if (request?.isForMainFrame != false) {
                Ubm.getBlock(UbActivityHolder::class.java).showNetworkErrorView(true)
                getView().moveTo(UbUrl.LocalError)
            }

            // Connect failures on whitelisted URLs are ignored, so a missing image does not
            // replace the whole page.
            WebViewClient.ERROR_CONNECT -> if (!isWhiteList(request?.url.toString())) {
                Ubm.getBlock(UbActivityHolder::class.java).showNetworkErrorView(true)
                getView().moveTo(UbUrl.LocalError)
            }
            else -> {
                Unit
            }
        }
    }

    /**
     * The extension check is case-insensitive: photo.JPG lowercases to photo.jpg and matches. A
     * query after the extension, such as a.png?v=1, does not match.
     */
    private fun isWhiteList(url: String): Boolean {
        if (url == "https://www.google-analytics.com/analytics.js") return true

        val lowerCase = url.lowercase(Locale.ROOT)
        if (lowerCase.endsWith(".png")) return true
        if (lowerCase.endsWith(".gif")) return true
        if (lowerCase.endsWith(".jpg")) return true
        if (lowerCase.endsWith(".jpeg")) return true
        if (lowerCase.endsWith(".bmp")) return true
        if (lowerCase.endsWith(".tif")) return true

        return false
    }

    /**
     * Should override url loading
     *
     * @param view
     * @param url
     * @return
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // URLs starting with http take the default handling. Others are tried as internal calls,
        // then as schemes, and the first check returning true stops the load.
        if (
            (url?.startsWith("https") == true)
            || (url?.startsWith("http") == true)
        ) {
            return super.shouldOverrideUrlLoading(view, url)
        } else {
            // A null url skips both checks and returns the superclass result.
            return (url != null && checkUbmcall(url))
                    || (url != null && checkScheme(url)) || super.shouldOverrideUrlLoading(view, url)
        }
    }

    /**
     * Should override url loading
     *
     * @param view
     * @param request
     * @return
     */
    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url: String = request?.url.toString()
        // Same order as the string overload: http URLs take the default path, and the rest try the
        // call factory, then the scheme handler.
        if (url.startsWith("https") || url.startsWith("http")) {
            return super.shouldOverrideUrlLoading(view, request)
        }

        return checkUbmcall(url) || checkScheme(url) || super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Is ubmcall
     *
     * @param url
     * @return
     */
    private fun isUbmcall(url: String): Boolean {
        return ubmcallFactory.isUbmcall(url)
    }

    /**
     * Check ubmcall
     *
     * @param url
     */
    private fun checkUbmcall(url: String): Boolean {
        // Returns true only when the URL is recognized and the factory creates it; the execution
        // result goes to the view's ubmcallCallback. An UndefinedUbmcall is logged and yields
        // false, so checkScheme receives the URL next.
        return if (isUbmcall(url)) {
            try {
                ubmcallFactory.create(url).execute { getView().ubmcallCallback(it) }
                true
            } catch (e: UbmException.UndefinedUbmcall) {
                Ubm.getLog().printStackTrace(e)
                false
            }
        } else {
            false
        }
    }

    /**
     * Every branch returns true, so once reached it always consumes the navigation. This holds
     * even for unparsable intent URIs and intents without a package.
     */
    private fun checkScheme(url: String): Boolean {
        Ubm.getLog().v(url)

        // The scheme is the text before the first colon, so tel:123 gives tel. A string without a
        // colon is kept whole and reaches the else branch.
        return when (val subUrl = url.substringBefore(":")) {
            "tel" -> {
                getView().handleIntent(Intent.ACTION_DIAL, url)
                true
            }
            "mailto" -> {
                getView().handleIntent(Intent.ACTION_SENDTO, url)
                true
            }

            "aptip" -> {
                // When the package is missing, a fixed web address opens instead of the
                // custom-scheme URL.
                if (getView().isInstalled("aptip.app")) {
                    getView().handleIntent(Intent.ACTION_VIEW, url)
                    true
                } else {
                    getView().handleIntent(Intent.ACTION_VIEW, "https://www.apti.co.kr/")
                    true
                }
            }

            "intent" -> {
                val intent = try {
                    Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                } catch (ex: URISyntaxException) {
                    // A parse failure consumes the navigation without opening anything.
                    return true
                }
                // An intent without a package is also consumed without opening anything.
                val packageName = intent.`package` ?: return true
                try {
                    // For the three listed packages, when the intent has no component or one in
                    // the same package, the selector is cleared and the parsed intent itself is
                    // launched. Other packages open the raw URL if installed, or else a market
                    // details page.
                    if (listOf("com.sktelecom.tauth", "com.kt.ktauth", "com.lguplus.smartotp").contains(packageName)
                        && (intent.component == null || intent.component?.packageName == packageName)
                    ) {
                        intent.selector = null
                        getView().handleIntent(intent)
                        true
                    } else {
                        if (getView().isInstalled(packageName)) {
                            getView().handleIntent(Intent.ACTION_VIEW, url)
                            true
                        } else {
                            getView().handleIntent(Intent.ACTION_VIEW, "market://details?id=$packageName")
                            true
                        }
                    }
                } catch (ex: ActivityNotFoundException) {
                    // A launch failure falls back to the market details page for the same package.
                    getView().handleIntent(Intent.ACTION_VIEW, "market://details?id=$packageName")
                    true
                }
            }

            else -> {
                // Any other scheme, including one with no colon, is handed to the view as an
                // ACTION_VIEW intent.
                getView().handleIntent(Intent.ACTION_VIEW, url)
                true
            }
        }
    }

    /**
     * Change status bar color
     *
     * @param stringColor
     */
    private fun changeStatusBarColor(stringColor: String?) {
        // A null string leaves the bar unchanged; Color.parseColor throws IllegalArgumentException
        // for an unparsable string.
        stringColor?.let {
            getView().changeColor(Color.parseColor(it))
        }
    }

    /**
     * Url loading 중에 color 의 처리를 위한 메시드
     */
    private fun toColor(url: String?): String? {
        // Main pages get the configured main status bar color, and every other non-null URL gets
        // white.
        return when {
            url == null -> null
            likeUrl(url, UbUrl.Main) -> Ubm.getBlock(UbAppConfig::class.java).statusbarMainColor
            else -> COLOR_WHITE
        }
    }
}
