/*
 * Room entity for the pushMsg table, with a nullable uid as primary key.
 */
package com.landerex.fm.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * messageID is not unique, so several rows may share one; lastDateInt is the integer the DAO
 * compares with a cutoff to keep or purge rows, and read starts false.
 */
@Entity(tableName = "pushMsg")
data class PushMsg(
    @PrimaryKey
    val uid: Int?,
    @ColumnInfo(name = "messageID")
    val messageID: String,
    @ColumnInfo(name = "message")
    val message: String,
    @ColumnInfo(name = "title")
    val title: String,
    @ColumnInfo(name = "alert")
    val alert: String,
    @ColumnInfo(name = "imageLink")
    val imageLink: String,
    @ColumnInfo(name = "receivedDate")
    val receivedDate: String,
    @ColumnInfo(name = "receivedTime")
    val receivedTime: String,
    @ColumnInfo(name = "lastDateInt")
    val lastDateInt: Int,
    @ColumnInfo(name = "read")
    var read: Boolean = false
)
