package com.seldanex.core.repository.storage

// The stored values in the property form the callers use
var UbStorageDao.userSerial: String?
    get() = getUserSerial()
    set(value) { setUserSerial(value) }

var UbStorageDao.phoneNumber: String?
    get() = getPhoneNumber()
    set(value) { setPhoneNumber(value) }

var UbStorageDao.pushToken: String?
    get() = getPushToken()
    set(value) { setPushToken(value) }

var UbStorageDao.z_userId: String?
    get() = getZ_userId()
    set(value) { setZ_userId(value) }
