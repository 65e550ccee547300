/*
 * Handles the set-attribute call: it reads a key name and a value from the request JSON, stores
 * the value under that key in UbStorageDao and reports success.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.feature.base.sys.device.UbDeviceIdGetter
import com.seldanex.feature.ui.web.k
import org.json.JSONObject

/**
 * [Description]
 * - set attribute
 */
class Ubmcall_setAttribute(command: String, rawData: JSONObject) : Ubmcall(command, rawData) {
    val KEY = k("")
    val VALUE = UbDeviceIdGetter.k("")
    override fun execute(callback: (UbmcallCallback) -> Unit) {
        val storage = Ubm.getBlock(UbStorageDao::class.java)
        // Both getString lookups throw JSONException on a missing field, so a request without the
        // key or the value stores nothing and never reaches the callback.
        val key = rawData.getString(KEY)
        storage.setString(key, rawData.getString(VALUE))

        callback.invoke(UbmcallCallback(success))
    }
}
