/*
 * Defines a key-value storage block in which implementations supply typed get, set and remove by
 * string key. The interface builds named accessors on top of getString and setString, using keys
 * from Key, for the account, phone, push token, unique id, user id and user serial values. The
 * companion holds server type codes and other key strings and prefixes.
 */
package com.seldanex.core.repository.storage

import com.seldanex.core.block.UbBlock
import com.seldanex.core.repository.Key

interface UbStorageDao : UbBlock {
    companion object {
        /* common */
        const val TYPE_REAL_SERVER = 0x0000
        const val KEY_LAST_SERVER_TYPE = "KEY_LAST_SERVER_TYPE"

        const val TYPE_DEV_SERVER = 0x0001
        const val TYPE_STAGING_SERVER = 0x0002
        const val TYPE_NOT_SELECTED = 0x0003

        const val SERIAL_PREFIX = "serial_"
        const val APPTYPE_PREFIX = "A"

        const val KET_LAST_APP_TYPE = "KET_LAST_APP_TYPE"
    }

    /**
     * Reports the interface class, not the implementing class, so every implementation that does
     * not override it yields the same type.
     */
    override val type get() = UbStorageDao::class.java

    fun getInt(key: String, defaultValue: Int): Int

    fun getInt(key: String): Int?

    fun getLong(key: String): Long?

    fun getString(key: String): String?

    fun getStringSet(key: String): Set<String>?

    fun removeValue(key: String)

    fun setInt(key: String, value: Int?)

    fun setLong(key: String, value: Long?)

    fun setString(key: String, value: String?)

    fun setStringSet(key: String, value: Set<String>)

    fun getAccntNo(): String? = getString(Key.KEY_ACCNT_NO)

    fun getPhoneNumber(): String? = getString(Key.KEY_PHONE_NUMBER)

    fun getPushToken(): String? {
        val pushToken = getString(Key.KEY_PUSH_TOKEN)
        // String?.equals is null-safe, so a null or empty stored token yields the literal
        // "PUSHKEY_NOTFOUND"; this method therefore never returns null despite its declared type.
        return if (pushToken.equals("") || pushToken.equals(null)) "PUSHKEY_NOTFOUND" else pushToken
    }

    fun getUniqueId(): String? = getString(Key.KEY_UNIQUE_ID)

    fun getUserId(): String? = getString(Key.KEY_USER_ID)

    fun getUserSerial(): String? = getString(Key.KEY_USER_SERIAL)

    fun getZ_userId(): String? = getString(Key.KEY_ZERO_POINT_USERID)

    fun setAccntNo(value: String?) = setString(Key.KEY_ACCNT_NO, value)

    fun setPhoneNumber(value: String?) = setString(Key.KEY_PHONE_NUMBER, value)

    fun setPushToken(value: String?) = setString(Key.KEY_PUSH_TOKEN, value)

    fun setUniqueId(value: String?) = setString(Key.KEY_UNIQUE_ID, value)

    fun setUserId(value: String?) = setString(Key.KEY_USER_ID, value)

    fun setUserSerial(value: String?) = setString(Key.KEY_USER_SERIAL, value)

    fun setZ_userId(value: String?) = setString(Key.KEY_ZERO_POINT_USERID, value)
}
