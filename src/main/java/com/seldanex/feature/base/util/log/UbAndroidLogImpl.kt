/*
 * Sends messages to android.util.Log and drops those below the level a UbLogOption sets. Each call
 * compares the stored level with its own and tags the entry with TAG_LEVEL's name for that level.
 */
package com.seldanex.feature.base.util.log

import android.util.Log
import com.seldanex.core.util.log.LEVEL_D
import com.seldanex.core.util.log.LEVEL_E
import com.seldanex.core.util.log.LEVEL_I
import com.seldanex.core.util.log.LEVEL_V
import com.seldanex.core.util.log.LEVEL_W
import com.seldanex.core.util.log.TAG_LEVEL
import com.seldanex.core.util.log.UbLog
import com.seldanex.core.util.log.UbLogOption

/**
 * The log block on android.util.Log; a UbLogOption sets the lowest level printed.
 */
class UbAndroidLogImpl : UbLog {
    /**
     * Starts at LEVEL_V, the lowest level, so every level prints until attachOption sets another.
     */
    private var level = LEVEL_V

    override val optionType: Class<UbLogOption> get() = UbLogOption::class.java

    override fun attachOption(option: UbLogOption) {
        level = option.level
    }

    override fun v(message: String) { if (level <= LEVEL_V) Log.v(TAG_LEVEL[LEVEL_V], message) }
    override fun d(message: String) { if (level <= LEVEL_D) Log.d(TAG_LEVEL[LEVEL_D], message) }
    override fun i(message: String) { if (level <= LEVEL_I) Log.i(TAG_LEVEL[LEVEL_I], message) }
    override fun w(message: String) { if (level <= LEVEL_W) Log.w(TAG_LEVEL[LEVEL_W], message) }
    override fun e(message: String) { if (level <= LEVEL_E) Log.e(TAG_LEVEL[LEVEL_E], message) }

    /**
     * Prints the stack trace at error level, with the throwable's message as the text.
     */
    override fun printStackTrace(throwable: Throwable) {
        if (level <= LEVEL_E) Log.e(TAG_LEVEL[LEVEL_E], throwable.message, throwable)
    }
}
