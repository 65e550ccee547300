/*
 * Stub UbStorageDao that stores nothing: every setter and removeValue discard their input, and
 * every getter returns a fixed value regardless of key, so a read never reflects an earlier write.
 */
package com.seldanex.core.repository.storage

class SampleUbStorageDaoImpl : UbStorageDao {
    override fun getInt(key: String, defaultValue: Int): Int {
        // Returns 0 even when defaultValue differs.
        return 0
    }

    override fun getInt(key: String): Int? {
        return 0
    }

    override fun getLong(key: String): Long? {
        return 0
    }

    override fun getString(key: String): String? {
        return ""
    }

    override fun getStringSet(key: String): Set<String>? {
        return mutableSetOf()
    }

    override fun removeValue(key: String) {}

    override fun setInt(key: String, value: Int?) {}

    override fun setLong(key: String, value: Long?) {}

    override fun setString(key: String, value: String?) {}

    override fun setStringSet(key: String, value: Set<String>) {}
}
