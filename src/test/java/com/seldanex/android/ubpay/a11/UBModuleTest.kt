/*
 * Checks the payment module UBModule on top of the block registry in Ubm. SdkInitializer registers
 * the blocks before each test; Ubm.getBlock returns a registered block and throws NoSuchBlock once
 * the registry is cleared. The module is then driven through its public calls. The auth check
 * reads the user serial from the storage block, and a checkout starts UbA11MainActivity for a
 * result. The result intent becomes a callback carrying values remembered from the start call, and
 * push tokens are written to storage.
 */
package com.seldanex.android.ubpay.a11

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.seldanex.android.ubpay.ui.IFUrlShemeResultCallback
import com.seldanex.android.ubpay.ui.UbA11MainActivity
import com.seldanex.common.init.UbInitializer
import com.seldanex.core.Ubm
import com.seldanex.core.block.UbBlock
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.exception.UbmException
import com.seldanex.core.repository.device.UbDeviceDao
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.core.security.UbRsaEncrypter
import com.seldanex.core.util.base64.UbBase64
import com.seldanex.core.util.log.UbLog
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.permission.UbPermission
import com.seldanex.feature.base.push.UbPush
import com.seldanex.feature.base.storage.UbStorageDaoImpl
import com.seldanex.feature.base.util.rsablock.UbRsaEncoder
import com.seldanex.feature.sms.UbAppHashHelper
import com.seldanex.feature.sms.UbSmsRetriever
import com.seldanex.feature.ubmcall.UbmcallFactory
import com.seldanex.feature.ubmcall.Ubmcall_action
import com.seldanex.feature.ui.UbActivityLifeCycle
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.UbUiSetting
import com.seldanex.feature.ui.dialog.UbDialog
import com.seldanex.feature.ui.web.UbWebOptionContainer
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import com.seldanex.mod.a11.legacy.UbLegacy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import startup.SdkInitializer

@RunWith(RobolectricTestRunner::class)
class UBModuleTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The values passed when a checkout starts come back from this same instance in onUBpayResult.
     */
    private val module = UBModule.getUBpayModule()

    @Before
    fun start() {
        // Runs before each test, so the registry is filled again even after a test has cleared it.
        SdkInitializer.initialize(context)
    }

    @Test
    fun startRegistersEveryBlockAndTheServerType() {
        // getBlock throws for a class that is not registered, so fetching each listed class checks
        // that all of them were registered.
        listOf<Class<out UbBlock>>(
            UbLog::class.java, UbActivityHolder::class.java, UbUiSetting::class.java, UbDialog::class.java,
            UbWebViewGateway::class.java, UbWebOptionContainer::class.java, UbmcallFactory::class.java,
            UbPermission::class.java, UbBase64::class.java, UbDeviceDao::class.java, UbRsaEncrypter::class.java,
            UbRsaEncoder::class.java, UbInitializer::class.java, UbActivityLifeCycle::class.java, UbAppConfig::class.java,
            UbPush::class.java, UbStorageDao::class.java, UbSmsRetriever::class.java, UbLegacy::class.java
        ).forEach { Ubm.getBlock(it) }
        val storage = Ubm.getBlock(UbStorageDao::class.java)
        // The server type is stored under a key prefixed with A11, and it starts at the live
        // setting.
        assertEquals(UBModule.SERVER_TYPE_LIVE, storage.getInt("A11" + UbStorageDao.KEY_LAST_SERVER_TYPE))
        // the SMS block hands the app hash to the device block
        assertEquals(UbAppHashHelper(context).appSignatures, Ubm.getBlock(UbDeviceDao::class.java).appHash)
        assertEquals("1.2", module.getUBVer())
    }

    @Test(expected = UbmException.NoSuchBlock::class)
    fun noBlockAfterTheRegistryIsCleared() {
        Ubm.unregisterAllBlocks()
        Ubm.getBlock(UbStorageDao::class.java)
    }

    @Test
    fun isAuthFollowsTheStoredSerial() {
        // With no user serial stored the module is not authenticated; storing one makes it
        // authenticated.
        assertFalse(module.isAuth())
        Ubm.getBlock(UbStorageDao::class.java).setUserSerial("S-1")
        assertTrue(module.isAuth())
    }

    @Test
    fun paymentScreenOpensForAResultAndTheResultReachesTheCallback() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Request code 7 and the T100 argument reach the started intent. The last two arguments
        // are kept and come back later as the callback's status and message.
        module.startUBpayWithCheckoutItemBySchemeCall(host, 7, "T100", "app", "back://done")
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(UbA11MainActivity::class.java.name, started.intent.component!!.className)
        assertEquals(7, started.requestCode)
        assertEquals("T100", started.intent.getStringExtra(UbMainActivity.START_URL))

        val got = ArrayList<String>()
        val callback = object : IFUrlShemeResultCallback {
            override fun onUBPayResult(status: String, message: String, data: String) {
                got += listOf(status, message, data)
            }
        }
        // A result intent without ACTION_RESULT does not call back.
        module.onUBpayResult(Intent(), callback)
        assertTrue(got.isEmpty())
        // With ACTION_RESULT present, the callback gets the two kept values followed by the result
        // JSON.
        module.onUBpayResult(Intent().putExtra(Ubmcall_action.ACTION_RESULT, "{\"ok\":1}"), callback)
        assertEquals(listOf("app", "back://done", "{\"ok\":1}"), got)
    }

    @Test
    fun paymentPushIsToldApart() {
        assertTrue(module.isUbpayPush(mapOf("" to "1", "title" to "Paid")))
        // A push carrying only a title is not taken as a payment push.
        assertFalse(module.isUbpayPush(mapOf("title" to "other app")))
    }

    @Test
    fun pushTokenIsStoredWithAndWithoutTheStorageBlock() {
        // With the storage block registered, the token lands in it.
        module.syncPushToken(context, "token-1")
        assertEquals("token-1", Ubm.getBlock(UbStorageDao::class.java).getPushToken())
        // With the registry cleared, the token still reaches the storage that a freshly built
        // UbStorageDaoImpl reads.
        Ubm.unregisterAllBlocks()
        module.syncPushToken(context, "token-2")
        assertEquals("token-2", UbStorageDaoImpl(context).getPushToken())
    }
}
