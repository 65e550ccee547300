/*
 * Encrypts a byte array under a public key through DS_RSAEncrypt.AsymEncrypt, after replacing ten
 * bracket-like symbols with digits in a working copy. Both overloads run the same steps:
 * substitute into the copy, encrypt, reverse the substitution in the copy, encrypt again, then
 * clear the copy and return the first ciphertext. They differ only at the end. The two-argument
 * overload always calls System.gc() and sleeps 500 ms, while the flagged one does so only when
 * finalFlag is true.
 */
package com.seldanex.core.security

import com.dreamsecurity.mobile.DS_RSAEncrypt
import com.seldanex.core.exception.UbmException
import com.seldanex.core.util.clear

class UbRsaEncrypterImpl : UbRsaEncrypter {
    @Throws(UbmException.FailToRsaEncrypt::class, InterruptedException::class)
    override fun encrypt(
        data: ByteArray,
        publicKey: ByteArray
    ): ByteArray {
        var char: Char
        // Working copy of the same length; the caller's data array is never written.
        val baReqBodCard1 =
            ByteArray(data.size)
        // Bracket-like characters are replaced by digits before encryption
        for (i in data.indices) {
            char = data[i].toString().toInt().toChar()
            baReqBodCard1[i] = when (char) {
                '(' -> '1'
                ')' -> '2'
                '[' -> '3'
                ']' -> '4'
                '{' -> '5'
                '}' -> '6'
                '<' -> '7'
                '>' -> '8'
                '~' -> '9'
                '^' -> '0'
                else -> data[i].toInt().toChar()
            }.code.toByte()
        }
        // An empty key throws with a message before the library is called; a null result throws
        // without one.
        val asymEncrypt = DS_RSAEncrypt.AsymEncrypt(
            publicKey.takeIf { it.isNotEmpty() }
                ?: throw UbmException.FailToRsaEncrypt("Public key is missing."),
            baReqBodCard1
        ) ?: throw UbmException.FailToRsaEncrypt()
        // Digits are mapped back, then the buffer is encrypted again and cleared
        for (i in data.indices) {
            baReqBodCard1[i] = when (baReqBodCard1[i].toString().toInt().toChar()) {
                ('1') -> '('
                ('2') -> ')'
                ('3') -> '['
                ('4') -> ']'
                ('5') -> '{'
                ('6') -> '}'
                ('7') -> '<'
                ('8') -> '>'
                ('9') -> '~'
                ('0') -> '^'
                else -> baReqBodCard1[i].toInt().toChar()
            }.code.toByte()
        }
        DS_RSAEncrypt.AsymEncrypt(
            publicKey,
            baReqBodCard1
        )
        clear(baReqBodCard1)
        System.gc()
        // Blocks the calling thread for half a second and can throw InterruptedException, hence
        // its @Throws entry.
        Thread.sleep(500L)
        // Returns the ciphertext of the substituted buffer, not of the restored one.
        return asymEncrypt
    }

    @Throws(UbmException.FailToRsaEncrypt::class, InterruptedException::class)
    override fun encrypt(
        data: ByteArray,
        publicKey: ByteArray,
        finalFlag: Boolean
    ): ByteArray {
        var char: Char
        val baReqBodCard1 =
            ByteArray(data.size)
        // Bracket-like characters are replaced by digits before encryption
        for (i in data.indices) {
            char = data[i].toString().toInt().toChar()
            baReqBodCard1[i] = when (char) {
                '(' -> '1'
                ')' -> '2'
                '[' -> '3'
                ']' -> '4'
                '{' -> '5'
                '}' -> '6'
                '<' -> '7'
                '>' -> '8'
                '~' -> '9'
                '^' -> '0'
                else -> data[i].toInt().toChar()
            }.code.toByte()
        }
        val asymEncrypt = DS_RSAEncrypt.AsymEncrypt(
            publicKey.takeIf { it.isNotEmpty() }
                ?: throw UbmException.FailToRsaEncrypt("Public key is missing."),
            baReqBodCard1
        ) ?: throw UbmException.FailToRsaEncrypt()
        // Digits are mapped back, then the buffer is encrypted again and cleared
        for (i in data.indices) {
            baReqBodCard1[i] = when (baReqBodCard1[i].toString().toInt().toChar()) {
                ('1') -> '('
                ('2') -> ')'
                ('3') -> '['
                ('4') -> ']'
                ('5') -> '{'
                ('6') -> '}'
                ('7') -> '<'
                ('8') -> '>'
                ('9') -> '~'
                ('0') -> '^'
                else -> baReqBodCard1[i].toInt().toChar()
            }.code.toByte()
        }
        DS_RSAEncrypt.AsymEncrypt(
            publicKey,
            baReqBodCard1
        )
        clear(baReqBodCard1)
        // With finalFlag false the method returns right after clearing, with no GC request or
        // pause.
        if (finalFlag) {
            System.gc()
            Thread.sleep(500L)
        }
        return asymEncrypt
    }
}
