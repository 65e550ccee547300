/*
 * Groups a push alert with its sound and badge, all nullable.
 */
package com.landerex.fm.db

import androidx.room.ColumnInfo
import androidx.room.Embedded

data class Aps (
    @Embedded val alert : Alert?,
    @ColumnInfo val sound: String? ,
    @ColumnInfo val badge: String?
)
