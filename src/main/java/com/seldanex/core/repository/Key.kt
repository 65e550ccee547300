/*
 * Holds the string keys used to store and look up saved user, device and transaction values. Each
 * key is a @JvmField val, so Java callers read it as a plain static field on Key rather than
 * through a getter.
 */
package com.seldanex.core.repository

object Key {
    @JvmField
    val KEY_USER_SERIAL = "serialNo"
    @JvmField
    val KEY_PUSH_TOKEN = "pushToken"
    @JvmField
    val KEY_USER_ID = "userId"
    @JvmField
    val KEY_PHONE_NUMBER = "savedPhoneNumber"
    @JvmField
    val KEY_UNIQUE_ID = "uuid"
    @JvmField
    val KEY_ZERO_POINT_USERID = "z_userid"
    @JvmField
    val KEY_ACCNT_NO = "AccntNo"
    @JvmField
    val KEY_CALPOS_DATA = "calposData"
    @JvmField
    val KEY_CALPOS_LAST_SEQNO = "lastSeqNo"
    @JvmField
    val KEY_LAST_SCAN_STOP_TIMESTAMP = "last_scan_stop_time"
    @JvmField
    val KEY_TID = "tid"
    @JvmField
    val KEY_SNO = "sno"
    @JvmField
    val KEY_AMOUNT = "amount"
    @JvmField
    val KEY_PASS = "pass"
    @JvmField
    val KEY_TRY_COUNT = "lockCount"
}
