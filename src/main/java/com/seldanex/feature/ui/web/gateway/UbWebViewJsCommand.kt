/*
 * Wraps a JavaScript function name and a data string into a script, evaluates it in the given
 * WebView, and passes the script's result string to the callback.
 */
package com.seldanex.feature.ui.web.gateway

import android.webkit.WebView
import com.seldanex.core.Ubm
import com.seldanex.feature.base.sys.geo.GpsUtil
import com.seldanex.feature.ui.dialog.UbDialogFactory

abstract class UbWebViewJsCommand(val jsFunction: String, val data: String?, callback: (String) -> Unit = { }) : UbWebViewCommand(callback) {

    private fun callbackJavaScript(webView: WebView, jsFunction: String, data: String, callback: (String) -> Unit = {}) {
        // A blank function name skips evaluation entirely, so the callback is never invoked.
        jsFunction.takeIf {
            it.isNotBlank()
        }?.also { function ->
            "${UbDialogFactory.decodeString("")}$function($data${GpsUtil.decodeString("")}".also { script ->
                Ubm.log.v("${UbDialogFactory.decodeString("")}$jsFunction${GpsUtil.decodeString("")}${Ubm.util.prettyJson(data)}")
                webView.evaluateJavascript(script) {
                    callback(it)
                }
            }
        }
    }

    override fun execute(view: WebView) {
        (data ?: "").also {
            callbackJavaScript(view, jsFunction, it, callback)
        }
    }
}
