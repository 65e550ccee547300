/*
 * Backs UbBase64 with java.util.Base64's basic codec, returning the encoded output as bytes rather
 * than a String.
 */
package com.seldanex.core.util.base64

import java.util.Base64

class UbBase64Impl : UbBase64 {

    override fun decode(str: String, isRSA: Boolean): ByteArray {
        return Base64.getDecoder().decode(str)
    }

    override fun encode(bytes: ByteArray): ByteArray {
        return Base64.getEncoder().encode(bytes)
    }
}
