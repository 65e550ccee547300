/*
 * Reads and writes string values in one private shared-preferences store. Each call reopens the
 * store, and a write is committed synchronously before putValue returns.
 */
package com.landerex.fm.common

import android.content.Context

object RichPushConfig {

    const val PREFS_NAME = "RICHPUSH_CONFIG"
    const val USER_ID_KEY = "RICHPUSH_USERID"
    const val PASSWORD_KEY = "RICHPUSH_PASSWORD"

    fun getValue(ac: Context, key: String?): String? {
        val sharedPrefs = ac.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A missing key yields an empty string, not null.
        return sharedPrefs.getString(key, "")
    }

    fun putValue(ac: Context, key: String?, value: String?) {
        val sharedPrefs = ac.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = sharedPrefs.edit()
        editor.putString(key, value)
        editor.commit()
    }
}
