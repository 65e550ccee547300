/*
 * Room entity for uracleMsg; Aps and Mps fields flatten into its columns, giving the senddate
 * column.
 */
package com.landerex.fm.db

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "uracleMsg")
data class UraclePushMsg(
    @PrimaryKey val uid: Int?,
    @Embedded val aps: Aps?,
    @Embedded val mps: Mps?,
    @ColumnInfo(name = "read")
    var read: Boolean = false
)
