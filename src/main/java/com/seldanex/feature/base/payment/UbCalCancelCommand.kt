/*
 * Builds the cancel command for the web view. Its JSON payload always carries storeId, while appr,
 * tid and seqNo are added only when given, and the result is passed on as a string.
 */
package com.seldanex.feature.base.payment

import android.text.TextUtils
import com.seldanex.core.Constant
import com.seldanex.feature.base.sharedpreference.security.xorDecode
import com.seldanex.feature.base.sys.apps.UbApp
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand
import org.json.JSONException
import org.json.JSONObject

class UbCalCancelCommand @Throws(JSONException::class) constructor(
    val storeId: String,
    val appr: String = "",
    val tid: String = "",
    val seqNo: String = "",
) : UbWebViewJsCommand(
    Constant.UB_WEB_COMMAND_CANCEL,
    JSONObject().apply {
        put(xorDecode(""), storeId)
        /**
         * TextUtils.isEmpty is true for null or an empty string, so any field left at its empty
         * default is left out of the JSON.
         */
        if (!TextUtils.isEmpty(appr))
            put(UbApp.decodeString(""), appr)
        if (!TextUtils.isEmpty(tid))
            put(xorDecode(""), tid)
        if (!TextUtils.isEmpty(seqNo))
            put(UbApp.decodeString(""), seqNo)
    }.toString()
)
