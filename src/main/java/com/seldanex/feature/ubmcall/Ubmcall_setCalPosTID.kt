/*
 * Stores the TID, SNO and amount fields from the request as one combined entry under
 * KEY_CALPOS_DATA in storage, then logs the saved entry.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.repository.Key
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.feature.base.push.UbPushMessage
import com.seldanex.feature.ui.dialog.k
import org.json.JSONObject

/**
 * [Description]
 * - ubmcall for setCalPosTID, 저장된 calpos 데이터 설정
 */
class Ubmcall_setCalPosTID(command: String, rawData: JSONObject) : Ubmcall(command, rawData) {
    override fun execute(callback: (UbmcallCallback) -> Unit) {
        Ubm.getLog().v(command + UbPushMessage.k(""))

        // Success is reported before the data is written, so the caller gets its answer even if
        // the storage step that follows fails.
        callback.invoke(UbmcallCallback(success))

        // optString gives an empty string for any field that is absent, so a partial request still
        // stores an entry.
        val posData = putData(
            Key.KEY_TID to rawData.optString(Key.KEY_TID),
            Key.KEY_SNO to rawData.optString(Key.KEY_SNO),
            Key.KEY_AMOUNT to rawData.optString(Key.KEY_AMOUNT)
        )
        Ubm.getBlock(UbStorageDao::class.java).setString(Key.KEY_CALPOS_DATA, posData)
        // Reads the entry back from storage, so the log shows what was actually saved.
        Ubm.getLog().v(k("") + Ubm.getBlock(UbStorageDao::class.java).getString(Key.KEY_CALPOS_DATA))
    }
}
