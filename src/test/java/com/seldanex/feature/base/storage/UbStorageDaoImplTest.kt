/*
 * Tests UbStorageDaoImpl: the defaults of an empty store, a one-time move of values from a plain
 * preferences file into the encrypted store, and the start-up move of values from the older
 * MocaDBManager database. The first move is tried against a failing key store, which must throw
 * and leave the plain values in place, then against a working one, after which the plain file no
 * longer holds them. An instance opened later reads the same values.
 */
package com.seldanex.feature.base.storage

import android.content.Context
import com.seldanex.common.init.UbInitializer
import com.seldanex.core.Ubm
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.mod.a11.legacy.MocaDBManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import startup.SdkInitializer
import java.security.GeneralSecurityException
import java.security.Security

@RunWith(RobolectricTestRunner::class)
class UbStorageDaoImplTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun emptyStorage() {
        val storage = UbStorageDaoImpl(context)
        assertNull(storage.getString("missing"))
        assertEquals(0, storage.getInt("missing"))
        // getPushToken falls back to this marker instead of null.
        assertEquals("PUSHKEY_NOTFOUND", storage.getPushToken())
    }

    @Test
    fun plainValuesMoveIntoTheEncryptedStoreOnce() {
        val plain = context.getSharedPreferences(UbStorageDaoImpl(context).fileName, 0)
        // commit writes synchronously, so the constructors below see these values.
        plain.edit().clear().putString("serialNo", "S-9").putInt("count", 3).commit()
        // A key store that fails leaves the plain values for the next start
        val keyStore = Security.getProvider("AndroidKeyStore")
        // Without the provider the encrypted store cannot open; it is added back in finally so the
        // rest of the test has it.
        Security.removeProvider("AndroidKeyStore")
        try {
            assertThrows(GeneralSecurityException::class.java) { UbStorageDaoImpl(context) }
        } finally {
            Security.addProvider(keyStore)
        }

        val storage = UbStorageDaoImpl(context)
        assertEquals("S-9", storage.getUserSerial())
        assertEquals(3, storage.getInt("count"))
        // The key has left the plain file after the move, so a later instance has nothing to move
        // again.
        assertFalse(plain.all.containsKey("serialNo"))
        storage.setStringSet("set", setOf("a"))

        val again = UbStorageDaoImpl(context)
        assertEquals("S-9", again.getUserSerial())
        assertEquals(setOf("a"), again.getStringSet("set"))
    }

    @Test
    fun startMovesTheOldDatabaseValuesIntoStorage() {
        MocaDBManager(context).apply {
            setSerialNumber("S-OLD")
            setPhoneNumber("01012345678")
            // The text "null" stored as the device id comes back from getUniqueId as a real null
            // after start.
            setUniqueDeviceID("null")
        }
        SdkInitializer.initialize(context)
        var done = false
        // The first lambda is the completion callback, and it must have run by the time initialize
        // returns.
        Ubm.getBlock(UbInitializer::class.java).initialize({ done = true }, { })
        assertTrue(done)
        val storage = Ubm.getBlock(UbStorageDao::class.java)
        assertEquals("S-OLD", storage.getUserSerial())
        assertEquals("01012345678", storage.getPhoneNumber())
        assertNull(storage.getUniqueId())
    }
}
