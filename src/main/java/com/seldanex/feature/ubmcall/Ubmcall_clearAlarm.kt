/*
 * Acknowledges the command by reporting success at once, with no other action.
 */
package com.seldanex.feature.ubmcall

import org.json.JSONObject

class Ubmcall_clearAlarm(command: String, rawData: JSONObject) : Ubmcall(command, rawData) {
    override fun execute(callback: (UbmcallCallback) -> Unit) {
        callback(UbmcallCallback(success))
    }

}
