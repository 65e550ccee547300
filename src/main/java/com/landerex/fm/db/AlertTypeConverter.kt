/*
 * Converts an Alert to a JSON string with Gson and parses it back, so Room can keep it in a single
 * column. A null Alert or string passes through as null in both directions.
 */
package com.landerex.fm.db

import androidx.room.TypeConverter
import com.google.gson.Gson

class AlertTypeConverter {
    @TypeConverter
    fun fromAlert(alert: Alert?):String? {
        if (alert == null) {
            return (null);
        }
        val gson = Gson()
        val json = gson.toJson(alert)
        return json
    }

    @TypeConverter
    fun toAlert(alertString: String?):Alert? {
        if (alertString == null) {
            return (null);
        }
        val gson = Gson()
        val type = Alert::class.java
        val alert = gson.fromJson<Alert>(alertString, type)
        return alert
    }
}
