/*
 * SharedPreferences that forwards every read, write and listener call to an
 * EncryptedSharedPreferences instance built once in the constructor. The store's file name is a
 * decoded prefix followed by the caller's file name, and its master key comes from
 * MasterKeys.getOrCreate with the AES256-GCM spec. Preference keys are encrypted with
 * deterministic AES256-SIV, so lookups by the same key find the same entry, and values are
 * encrypted with AES256-GCM. Callers see plain keys and values throughout.
 */
package com.seldanex.feature.base.sharedpreference

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.seldanex.feature.ui.dialog.UbDialogFactory

class UbEncryptedSharedPreferenceOver23 : SharedPreferences {

    private val mContext: Context
    private val delegate: SharedPreferences

    /**
     * EncryptedSharedPreferences.create can throw GeneralSecurityException or IOException; nothing
     * here catches them, so they reach whoever constructs this class.
     */
    constructor(mContext: Context, file: String) {
        this.mContext = mContext
        this.delegate = EncryptedSharedPreferences.create(
            UbDialogFactory.decodeString("") + file,
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            mContext,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    override fun contains(key: String?): Boolean {
        return delegate.contains(key)
    }

    /**
     * The editor comes from the encrypted store, so values written through it are encrypted on
     * apply or commit.
     */
    override fun edit(): SharedPreferences.Editor {
        return delegate.edit()
    }

    override fun getAll(): MutableMap<String, *> {
        return delegate.all
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return delegate.getBoolean(key, defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return delegate.getFloat(key, defValue)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return delegate.getInt(key, defValue)
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return delegate.getLong(key, defValue)
    }

    override fun getString(key: String?, defValue: String?): String? {
        return delegate.getString(key, defValue)
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return delegate.getStringSet(key, defValues)
    }

    /**
     * The listener is held by the delegate, so its callbacks receive the encrypted store rather
     * than this wrapper as their SharedPreferences argument.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        delegate.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener)
    }

}
