/*
 * Helpers for web pages: exact or substring checks of a string against a UbUrl, builders of script
 * text from encoded fragments, and decoding of strings masked by a per-position XOR.
 */
@file:JvmName("UbWebUtil")

package com.seldanex.feature.ui.web

import com.seldanex.feature.base.security.decodeXorString
import com.seldanex.feature.base.sharedpreference.security.xorDecode
import com.seldanex.feature.ui.web.url.UbUrl

fun String.isUrl(url: UbUrl): Boolean {
    return this == url.toString()
}

fun String.likeUrl(url: UbUrl): Boolean {
    return this.contains(url.toString())
}

/**
 * Function names are joined with an encoded separator, between an encoded prefix and a postfix
 * that wraps data; null data is treated as empty.
 */
fun jsFunction(functions: Array<String>, data: String? = ""): String {
    val postfix = xorDecode("") + (data ?: "") + decodeXorString("")
    return functions.joinToString(
            separator = xorDecode(""),
            prefix = decodeXorString(""),
            postfix = postfix,
            transform = { it }
    )
}

/**
 * A null value becomes empty, and the result always ends with a single quote.
 */
fun jsSetValueIntoName(name: String, index: Int, value: String? = ""): String {
    return decodeXorString("") + name + xorDecode("") + index + decodeXorString("") + (value ?: "") + '\''
}

/**
 * 字符串解码: 从末尾开始, 按位置交替与 0x5d / 0x2a 异或...
 */
fun decodeWebString(encoded: Any): String {
    // Input that is not a String throws ClassCastException. Working back from the end, the last
    // character is XORed with 0x5d, the one before with 0x2a, and so on. For length 3, index 2
    // uses 0x5d, index 1 uses 0x2a and index 0 uses 0x5d. For length 0 the loop never runs and an
    // empty string is returned.
    val text = encoded as String
    val length = text.length
    val chars = CharArray(length)
    var i = length - 1
    while (i >= 0) {
        chars[i] = (text[i].code xor 0x5d).toChar()
        val next = i - 1
        if (next < 0) {
            break
        }
        chars[next] = (text[next].code xor 0x2a).toChar()
        i = next - 1
    }
    return String(chars)
}
