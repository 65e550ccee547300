/*
 * Answers an alarm query with the alarms the push block holds as JSON strings, returned as one
 * JSON object with a single array under KEY_LIST. toDataList parses each string and drops objects
 * lacking one required field. It orders the rest by a number, highest first, and gives any alarm
 * without a KEY_IS_NEW value a default one.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.feature.base.push.UbPush
import com.seldanex.feature.base.security.UbSha256Kt
import com.seldanex.feature.ui.dialog.UbDialogFactory
import org.json.JSONArray
import org.json.JSONObject

class Ubmcall_getAlarm(command: String, rawData: JSONObject) :
    Ubmcall(command, rawData) {

    companion object {
        @JvmField
        val KEY_IS_NEW = UbDialogFactory.k("")
    }
    val KEY_LIST = UbmcallCallback.k("")
    val KEY_PUSH_NO = UbDialogFactory.k("")
    val KEY_PUSHTYPE = UbmcallCallback.k("")
    val KEY_ALARMTYPE = UbDialogFactory.k("")
    val KEY_TITLE = UbmcallCallback.k("")
    val KEY_MSG = UbDialogFactory.k("")
    val KEY_OPENTYPE = UbmcallCallback.k("")
    val KEY_ALARMURL = UbDialogFactory.k("")
    val KEY_RCV_TIME = UbmcallCallback.k("")


    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
            onFinished(
                UbmcallCallback(
                    success,
                    push.getAlarms().toDataList(),
                )
            )
    }

    val push: UbPush
        get() = Ubm.getBlock(UbPush::class.java)

    fun Set<String>.toDataList(): String {
        val alarms = this
        // JSONObject(alarmJson) throws JSONException on a string that is not a JSON object, which
        // ends the whole conversion.
        return alarms.map { alarmJson ->
            JSONObject(alarmJson)
        }.filter {
            it.has(UbDialogFactory.k(""))
        }.sortedByDescending {
            // Non-numeric values sort as 0
            try {
                // Example: values "12", "3" and "x" give the order 12, then 3, then x sorted as 0.
                it.getString(UbSha256Kt.k("")).toInt()
            } catch (e: NumberFormatException) {
                0
            }
        }.let { sortedList ->
            JSONObject().apply {
                put(
                    KEY_LIST,
                    JSONArray().apply {
                        sortedList.forEach { alarmData ->
                            val isNew: String =
                                alarmData.optString(KEY_IS_NEW)

                            // optString returns an empty string both when the field is missing and
                            // when it is empty, so either case gets the default.
                            if (isNew.isEmpty()) {
                                // put returns the same object, so the alarm is changed in place
                                // before it is added to the array.
                                val newAlarmData = alarmData.put(KEY_IS_NEW, UbDialogFactory.k(""))
                                put(newAlarmData)
                            } else {
                                put(alarmData)
                            }
                        }
                    })
            }
        }.toString()
    }
}
