/*
 * Room row shape for a push payload: every field is a nullable text column, and the embedded Ext's
 * fields are flattened into the same row rather than stored in another table.
 */
package com.landerex.fm.db

import androidx.room.ColumnInfo
import androidx.room.Embedded

data class Mps(
    @ColumnInfo(name = "db_in") val db_in: String?,
    @ColumnInfo(name = "cuid") val cuid: String?,
    @ColumnInfo(name = "sms") val sms: String?,
    @ColumnInfo(name = "pushkey") val pushkey: String?,
    @ColumnInfo(name = "seqno") val seqno: String?,
    @ColumnInfo(name = "senddate") val senddate: String?,
    @ColumnInfo(name = "sender") val sender: String?,
    @ColumnInfo(name = "psid") val psid: String?,
    @Embedded val ext: Ext?
)
