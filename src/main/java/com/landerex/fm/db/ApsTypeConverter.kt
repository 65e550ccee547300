/*
 * Serializes an Aps, including its nested Alert, to a JSON string with Gson and parses it back for
 * Room. A null value or null string stays null.
 */
package com.landerex.fm.db

import androidx.room.TypeConverter
import com.google.gson.Gson

class ApsTypeConverter {
    @TypeConverter
    fun fromAps(aps: Aps?):String? {
        if (aps == null) {
            return (null);
        }
        val gson = Gson()
        val json = gson.toJson(aps)
        return json
    }

    @TypeConverter
    fun toAps(apsString: String?):Aps? {
        if (apsString == null) {
            return (null);
        }
        val gson = Gson()
        val type = Aps::class.java
        val aps = gson.fromJson<Aps>(apsString, type)
        return aps
    }
}
