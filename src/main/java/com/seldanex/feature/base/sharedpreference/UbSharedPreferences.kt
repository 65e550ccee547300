/*
 * Wraps a SharedPreferences so callers keep one object while the backing store switches from a
 * plain file to UbEncryptedSharedPreferenceOver23. Every read, edit and listener call goes to
 * whichever store prefs holds at that moment. migrateEncryptedSharedPreferences copies the plain
 * values across and swaps prefs, and listeners registered before the swap stay on the old store.
 */
package com.seldanex.feature.base.sharedpreference

import android.content.Context
import android.content.SharedPreferences

fun getUbSharedPreferences(context: Context, name: String, mode: Int): UbSharedPreferences =
    UbSharedPreferences(context, name, mode)

/**
 * The storage's preferences: plain ones until migrateEncryptedSharedPreferences moves their values
 * into UbEncryptedSharedPreferenceOver23 and keeps to it from then on.
 */
class UbSharedPreferences(private val context: Context, private val name: String, mode: Int) : SharedPreferences {
    private var prefs: SharedPreferences = context.getSharedPreferences(name, mode)

    fun migrateEncryptedSharedPreferences() {
        // Values already encrypted (the keyset is there when both stores share one file) stay
        if (prefs.contains(ENCRYPTED_KEYSET)) {
            // Here only the store is swapped; nothing is copied or removed.
            prefs = UbEncryptedSharedPreferenceOver23(context, name)
            return
        }
        // The values are copied before any write, so the loop and the removal below see exactly
        // what was read here.
        val values = prefs.all.toMap()
        val encrypted = UbEncryptedSharedPreferenceOver23(context, name)
        val editor = encrypted.edit()
        // Each value keeps its key and its type; members of a string set pass through toString,
        // and a value of any other type is not copied.
        for ((key, value) in values) {
            when (value) {
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Set<*> -> editor.putStringSet(key, value.map { it.toString() }.toSet())
            }
        }
        // commit writes synchronously, so the encrypted copy is stored before the plain values are
        // removed.
        editor.commit()
        // The plain values go only once the encrypted store holds them
        val plainEditor = prefs.edit()
        values.keys.forEach { plainEditor.remove(it) }
        plainEditor.commit()
        // From here on, every call on this wrapper, edit included, goes to the encrypted store.
        prefs = encrypted
    }

    override fun getAll(): MutableMap<String, *> = prefs.all
    override fun getString(key: String?, defValue: String?): String? = prefs.getString(key, defValue)
    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? =
        prefs.getStringSet(key, defValues)
    override fun getInt(key: String?, defValue: Int): Int = prefs.getInt(key, defValue)
    override fun getLong(key: String?, defValue: Long): Long = prefs.getLong(key, defValue)
    override fun getFloat(key: String?, defValue: Float): Float = prefs.getFloat(key, defValue)
    override fun getBoolean(key: String?, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)
    override fun contains(key: String?): Boolean = prefs.contains(key)
    // Returns the current store's editor, so an editor taken before the migration still writes to
    // the plain file.
    override fun edit(): SharedPreferences.Editor = prefs.edit()
    override fun registerOnSharedPreferenceChangeListener(l: SharedPreferences.OnSharedPreferenceChangeListener?) =
        prefs.registerOnSharedPreferenceChangeListener(l)
    override fun unregisterOnSharedPreferenceChangeListener(l: SharedPreferences.OnSharedPreferenceChangeListener?) =
        prefs.unregisterOnSharedPreferenceChangeListener(l)

    companion object {
        // EncryptedSharedPreferences' own entry for its keyset
        private const val ENCRYPTED_KEYSET = "__androidx_security_crypto_encrypted_prefs_key_keyset__"
    }
}
