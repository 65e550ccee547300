/*
 * Turns an Ext into a JSON string with Gson and back again, so Room can store it in a single
 * column. Null input returns null in both directions.
 */
package com.landerex.fm.db

import androidx.room.TypeConverter
import com.google.gson.Gson

class ExtTypeConverter {
    @TypeConverter
    fun fromExt(ext: Ext?):String? {
        if (ext == null) {
            return (null);
        }
        val gson = Gson()
        val json = gson.toJson(ext)
        return json
    }

    @TypeConverter
    fun toExt(extString: String?):Ext? {
        if (extString == null) {
            return (null);
        }
        val gson = Gson()
        val type = Ext::class.java
        val ext = gson.fromJson<Ext>(extString, type)
        return ext
    }
}
