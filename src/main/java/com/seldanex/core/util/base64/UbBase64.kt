/*
 * Contract for Base64 codecs; the String form of encode turns the text into UTF-8 bytes and hands
 * them to the ByteArray form.
 */
package com.seldanex.core.util.base64

import com.seldanex.core.block.UbBlock

interface UbBase64 : UbBlock {
    override val type: Class<UbBase64>
        get() = UbBase64::class.java

    fun decode(str: String, isRSA: Boolean = false): ByteArray

    fun encode(str: String): ByteArray {
        return encode(str.toByteArray())
    }

    fun encode(bytes: ByteArray): ByteArray
}
