/*
 * Implements the UbStorageDao key-value contract on one UbSharedPreferences instance, opened at
 * construction from the context, a decoded file name and mode 0. Its migration step runs in init,
 * so it finishes before any getter or setter can be called. Creating the object may throw
 * IOException or GeneralSecurityException. Every setter writes through edit() and apply(), and
 * null Int, Long and String values are stored as 0, 0L and an empty string.
 */
package com.seldanex.feature.base.storage

import android.content.Context
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.feature.base.sharedpreference.UbSharedPreferences
import com.seldanex.feature.base.sharedpreference.getUbSharedPreferences
import com.seldanex.feature.base.sys.geo.GpsUtil
import java.io.IOException
import java.security.GeneralSecurityException

class UbStorageDaoImpl @Throws(IOException::class, GeneralSecurityException::class) constructor(
    val mContext: Context
) : UbStorageDao {

    val fileName: String = GpsUtil.decodeString("")

    /**
     * Property initializers run in declaration order, so fileName is already set here; swapping
     * these two lines would pass an uninitialized name.
     */
    val mSharedPreferences: UbSharedPreferences = getUbSharedPreferences(mContext, fileName, 0)

    init {
        mSharedPreferences.migrateEncryptedSharedPreferences()
    }

    override fun getInt(key: String): Int {
        return mSharedPreferences.getInt(key, 0)
    }

    override fun setInt(key: String, value: Int?) {
        mSharedPreferences.edit().putInt(key, value ?: 0).apply()
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return mSharedPreferences.getInt(key, defaultValue)
    }

    /**
     * A missing key yields 0L, not null, even though the return type allows null.
     */
    override fun getLong(key: String): Long? {
        return mSharedPreferences.getLong(key, 0L)
    }

    override fun setLong(key: String, value: Long?) {
        mSharedPreferences.edit().putLong(key, value ?: 0L).apply()
    }

    override fun getString(key: String): String? {
        return mSharedPreferences.getString(key, null)
    }

    /**
     * A null value is written as an empty string, so a later getString returns that rather than
     * null.
     */
    override fun setString(key: String, value: String?) {
        mSharedPreferences.edit().putString(key, value ?: "").apply()
    }

    override fun getStringSet(key: String): Set<String>? {
        return mSharedPreferences.getStringSet(key, null)
    }

    override fun setStringSet(key: String, value: Set<String>) {
        mSharedPreferences.edit().putStringSet(key, value).apply()
    }

    override fun removeValue(key: String) {
        mSharedPreferences.edit().remove(key).apply()
    }
}
