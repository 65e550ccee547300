/*
 * Holds a push alert's title and body, both nullable text columns.
 */
package com.landerex.fm.db

import androidx.room.ColumnInfo

data class Alert (
    @ColumnInfo val title: String?,
    @ColumnInfo val body: String?
)
