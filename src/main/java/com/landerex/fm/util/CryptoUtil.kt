/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both functions make the key from the UTF-8 bytes of the key string
 * and use the shared iv, so a value only decrypts with the same key and the same iv content it was
 * encrypted with. Each function catches every exception, logs it and returns an empty string
 * instead of throwing.
 */
package com.landerex.fm.util

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.apache.commons.codec.binary.Base64

/**
 * Mutable top-level array that both functions read, so assigning it changes every later encrypt
 * and decrypt call.
 */
var iv = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)

fun decrypt(text: String, key: String): String {
    try {
        var textBytes = text.toByteArray(Charsets.UTF_8)
        textBytes = Base64.decodeBase64(textBytes)
        val ivSpec = IvParameterSpec(iv)
        // The raw UTF-8 bytes become the key, and AES accepts only 16, 24 or 32 bytes, so a key of
        // any other length fails in init and the function returns "".
        val newKey = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec)
        // A wrong key or damaged input usually fails the padding check here; the plaintext bytes
        // are turned into text with the platform default charset.
        return String(cipher.doFinal(textBytes))
    } catch (e: UnsupportedEncodingException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: NoSuchAlgorithmException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: NoSuchPaddingException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: InvalidKeyException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: InvalidAlgorithmParameterException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: IllegalBlockSizeException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: BadPaddingException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: Exception) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    }
    return ""

}

fun encrypt(text: String, key: String): String {
    try {
        val textBytes = text.toByteArray(Charset.forName("UTF-8"))
        val ivSpec = IvParameterSpec(iv)
        val newKey = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
        val cipher =
            Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec)
        // PKCS5 always adds 1 to 16 bytes, so 5 plaintext bytes give one 16-byte block and 16
        // bytes give 32, and that result is then Base64-encoded.
        return String(Base64.encodeBase64(cipher.doFinal(textBytes)))
    } catch (e: UnsupportedEncodingException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: NoSuchAlgorithmException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: NoSuchPaddingException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: InvalidKeyException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: InvalidAlgorithmParameterException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: IllegalBlockSizeException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: BadPaddingException) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    } catch (e: Exception) {
        DebugLog.logger.logErrorWithTag("AES256Cipher", "exception: $e")
    }
    return ""
}
