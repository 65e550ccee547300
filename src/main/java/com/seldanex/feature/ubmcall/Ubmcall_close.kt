/*
 * Removes the fragment tagged as the service fragment through the activity holder, then reports
 * success with a putData result built from the command name and the raw JSON text.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.sharedpreference.security.CipherKt
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.web.UbWebUtilKt
import org.json.JSONObject

class Ubmcall_close(command: String, rawData: JSONObject) :
    Ubmcall(command, rawData) {
    override fun execute(callback: (UbmcallCallback) -> Unit) {
        // The removal call runs first, so the callback fires only after it returns.
        Ubm.getBlock(UbActivityHolder::class.java)
            .removeFragment(UbMainActivity.SERVICE_FRAGMENT_TAG)
        val response = putData(
            CipherKt.k("") to command,
            UbWebUtilKt.k("") to rawData.toString()
        )
        callback(
            UbmcallCallback(
                success, response
            )
        )
    }
}
