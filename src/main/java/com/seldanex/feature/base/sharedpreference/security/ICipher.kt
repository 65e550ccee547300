/*
 * Declares a string-to-string encrypt and decrypt pair for cipher implementations.
 */
package com.seldanex.feature.base.sharedpreference.security

interface ICipher {

    fun encrypt(plain: String): String

    fun decrypt(encrypted: String): String
}
