/*
 * Thin wrappers over android.util.Log that each write at once with the given tag. d and log both
 * log at debug level, and json logs at debug under the fixed tag DebugLog.
 */
package com.landerex.fm.util

import android.util.Log

/**
 * The app's log. Callers use it both directly (`DebugLog.logDebug`) and through `DebugLog.logger`.
 */
object DebugLog {
    val logger: DebugLog get() = this

    fun logDebug(tag: String, msg: String) { Log.d(tag, msg) }
    fun logErrorWithTag(tag: String, msg: String) { Log.e(tag, msg) }
    fun logInfo(tag: String, msg: String) { Log.i(tag, msg) }
    fun logWarning(tag: String, msg: String) { Log.w(tag, msg) }
    fun logVerboseWithTag(tag: String, msg: String) { Log.v(tag, msg) }
    fun d(tag: String, msg: String) { Log.d(tag, msg) }
    fun log(tag: String, msg: String) { Log.d(tag, msg) }
    fun json(json: String) { Log.d("DebugLog", json) }
}
