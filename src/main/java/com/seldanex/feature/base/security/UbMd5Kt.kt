/*
 * Hash helpers over byte arrays and strings, plus a standalone two-key character decoder. toMd5
 * encodes the string with the platform default charset, hashes it through toMd5Hash, then renders
 * each digest byte as hex and uppercases the result. toMd5Hash obtains its MessageDigest from a
 * name returned by UbPushMessage.decodeString. toMd5HashHex hashes the same way but leaves hex
 * rendering to UbByte.
 */
package com.seldanex.feature.base.security

import com.seldanex.core.util.bytes.UbByte
import com.seldanex.feature.base.push.UbPushMessage
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun String.toMd5(): String {
    return try {
        val bs: ByteArray = this.toByteArray().toMd5Hash()
        val sb = StringBuilder()
        val length = bs.size
        for (i in 0 until length) {
            // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes 255 and
            // renders as "ff" instead of "ffffffff".
            var hex = Integer.toHexString(bs[i].toInt() and 0xFF)
            while (hex.length < 2) hex = "" + hex
            sb.append(hex)
        }
        sb.toString().uppercase()
    } catch (ex: NoSuchAlgorithmException) {
        ex.printStackTrace()
        ""
    }
}

// Decodes a masked string from the end, alternating two XOR keys per character.
fun decodeXorString(obfuscated: Any): String{
    // Any argument that is not a String throws ClassCastException here.
    val string = obfuscated as String

    val decode = CharArray(string.length)
    // The last character always takes the first key: for length 3, positions 2 and 0 use 0x41 and
    // position 1 uses 0x57.
    var index = string.length - 1
    while (index >= 0) {
        decode[index] = (string[index].code xor 0x41).toChar()
        if (index - 1 < 0) {
            break
        }
        decode[index - 1] = (string[index - 1].code xor 0x57).toChar()
        index -= 2
    }

    return String(decode)
}

fun ByteArray.toMd5Hash(): ByteArray {
    return try {
        val md = MessageDigest.getInstance(UbPushMessage.decodeString(""))
        // Resetting gives the digest a clean state before the whole array is fed in one update.
        md.reset()
        md.update(this, 0, this.size)
        md.digest()
    } catch (ex: Exception) {
        // Any failure, including an unknown algorithm name, prints the trace and yields an empty
        // array, so toMd5 would then return an empty string.
        ex.printStackTrace()
        "".toByteArray()
    }
}

fun ByteArray.toMd5HashHex(isUpper : Boolean = false): ByteArray {
    return UbByte.toHexBytes(this.toMd5Hash(),isUpper)
}
