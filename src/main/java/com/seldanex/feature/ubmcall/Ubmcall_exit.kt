/*
 * Calls onFinish on the lifecycle block, then finishActivity on the activity holder, and
 * afterwards reports success with a putData result built from the command name and the raw JSON
 * text.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.sys.device.UbDeviceIdGetter
import com.seldanex.feature.base.sys.geo.GpsUtil
import com.seldanex.feature.ui.UbActivityLifeCycle
import org.json.JSONObject

class Ubmcall_exit(command: String, rawData: JSONObject) : Ubmcall(command, rawData) {
    override fun execute(callback: (UbmcallCallback) -> Unit) {
        // onFinish runs before finishActivity, and the callback is invoked only after both.
        Ubm.getBlock(UbActivityLifeCycle::class.java).onFinish()
        Ubm.getBlock(UbActivityHolder::class.java).finishActivity()
        val response = putData(
                UbDeviceIdGetter.k("") to command,
                GpsUtil.k("") to rawData.toString())
        callback(
                UbmcallCallback(
                        success, response
                )
        )
    }
}
