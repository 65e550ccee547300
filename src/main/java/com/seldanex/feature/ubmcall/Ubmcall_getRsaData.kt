/*
 * Builds an RSA-encoded value from the call's raw JSON and the current check code via
 * UbRsaEncoder, and returns it alongside the check code under two decoded keys. A FailToRsaEncrypt
 * failure is logged and turned into an error reply carrying the exception message, or an empty
 * string when that is null.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.exception.UbmException
import com.seldanex.feature.base.push.UbPushMessage
import com.seldanex.feature.base.util.rsablock.UbRsaEncoder
import com.seldanex.feature.ui.web.decodeXorString
import org.json.JSONObject

class Ubmcall_getRsaData(command: String, rawData: JSONObject): Ubmcall(command, rawData) {
    private fun getRsaData(rawData: JSONObject, checkCode: String): String {
        return Ubm.getBlock(UbRsaEncoder::class.java).create(rawData, checkCode)
    }

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        val key = decodeXorString("")
        val checkCodeName = UbPushMessage.decodeXorString("")
        val checkCode = Ubm.util.checkCode

        Ubm.getLog().v("$command${decodeXorString("")}")

        // Only FailToRsaEncrypt is caught here; any other exception thrown by create leaves this
        // method before onFinished is called.
        val result = try {
            UbmcallCallback(
                success,
                putData(
                    key to getRsaData(rawData, checkCode),
                    checkCodeName to checkCode
                )
            )
        } catch (e: UbmException.FailToRsaEncrypt) {
            Ubm.getLog().printStackTrace(e)

            UbmcallCallback(
                error,
                putData(
                    KEY_ERROR_CODE to UbPushMessage.decodeXorString(""),
                    KEY_ERROR_MESSAGE to (e.message ?: "")
                )
            )
        }
        onFinished(result)
    }
}
