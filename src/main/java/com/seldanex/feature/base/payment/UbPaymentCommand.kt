/*
 * Builds the payment command for the web view. Its JSON payload always carries type and tid, while
 * sno, amount and seqNo are added only when non-empty, so their empty defaults keep them out.
 */
package com.seldanex.feature.base.payment

import android.text.TextUtils
import com.seldanex.core.Constant
import com.seldanex.feature.base.security.decodeXorString
import com.seldanex.feature.base.sys.device.UbUsimInfo
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand
import org.json.JSONException
import org.json.JSONObject

/**
 * Declares JSONException because JSONObject.put, called while the payload is built, declares it.
 */
class UbPaymentCommand @Throws(JSONException::class) constructor(
    val type: String,
    val tid: String,
    val sno: String = "",
    val amount: String = "",
    val seqNo: String = "",
) : UbWebViewJsCommand(
    Constant.UB_WEB_COMMAND_PAYMENT,
    data = JSONObject().apply {
        put(decodeXorString(""), type)
        put(UbUsimInfo.decodeText(""), tid)
        if (!TextUtils.isEmpty(sno))
            put(decodeXorString(""), sno)
        if (!TextUtils.isEmpty(amount))
            put(UbUsimInfo.decodeText(""), amount)
        if (!TextUtils.isEmpty(seqNo))
            put(decodeXorString(""), seqNo)
    }.toString()
)
