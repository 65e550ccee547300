/*
 * After init, every call reads or writes one private SharedPreferences file named after the
 * package plus _preferences. Any getter or putter called before init throws, because prefs is
 * lateinit. Writes go through apply, so they are saved in the background.
 */
package com.landerex.fm.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own preferences. Callers use it both as `PreferenceStore.instance` and directly.
 */
object PreferenceStore {
    val instance: PreferenceStore get() = this
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getStringOrDefault(key: String, def: String): String = prefs.getString(key, def) ?: def
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
