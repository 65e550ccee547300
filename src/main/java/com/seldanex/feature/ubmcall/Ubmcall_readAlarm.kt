/*
 * Marks stored push alarms as read. execute calls handleReadStatusForAlarm, which reads an array
 * of items from rawData and collects one position string from each item. update then sets
 * KEY_IS_NEW on every stored alarm whose decoded field is in that list. Parse failures are
 * rethrown as WrongFormatParameterUbmcall and caught in handleReadStatusForAlarm. As a result,
 * execute reports error instead of throwing.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.exception.UbmException
import com.seldanex.feature.base.push.UbPush
import com.seldanex.feature.base.push.UbPushMessage
import com.seldanex.feature.base.sharedpreference.security.xorDecode
import com.seldanex.feature.base.sys.apps.UbApp
import org.json.JSONArray
import org.json.JSONObject

class Ubmcall_readAlarm(command: String, rawData: JSONObject) : Ubmcall(command,rawData) {
    val list = rawData.optJSONArray(UbApp.decodeString(""))

    /**
     * getJSONObject throws if an element is not an object, and that ends up as
     * WrongFormatParameterUbmcall.
     */
    private fun JSONArray.forEach(action: (JSONObject) -> Unit) {
        for (i in 0 until length()) {
            val item = getJSONObject(i)
            action(item)
        }
    }

    fun getPush(): UbPush = Ubm.getBlock(UbPush::class.java)

    /*알림 - JSONArray 전달. 전달받은 인덱스의 알림을 읽음 처리한다.*/
    private fun handleReadStatusForAlarm(): Boolean {
        return try {
            // A missing array becomes an empty one, and update then marks every alarm.
            val readIndexList = rawData.optJSONArray(UbApp.decodeString("")) ?: JSONArray()
            updateReadCountForAlarm(readIndexList)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun updateReadCountForAlarm(alarmArray: JSONArray) {
        try {
            val readIndexList = mutableListOf<String>()
            alarmArray.forEach { item ->
                val position = item.optString(xorDecode(""))
                readIndexList.add(position)
            }
            update(getPush().getAlarms(), readIndexList)
        } catch (e: Exception) {
            e.printStackTrace()
            throw UbmException.WrongFormatParameterUbmcall(rawData.toString())
        }
    }

    override fun execute(callback: (UbmcallCallback) -> Unit) {
        if (handleReadStatusForAlarm()) {
            callback(UbmcallCallback(success))
        } else {
            callback(UbmcallCallback(error))
        }
    }

    fun update(set: Set<String>, list: List<String>) {
        try {
            // Each stored string is parsed as JSON; the lambda never returns null, so every alarm
            // is kept. For example, with three stored alarms and a list of one matching id, only
            // that alarm is changed and all three are written back.
            val result = set
                .map { JSONObject(it) }
                .mapNotNull { jsonObject ->
                    if (list.isNullOrEmpty() || list.contains(jsonObject.getString(
                            UbApp.decodeString(""))) ) {
                        jsonObject.put(Ubmcall_getAlarm.KEY_IS_NEW, UbPushMessage.decodeXorString(""))
                    }
                    jsonObject.toString()
                }
                .toSet()
            // The whole stored set is replaced by the rebuilt one.
            getPush().updateAlarmStatus(result)
        } catch (e: Exception) {
            e.printStackTrace()
            // This is caught by updateReadCountForAlarm, rethrown there and finally caught in
            // handleReadStatusForAlarm, which returns false.
            throw UbmException.WrongFormatParameterUbmcall(rawData.toString())
        }
    }

}
