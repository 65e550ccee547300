package com.seldanex.feature.ubmcall

import com.seldanex.feature.base.attacher.UbAppInitializer
import com.seldanex.feature.base.sys.apps.UbInstalledApps
import org.json.JSONObject

@JvmField val KEY_ERROR_CODE = UbAppInitializer.decodeString("")
@JvmField val KEY_ERROR_MESSAGE = UbInstalledApps.decodeString("")

@JvmField val UBMCALL_SUCCESS_KEY = UbAppInitializer.decodeString("")
@JvmField val UBMCALL_ERROR_KEY = UbInstalledApps.decodeString("")

/**
 * A command the page sends through an Ubmcall URL: its name and JSON data. success and error are
 * the page's JS functions that get the answer.
 */
abstract class Ubmcall(val command: String, val rawData: JSONObject) {
    val success: String = rawData.optString(UBMCALL_SUCCESS_KEY)
    val error: String = rawData.optString(UBMCALL_ERROR_KEY)

    abstract fun execute(onFinished: (UbmcallCallback) -> Unit)

    fun putData(vararg data: Pair<String, Any?>): String {
        val json = JSONObject()
        for ((key, value) in data) json.put(key, value ?: JSONObject.NULL)
        return json.toString()
    }

    fun putErrorData(code: String = "", message: String = "", command: String = this.command): String =
        putData(KEY_ERROR_CODE to code, KEY_ERROR_MESSAGE to message, UbmcallCallback.k("") to command)

    companion object {
        val UBMCALL_SUCCESS_KEY: String get() = com.seldanex.feature.ubmcall.UBMCALL_SUCCESS_KEY
        val UBMCALL_ERROR_KEY: String get() = com.seldanex.feature.ubmcall.UBMCALL_ERROR_KEY

        // The name the callers use for the string decoder
        @JvmStatic fun decodeString(o: Any): String = UbAppInitializer.decodeXorString(o)
    }
}
