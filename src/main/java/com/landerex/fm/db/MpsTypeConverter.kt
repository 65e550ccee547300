/*
 * Room converters that store an Mps as one JSON text value through Gson and parse it back; null
 * passes through as null both ways.
 */
package com.landerex.fm.db

import androidx.room.TypeConverter
import com.google.gson.Gson

class MpsTypeConverter {

    @TypeConverter
    fun fromMps(mps: Mps?): String? {
        return mps?.let { Gson().toJson(it) }
    }

    @TypeConverter
    fun toMps(mpsString: String?): Mps? {
        return mpsString?.let { Gson().fromJson(it, Mps::class.java) }
    }
}
