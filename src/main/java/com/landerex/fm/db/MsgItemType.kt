/*
 * One list entry: a fixed type tag plus optional message, styled text and index.
 */
package com.landerex.fm.db

import android.text.Spanned

data class MsgItemType(val type: Int,
                       var msg: PushMsg? = null,
                       var spannedText: Spanned? = null,
                       var msgIdx: Int = 0)
