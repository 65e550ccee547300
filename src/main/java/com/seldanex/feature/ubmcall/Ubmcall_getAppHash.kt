/*
 * Answers a query for the app hash with one success reply holding it under KEY_HASH.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.repository.device.UbDeviceDao
import com.seldanex.feature.base.sys.geo.GpsUtil
import org.json.JSONObject

class Ubmcall_getAppHash(command: String, rawData: JSONObject) :
    Ubmcall(command, rawData) {

    val KEY_HASH = GpsUtil.k("")

    /**
     * Read once when the call object is built, not when execute runs.
     */
    val appHash: String = Ubm.getBlock(UbDeviceDao::class.java).appHash

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        onFinished(
            UbmcallCallback(
                success,
                putData(
                    KEY_HASH to appHash
                )
            )
        )
    }
}
