/*
 * Answers the command by passing the command name and the raw JSON text to putData under two keys,
 * then reports success with that response.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.feature.base.sys.device.UbUsimInfo
import org.json.JSONObject

class Ubmcall_authCompleted(command: String, rawData: JSONObject) : Ubmcall(command, rawData) {
    override fun execute(callback: (UbmcallCallback) -> Unit) {
        val response = putData(
                UbUsimInfo.k("") to command,
                UbmcallCallback.k("") to rawData.toString())
        callback(UbmcallCallback(success, response))
    }
}
