/*
 * Declares a repository for the saved serial, phone number and unique id, with no get argument.
 * Callers read through getSavedAuthInfo, write a ToSet through saveAuthInfo and clear through
 * deleteAuthInfo, and each call answers through a success or a fail callback.
 */
package com.seldanex.common.auth

import com.seldanex.core.repository.Key
import com.seldanex.core.repository.repo.None
import com.seldanex.core.repository.repo.Repo
import com.seldanex.core.repository.repo.RepoError
import com.seldanex.core.repository.storage.UbStorageDao

/**
 * The user's saved serial, phone number and unique id.
 */
interface SavedAuthInfoRepo :
    Repo<None, SavedAuthInfoRepo.ToSet, SavedAuthInfoRepo.ToDelete, SavedAuthInfoRepo.ToReturn> {

    interface ToSet : Repo.ToSet {
        fun set(dao: UbStorageDao)
    }

    interface ToDelete : Repo.ToDelete {
        /**
         * The default delete removes the serial, phone number and unique id keys from the given
         * storage, one call for each key.
         */
        fun delete(dao: UbStorageDao) {
            dao.removeValue(Key.KEY_USER_SERIAL)
            dao.removeValue(Key.KEY_PHONE_NUMBER)
            dao.removeValue(Key.KEY_UNIQUE_ID)
        }
    }

    interface ToReturn : Repo.ToReturn {
        val serial: String
        val phoneNumber: String
        val uniqueId: String
    }

    fun deleteAuthInfo(success: () -> Unit, fail: (RepoError) -> Unit)

    fun getSavedAuthInfo(success: (ToReturn) -> Unit, fail: (RepoError) -> Unit)

    fun saveAuthInfo(toSet: ToSet, success: () -> Unit, fail: (RepoError) -> Unit)
}
