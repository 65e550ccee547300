/*
 * Stateless helpers that read the current clock in several forms, pretty-print JSON text through
 * Gson and concatenate lists.
 */
package com.seldanex.core.util

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object UbUtil {

    val fullDate: String
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    /**
     * Calendar.DATE and DAY_OF_MONTH are the same field, so date and day always agree.
     */
    val date: Int
        get() = Calendar.getInstance().get(Calendar.DATE)

    val day: Int
        get() = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /**
     * Calendar.MONTH is zero-based, so January reads as 0.
     */
    val month: Int
        get() = Calendar.getInstance().get(Calendar.MONTH)

    val year: Int
        get() = Calendar.getInstance().get(Calendar.YEAR)

    val timeStamp: String
        get() = SimpleDateFormat("HH:mm:ss").format(Date())

    fun currentTime(format: String): String = SimpleDateFormat(format).format(Date())

    val mSec: Long
        get() {
            return System.currentTimeMillis()
        }

    val nSec: Long
        get() {
            return System.nanoTime()
        }

    /**
     * Last six digits of the epoch millis, e.g. 1700000123456 gives "123456".
     */
    val checkCode: String
        get() {
            return mSec.toString().takeLast(6)
        }

    /**
     * Reparses the text and prints it indented with nulls kept; input that fails to parse comes
     * back unchanged, and only an Exception prints a stack trace.
     */
    fun prettyJson(str: String): String {
        return try {
            GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(JsonParser.parseString(str)) ?: str
        } catch (e: Exception) {
            e.printStackTrace()
            str
        } catch (e: Throwable) {
            str
        }
    }

    fun <T> merge(vararg lists: List<T>): MutableList<T> {
        val mergeList = mutableListOf<T>()
        lists.forEach {
            it.forEach { model ->
                mergeList.add(model)
            }
        }
        return mergeList
    }
}
