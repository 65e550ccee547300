/*
 * Stores, reads and deletes saved auth info (serial, phone number, unique id) in a UbStorageDao.
 * The public methods pass the work to BaseRepo's delete, get and set. The overrides report any
 * failure as a RepoException through fail. ToReturn reads all three values from the DAO when it is
 * constructed.
 */
package com.seldanex.common.auth

import com.seldanex.core.exception.UbmException
import com.seldanex.core.repository.repo.BaseRepo
import com.seldanex.core.repository.repo.None
import com.seldanex.core.repository.repo.RepoError
import com.seldanex.core.repository.repo.RepoException
import com.seldanex.core.repository.storage.UbStorageDao

/**
 * Each public operation runs through BaseRepo with runIfOnlyOnce = true, and its outcome comes back only
 * through the success or fail callback.
 */
class SavedAuthInfoRepoImpl(private val mDao: UbStorageDao) :
    BaseRepo<None, SavedAuthInfoRepo.ToSet, SavedAuthInfoRepo.ToDelete, SavedAuthInfoRepo.ToReturn>(),
    SavedAuthInfoRepo {

    override fun deleteAuthInfo(success: () -> Unit, fail: (RepoError) -> Unit) {
        // The anonymous ToDelete overrides nothing, so what gets removed is whatever
        // SavedAuthInfoRepo.ToDelete itself defines.
        delete(object : SavedAuthInfoRepo.ToDelete {}, { success() }, fail, runIfOnlyOnce = true)
    }

    override fun getSavedAuthInfo(success: (SavedAuthInfoRepo.ToReturn) -> Unit, fail: (RepoError) -> Unit) {
        get(None(), { success(it) }, fail, runIfOnlyOnce = true)
    }

    override fun saveAuthInfo(toSet: SavedAuthInfoRepo.ToSet, success: () -> Unit, fail: (RepoError) -> Unit) {
        set(toSet, { success() }, fail, runIfOnlyOnce = true)
    }

    override fun delete(toDelete: SavedAuthInfoRepo.ToDelete, success: () -> Unit, fail: (RepoError) -> Unit) {
        // Any Exception, including one from the DAO, is wrapped and sent to fail, and success runs
        // only if delete returns normally.
        try {
            toDelete.delete(mDao)
            success()
        } catch (e: Exception) {
            fail(RepoException(e))
        }
    }

    override fun get(toGet: None, success: (SavedAuthInfoRepo.ToReturn) -> Unit, fail: (RepoError) -> Unit) {
        try {
            // Only FailToGetSavedInfo is caught, so any other exception propagates. Because
            // success is inside the try, a FailToGetSavedInfo thrown by the callback also lands in
            // fail.
            success(ToReturn())
        } catch (info: UbmException.FailToGetSavedInfo) {
            fail(RepoException(info))
        }
    }

    override fun set(toSet: SavedAuthInfoRepo.ToSet, success: () -> Unit, fail: (RepoError) -> Unit) {
        try {
            toSet.set(mDao)
            success()
        } catch (e: Exception) {
            fail(RepoException(e))
        }
    }

    /**
     * This is an inner class so it can read mDao, and it captures the values once when
     * constructed.
     */
    inner class ToReturn : SavedAuthInfoRepo.ToReturn {
        override val serial: String
        override val phoneNumber: String
        override val uniqueId: String

        init {
            // The fields are checked in order, and the first null stops construction. For example,
            // if the serial is present but the phone number is null, the error names
            // "PhoneNumber".
            this.serial = mDao.getUserSerial() ?: throw UbmException.FailToGetSavedInfo("SerialNumber")
            this.phoneNumber = mDao.getPhoneNumber() ?: throw UbmException.FailToGetSavedInfo("PhoneNumber")
            this.uniqueId = mDao.getUniqueId() ?: throw UbmException.FailToGetSavedInfo("UniqueId")
        }
    }
}
