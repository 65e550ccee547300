/*
 * Replies at once with success, carrying the command name and the whole raw JSON as a string under
 * two decoded keys.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.feature.base.security.decodeXorString
import com.seldanex.feature.base.sys.device.UbDeviceIdGetter
import org.json.JSONObject

class Ubmcall_paymentAction(command: String, rawData: JSONObject) : Ubmcall(command,rawData) {

    override fun execute(callback: (UbmcallCallback) -> Unit) {
        callback(UbmcallCallback(success, putData(decodeXorString("") to command, UbDeviceIdGetter.decodeText("") to rawData.toString())))
    }
}
