package com.landerex.fm.util

import android.content.Context

object UiUtil {
    /** The message box lists at most this many of the newest messages. */
    private const val PUSH_MSG_COUNT = 100

    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun pushMsgCount(): Int = PUSH_MSG_COUNT
}
