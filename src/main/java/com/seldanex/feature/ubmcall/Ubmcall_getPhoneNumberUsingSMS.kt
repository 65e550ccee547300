/*
 * Always answers at once with an error reply; its code and message come from two decoding helpers,
 * and the phone number is never read.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.feature.base.sys.apps.UbInstalledApps
import com.seldanex.feature.ui.dialog.UbDialogFactory
import org.json.JSONObject

class Ubmcall_getPhoneNumberUsingSMS(command: String, rawData: JSONObject): Ubmcall(command, rawData) {
    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        onFinished(
            UbmcallCallback(
                error,
                putData(
                    KEY_ERROR_CODE to UbInstalledApps.decodeString(""),
                    KEY_ERROR_MESSAGE to UbDialogFactory.decryptString(""),
                )
            )
        )
    }
}
