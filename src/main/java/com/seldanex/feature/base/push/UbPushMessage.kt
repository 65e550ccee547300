/*
 * Holds the text of one push message as a data class, so equality and hashing depend on message
 * alone.
 */
package com.seldanex.feature.base.push

import com.seldanex.feature.base.sharedpreference.security.xorDecode

data class UbPushMessage(val message: String) {
    /**
     * Returns a decoded prefix, then the message, then a closing parenthesis.
     */
    override fun toString(): String {
        return xorDecode("") + message + ")"
    }

    companion object {
        // The names the callers use for the string decoder
        @JvmStatic fun decode(o: Any): String = xorDecode(o)
        /**
         * Every alias forwards its argument unchanged to xorDecode, so all of them return the same
         * result for the same input.
         */
        @JvmStatic fun decodeString(o: Any): String = xorDecode(o)
        @JvmStatic fun decodeXorString(o: Any): String = xorDecode(o)
        @JvmStatic fun k(o: Any): String = xorDecode(o)
    }
}
