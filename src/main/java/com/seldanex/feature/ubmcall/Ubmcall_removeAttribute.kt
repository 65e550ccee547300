/*
 * Handles the remove-attribute call by reading a storage key name from the request JSON,
 * overwriting that key in UbStorageDao with an empty string, and then reporting success.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.feature.base.sys.device.UbDeviceIdGetter
import org.json.JSONObject

/**
 * [Description]
 * - remove attribute
 */
class Ubmcall_removeAttribute(command: String, rawData: JSONObject) : Ubmcall(command, rawData) {
    val KEY = UbDeviceIdGetter.k("")

    override fun execute(callback: (UbmcallCallback) -> Unit) {

        val storage = Ubm.getBlock(UbStorageDao::class.java)
        // getString throws JSONException when the field is missing, so in that case nothing is
        // cleared and the callback is never invoked.
        val key = rawData.getString(KEY)
        storage.setString(key, "")

        callback.invoke(UbmcallCallback(success))
    }
}
