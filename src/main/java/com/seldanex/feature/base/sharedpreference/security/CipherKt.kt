package com.seldanex.feature.base.sharedpreference.security

// The names the callers use for the string decoder of Cipher.kt
fun xorDecode(o: Any): String = decodeString(o)
fun k(o: Any): String = decodeString(o)
fun String.xorDecode(): String = decodeString(this)

object CipherKt {
    @JvmStatic fun k(o: Any): String = decodeString(o)
}
