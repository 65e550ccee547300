package com.seldanex.feature.securekeypad

/**
 * Gets the keypad's events (the JS to run in the page).
 */
interface UbSecureKeypadClickListener {
    fun onSecureKeypadEvent(event: String)
}
