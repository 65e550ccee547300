/*
 * Holds a push message's extra fields, such as popup details, image and target URLs, message id
 * and text, and product info, all as nullable strings. Each field has an explicit column name
 * equal to its property name. ExtTypeConverter turns the whole object into one JSON string keyed
 * by those property names.
 */
package com.landerex.fm.db

import androidx.room.ColumnInfo

data class Ext(
        @ColumnInfo(name = "popupNo") val popupNo: String? ,
        @ColumnInfo(name = "popupBtnName") val popupBtnName: String? ,
        @ColumnInfo(name = "displayYn") val displayYn: String? ,
        @ColumnInfo(name = "imageUrl") val imageUrl: String? ,
        @ColumnInfo(name = "productDisplayinfo") val productDisplayinfo: String? ,
        @ColumnInfo(name = "messageid") val messageid: String? ,
        @ColumnInfo(name = "message") val message: String? ,
        @ColumnInfo(name = "productinfo") val productinfo: String? ,
        @ColumnInfo(name = "targetUrl") val targetUrl: String? ,
        @ColumnInfo(name = "popupLinkURL") val popupLinkURL: String? ,
        @ColumnInfo(name = "rejectText") val rejectText: String? ,
        @ColumnInfo(name = "popupid") val popupid: String? ,
        @ColumnInfo(name = "mlcYn") val mlcYn: String?
)
