/*
 * Builds a payment command whose JSON payload always carries exactly two fields, tid and
 * returnUrl. It uses the same command constant as UbPaymentCommand.
 */
package com.seldanex.feature.base.payment

import com.seldanex.core.Constant
import com.seldanex.feature.ubmcall.UbmcallCallback
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand
import org.json.JSONException
import org.json.JSONObject

class UbPaymentResultCommand @Throws(JSONException::class) constructor(
    val tid: String,
    val returnUrl: String
) : UbWebViewJsCommand(
    Constant.UB_WEB_COMMAND_PAYMENT,
    JSONObject().apply {
        put(UbmcallCallback.decodeString(""), tid)
        put(UbmcallCallback.decodeString(""), returnUrl)
    }.toString()
)
