@file:JvmName("Cipher")

package com.seldanex.feature.base.sharedpreference.security

const val KEY_SIZE = 16

/** Decodes an encoded string by XOR, going from the last character backwards with alternating keys 0x33 and 0x1a. */
fun decodeString(o: Any): String {
    val s = o as String
    val chars = CharArray(s.length)
    var i = s.length - 1
    while (i >= 0) {
        chars[i] = (s[i].code xor 0x33).toChar()
        if (i - 1 >= 0) {
            chars[i - 1] = (s[i - 1].code xor 0x1a).toChar()
        }
        i -= 2
    }
    return String(chars)
}
