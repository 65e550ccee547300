/*
 * Replies with success, carrying the app version from UbAppConfig and a module version string
 * under their own decoded keys; both getters are read when the reply is built.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.feature.ui.dialog.decodeXorString
import org.json.JSONObject

class Ubmcall_getVersion(command: String, rawData: JSONObject): Ubmcall(command, rawData) {
    val KEY_APP_VER = decodeXorString("")
    val KEY_MOD_VER = UbmcallCallback.decodeString("")

    private val appVersion: String
        get() {
            return Ubm.getBlock(UbAppConfig::class.java).version
        }

    /**
     * A fixed value from UbmcallCallback.decodeString, not read from any config.
     */
    private val modVersion: String
        get() {
            return UbmcallCallback.decodeString("")
        }

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        onFinished(
            UbmcallCallback(
                success,
                putData(
                    KEY_APP_VER to appVersion,
                    KEY_MOD_VER to modVersion
                )
            )
        )
    }
}
