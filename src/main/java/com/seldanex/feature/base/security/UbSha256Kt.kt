/*
 * Digest helpers and a standalone two-key character decoder. The two toSha256 functions get their
 * algorithm name from different decoders, UbAppInitializer.decodeString and xorDecode, and build a
 * new MessageDigest on every call, so no state is shared between calls. toSha256HexString hashes
 * via the ByteArray version and turns the UbByte hex bytes into a String.
 */
package com.seldanex.feature.base.security

import com.seldanex.core.util.bytes.UbByte
import com.seldanex.core.util.clear
import com.seldanex.feature.base.attacher.UbAppInitializer
import com.seldanex.feature.base.sharedpreference.security.xorDecode
import java.nio.charset.Charset
import java.security.MessageDigest

fun ByteArray.toSha256() = MessageDigest.getInstance(UbAppInitializer.decodeString("")).digest(this)

// Decodes a masked string from the end, alternating two XOR keys per character.
fun decodeMaskedString(obfuscated: Any): String{
    val string = obfuscated as String

    val decode = CharArray(string.length)
    // As in the other decoder, the last position takes the first key: for length 3, positions 2
    // and 0 use 0x47 and position 1 uses 0x25.
    var index = string.length - 1
    while (index >= 0) {
        decode[index] = (string[index].code xor 0x47).toChar()
        if (index - 1 < 0) {
            break
        }
        decode[index - 1] = (string[index - 1].code xor 0x25).toChar()
        index -= 2
    }

    return String(decode)
}


/**
 * The string is encoded with the given charset, UTF-8 by default, before hashing.
 */
fun String.toSha256(charset: Charset = Charsets.UTF_8) =
    MessageDigest.getInstance(xorDecode("")).digest(this.toByteArray(charset))

fun ByteArray.toSha256HexString(): String {
    val hexBytes = UbByte.toHexBytes(this.toSha256())
    val hex = String(hexBytes, Charsets.UTF_8)
    // Runs only after the String is built, which copies the bytes, so whatever clear does to the
    // buffer cannot change the returned hex.
    hexBytes.clear()
    return hex
}
