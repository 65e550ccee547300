/*
 * Reads one stored string whose name comes from the request's KEY field and returns it under
 * VALUE. When storage has nothing for that name, it sends an error reply with a fixed code and
 * message instead.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.feature.ui.dialog.UbDialogFactory
import com.seldanex.feature.ui.web.UbWebUtilKt
import org.json.JSONObject

class Ubmcall_getAttribute(command: String, rawData: JSONObject) :
    Ubmcall(command, rawData) {

    val VALUE = UbWebUtilKt.k("")
    val KEY = UbDialogFactory.k("")

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        // getString throws JSONException when the request lacks the field, and then onFinished is
        // not called.
        rawData.getString(KEY).let { key ->
                val value = getValue(key)

                if (value == null) {
                    onFinished(
                        UbmcallCallback(
                            error,
                            putData(
                                KEY_ERROR_CODE to UbWebUtilKt.k(""),
                                KEY_ERROR_MESSAGE to UbDialogFactory.k("")
                            )
                        )
                    )
                } else {
                    onFinished(
                        UbmcallCallback(
                            success,
                            putData(
                                VALUE to value
                            )
                        )
                    )
                }
        }
    }

    /**
     * A null result here is what selects the error branch above.
     */
    fun getValue(key: String): String? = Ubm.getBlock(UbStorageDao::class.java).getString(key)
}
