/*
 * Tests MainActivity against the FmApiServer from ApiServerRule. Each test scripts the server
 * (release version and force flag, accepted signing keys, splash, close banner), starts the
 * activity, and polls the main looper until the server's answers show up as a dialog, preference
 * or cached file. start() builds the activity twice: the first, unstarted instance only supplies
 * getSignKey() so the key can be registered for the PlayStore market.
 */
package com.landerex.fm.activity

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.landerex.fm.R
import com.landerex.fm.common.CommonDialog
import com.landerex.fm.util.PreferenceStore
import com.landerex.fm.util.StoreType
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import com.landerex.fm.ApiServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main screen's server work at start (validation, update, push consent, splash) and at exit (close banner). */
@RunWith(RobolectricTestRunner::class)
class MainActivityServerTest {
    @get:Rule val api = ApiServerRule()
    /**
     * Read through a getter because the rule creates the server in before(), after this instance
     * is constructed.
     */
    private val server get() = api.server
    private val context get() = RuntimeEnvironment.getApplication()


    /**
     * Polls for up to 20 s, idling the main looper between checks so callbacks posted from network
     * threads run. It fails if the condition is still false at the end.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /** Starts the main screen with the app's own signing key valid for its market. */
    private fun start(): MainActivity {
        val probe = Robolectric.buildActivity(MainActivity::class.java).get()
        server.validKey(StoreType.PlayStore.storeName, probe.getSignKey())
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Null until a dialog has been shown, or when the latest one is not a CommonDialog.
     */
    private fun latestDialog(): CommonDialog? = ShadowDialog.getLatestDialog() as? CommonDialog

    private fun message(dialog: CommonDialog) = dialog.findViewById<TextView>(R.id.message_tv).text.toString()

    /**
     * A 4x4 JPEG encoded with ImageIO, served as the splash or banner image.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", it)
    }.toByteArray()

    @Test
    fun forcedUpdateLeadsOnlyToTheStore() {
        server.release("2.3.0", true)
        val main = start()
        idleUntil { latestDialog() != null }
        val dialog = latestDialog()!!
        assertEquals(context.getString(R.string.app_force_update_msg), message(dialog))
        // With a forced update the cancel button is hidden, and the one remaining button opens a
        // market: URI and finishes the activity.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancle_btn).visibility)
        dialog.findViewById<View>(R.id.one_btn).performClick()
        assertEquals("market", shadowOf(main).nextStartedActivity.data!!.scheme)
        assertTrue(main.isFinishing)
    }

    @Test
    fun appWithAKeyTheServerRefusesOffersOnlyExit() {
        // start() is not used, so the app's key is never registered with validKey and the server
        // refuses it.
        server.release("2.3.0", false)
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main ->
            idleUntil { latestDialog() != null }
            assertEquals(context.getString(R.string.app_secure_msg), message(latestDialog()!!))
            latestDialog()!!.findViewById<View>(R.id.one_btn).performClick()
            assertTrue(main.isFinishing)
        }
    }

    @Test
    fun pushConsentIsSentToTheServerAndAskedNoMore() {
        server.release("2.2.8", false)
        start()
        idleUntil { latestDialog() != null }
        val consent = latestDialog()!!
        assertEquals(context.getString(R.string.push_message), message(consent))
        consent.findViewById<View>(R.id.ok_btn).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(listOf("{\"useTermPush\":\"Y\"}"), server.receivedAppRights)
        assertTrue(PreferenceStore.getBoolean("push", false))
        // The second start waits for the second update check, then idles once more. The consent
        // dialog must still be the latest one, so no new consent dialog appeared.
        start()
        idleUntil { server.hits("/app/selectAppUpdate.do") == 2 }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(consent, latestDialog())
    }

    @Test
    fun splashFetchedAtStartShowsAtTheNextStart() {
        server.splash("img/splash1.jpg", jpeg())
        val first = start()
        // The first start has no cached splash yet, so the layout stays hidden while the image is
        // fetched into filesDir/splash.jpg.
        assertEquals(View.GONE, first.findViewById<View>(R.id.splashLayout).visibility)
        val cached = File(context.filesDir, "splash.jpg")
        idleUntil { cached.length() > 0 }
        Thread.sleep(200)
        val next = start()
        assertEquals(View.VISIBLE, next.findViewById<View>(R.id.splashLayout).visibility)
        assertNotNull(next.findViewById<ImageView>(R.id.img_splash).drawable)
    }

    @Test
    fun exitDialogShowsTheCloseBannerWhoseTapOpensItsLink() {
        server.closeBanner("b7", "img/banner.jpg", jpeg(), "http://127.0.0.1/event")
        val main = start()
        // Back is pressed only once the banner path is stored in close_banner_path.
        idleUntil { PreferenceStore.getStringOrDefault("close_banner_path", "").isNotEmpty() }
        main.onBackPressedDispatcher.onBackPressed()
        val dialog = latestDialog()!!
        assertEquals(context.getString(R.string.confirm_exit_app), message(dialog))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.image_cl).visibility)
        dialog.findViewById<View>(R.id.imageView).performClick()
        // Tapping the banner dismisses the dialog and loads its link in the main WebView instead
        // of exiting.
        assertFalse(dialog.isShowing)
        assertEquals("http://127.0.0.1/event", shadowOf(main.getWebView()).lastLoadedUrl)
    }
}
