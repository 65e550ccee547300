/*
 * Checks the RSA block with a freshly generated 2048-bit key pair: the block encrypts with the
 * public key's encoded bytes, and the plaintext is recovered with RSA/ECB/PKCS1Padding and the
 * private key. The block's output must therefore match that padding. An empty key must raise
 * FailToRsaEncrypt instead of returning.
 */
package com.seldanex.core.security

import com.seldanex.core.Ubm
import com.seldanex.core.exception.UbmException
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import startup.SdkInitializer
import java.security.KeyPairGenerator
import javax.crypto.Cipher

@RunWith(RobolectricTestRunner::class)
class UbRsaEncrypterImplTest {
    @Test
    fun rsaBlockEncryptsForTheKeyHolder() {
        SdkInitializer.initialize(RuntimeEnvironment.getApplication())
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val encrypted = Ubm.getBlock(UbRsaEncrypter::class.java).encrypt("card 1234".toByteArray(), keys.public.encoded)
        val plain = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }.doFinal(encrypted)
        assertArrayEquals("card 1234".toByteArray(), plain)
    }

    @Test(expected = UbmException.FailToRsaEncrypt::class)
    fun missingKeyFails() {
        // Built directly, without the SDK, so the error comes from the implementation itself.
        UbRsaEncrypterImpl().encrypt("1".toByteArray(), ByteArray(0))
    }
}
