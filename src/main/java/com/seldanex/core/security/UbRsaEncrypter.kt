/*
 * Declares an RSA encryption block that encrypts a byte array under a public key and reports the
 * interface class as its type.
 */
package com.seldanex.core.security

import com.seldanex.core.block.UbBlock
import com.seldanex.core.exception.UbmException

interface UbRsaEncrypter : UbBlock {
    override val type: java.lang.Class<UbRsaEncrypter> get() {
        return UbRsaEncrypter::class.java
    }

    @Throws(UbmException.FailToRsaEncrypt::class, InterruptedException::class)
    fun encrypt(
        data: ByteArray,
        publicKey: ByteArray
    ): ByteArray

    /**
     * In UbRsaEncrypterImpl, finalFlag chooses whether the trailing GC request and pause run.
     */
    @Throws(UbmException.FailToRsaEncrypt::class, InterruptedException::class)
    fun encrypt(
        data: ByteArray,
        publicKey: ByteArray,
        finalFlag: Boolean
    ): ByteArray
}
