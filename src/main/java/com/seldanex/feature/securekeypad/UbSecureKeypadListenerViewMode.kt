package com.seldanex.feature.securekeypad

/**
 * Gets the events of a keypad shown natively: each key, and next/previous/done.
 */
interface UbSecureKeypadListenerViewMode {
    fun onSecureKeypadEvent(name: String, index: Int, value: String?, altValue: String?)
    fun onNextFocus(name: String)
    fun onPrevFocus(name: String)
    fun onDone(name: String)
}
