/*
 * Handles the end of authentication by reporting success first. When the held context is
 * UbMainActivity, it then sends one command to the main fragment's web view, chosen from the
 * launching intent. Custom data takes priority over push data, and with neither the web view moves
 * to the main URL. The JS API name used for custom data depends on whether the configured app type
 * equals A25_APPTYPE.
 */
package com.seldanex.feature.ubmcall

import android.text.TextUtils
import android.webkit.WebView
import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.push.UbPushCommand
import com.seldanex.feature.base.sharedpreference.security.xorDecode
import com.seldanex.feature.base.sys.geo.GpsUtil
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand
import com.seldanex.feature.ui.web.url.UbUrl
import org.json.JSONObject

class Ubmcall_authComplete(
    command: String,
    rawData: JSONObject
) : Ubmcall(command, rawData) {
    val A25_APPTYPE = GpsUtil.decodeString("")
    val A22_REQUEST_JS_API = xorDecode("")
    val A25_REQUEST_JS_API = GpsUtil.decodeString("")

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        onFinished(UbmcallCallback(success))

        val context = Ubm.getBlock(UbActivityHolder::class.java).context
        if (context is UbMainActivity) {
            context.intent?.let { intent ->
                val customData = intent.getStringExtra(UbMainActivity.CUSTOM_DATA)
                val pushData = intent.getStringExtra(UbMainActivity.PUSH_DATA)

                // An appType equal to A25_APPTYPE selects A25_REQUEST_JS_API; any other value,
                // null included, selects A22_REQUEST_JS_API.
                var requestJsApi = if (Ubm.getBlock(UbAppConfig::class.java).appType == A25_APPTYPE) A25_REQUEST_JS_API else A22_REQUEST_JS_API
                when {
                    // isEmpty treats null and "" alike, so an empty extra falls through to the
                    // next case.
                    TextUtils.isEmpty(customData).not() -> {
                        Ubm.getBlock(UbWebViewGateway::class.java)
                            .notifyCommand(
                                UbMainActivity.MAIN_FRAGMENT_TAG,
                                object : UbWebViewJsCommand(
                                    requestJsApi,
                                    customData
                                ) {})
                    }
                    TextUtils.isEmpty(pushData).not() -> {
                        // 푸시 데이터 수신 처리
                        Ubm.getBlock(UbWebViewGateway::class.java)
                            .notifyCommand(
                                UbMainActivity.MAIN_FRAGMENT_TAG,
                                UbPushCommand(pushData!!)
                            )
                    }
                    else -> Ubm.getBlock(UbWebViewGateway::class.java)
                        .notifyCommand(UbMainActivity.MAIN_FRAGMENT_TAG,
                            object : UbWebViewCommand() {
                                // Calls moveTo on the enclosing command with no pairs, so the web
                                // view loads UbUrl.Main's string form.
                                override fun execute(webView: WebView) {
                                    moveTo(
                                        webView,
                                        UbUrl.Main
                                    )
                                }
                            })
                }
            }
        }
    }

    /**
     * Builds the address as url's string followed directly by each pair written as key=value, with
     * the decoded separator between pairs; with no pairs it is just url.toString(). For example,
     * pairs (a,1) and (b,2) give url, then a=1, the separator, and b=2.
     */
    fun moveTo(webView: WebView, url: UbUrl, vararg param: Pair<String, String>) {
        val params = if (param.isNotEmpty()) param.joinToString(
            separator = xorDecode(""),
            prefix = "${url}",
            transform = { "${it.first}=${it.second}" }
        ) else url.toString()

        webView.loadUrl(params)
    }
}
