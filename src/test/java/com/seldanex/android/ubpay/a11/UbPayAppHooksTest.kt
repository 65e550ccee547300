/*
 * Checks two ways the host app reaches the payment module under Robolectric: a bridge call from
 * MainActivity's web interface, and a new FCM token handed to the messaging service. Each test
 * first initializes the preference store and then the SDK. Results are read from the shadow's
 * started-activity record and from the storage block fetched with Ubm.getBlock.
 */
package com.seldanex.android.ubpay.a11

import com.landerex.fm.activity.MainActivity
import com.landerex.fm.service.CustomMessagingService
import com.landerex.fm.util.PreferenceStore
import com.seldanex.android.ubpay.ui.UbA11MainActivity
import com.seldanex.core.Ubm
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.feature.ui.UbMainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import startup.SdkInitializer

/** The app's joins to the payment module: the bridge's auth check and the FCM token. */
@RunWith(RobolectricTestRunner::class)
class UbPayAppHooksTest {
    @Before
    fun start() {
        // The preference store is set up before SDK initialization, and both run before every
        // test, so each test begins from a freshly initialized module.
        PreferenceStore.init(RuntimeEnvironment.getApplication())
        SdkInitializer.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun bridgeAuthCheckOpensThePaymentScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The auth check must start the payment screen for a result, with request code 102 and
        // UBModule.MAIN as its START_URL extra.
        main.getWebViewInterface().ubPayAuthCheck()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(UbA11MainActivity::class.java.name, started.intent.component!!.className)
        assertEquals(102, started.requestCode)
        assertEquals(UBModule.MAIN, started.intent.getStringExtra(UbMainActivity.START_URL))
    }

    @Test
    fun newFcmTokenReachesThePaymentStorage() {
        // The token goes in through onNewToken and is read back from the storage block, so the
        // hand-off is checked without a real push message.
        Robolectric.setupService(CustomMessagingService::class.java).onNewToken("fcm-1")
        assertEquals("fcm-1", Ubm.getBlock(UbStorageDao::class.java).getPushToken())
    }
}
