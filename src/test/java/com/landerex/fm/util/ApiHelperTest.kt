/*
 * Runs ApiHelper's calls against a local API server supplied by ApiServerRule. It checks what
 * comes back, what the server received, and what the splash and banner controllers store.
 * ApiHelper answers through callbacks, so await blocks the test and idles the main looper until
 * the callback runs. The controllers launch coroutine jobs into a list the test passes in, and the
 * test joins those jobs before looking at files and preferences. The last two tests count tries to
 * show how ApiObservable retries failures.
 */
package com.landerex.fm.util

import android.os.Looper
import com.landerex.fm.common.CloseBannerController
import com.landerex.fm.common.SplashController
import com.landerex.fm.restful.ApiObservable
import com.landerex.fm.restful.RestfulResponse
import io.reactivex.Observable
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.ConnectException
import javax.imageio.ImageIO
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.landerex.fm.ApiServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApiHelperTest {
    /**
     * As a rule, the server is set up before each test and torn down after it.
     */
    @get:Rule val api = ApiServerRule()
    private val server get() = api.server
    private val context get() = RuntimeEnvironment.getApplication()


    /** Runs an ApiHelper call and waits (running the main looper) for its callback. */
    private fun <T> await(call: ((T?) -> Unit) -> Unit): T? {
        // The callback sets value and flips done. The loop polls every 10 ms for up to 20 seconds,
        // idling the main looper each time so callbacks posted to it can run. A callback that
        // never comes fails the assertion instead of hanging the test.
        var done = false
        var value: T? = null
        call { value = it; done = true }
        val end = System.currentTimeMillis() + 20000
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("callback called", done)
        return value
    }

    /**
     * Encodes a 4×4 RGB image as JPEG, so the server serves bytes that decode as a real image.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", it)
    }.toByteArray()

    @Test
    fun appValidationAnswersForTheKeySent() {
        // Registers this market and key pair as valid on the server.
        server.validKey("playStore", "abc123")
        val answer = await<RestfulResponse.AppValidation> { ApiHelper.getAppValidation2("playStore", "abc123", it) }!!
        assertTrue(answer.result)
        assertEquals("playStore", answer.market)
    }

    @Test
    fun updateCheckAnswersForceNormalOrNone() {
        // Fetches the release info and then compares it with the app's own version, 2.2.8.
        fun check(): String? {
            val version = await<RestfulResponse.AppVersion> { ApiHelper.getAppVersion2(it) }!!
            return await<String> { cb -> checkAppVersion2(version, cb) }
        }
        // Against the app's 2.2.8: a forced 2.3.0 gives Force and an unforced one gives Normal.
        // 3.0 is still newer despite having fewer parts, so it gives Normal. 2.2.8 equals the
        // app's version, so it gives None even when forced.
        server.release("2.3.0", true)
        assertEquals(UpdateType.Force.value, check())
        server.release("2.3.0", false)
        assertEquals(UpdateType.Normal.value, check())
        server.release("3.0", false)
        assertEquals(UpdateType.Normal.value, check())
        server.release("2.2.8", true)
        assertEquals(UpdateType.None.value, check())
        server.release("", false) // the server has no release info: result=false
        assertEquals(UpdateType.None.value, check())
    }

    @Test
    fun authSendPostsTheCallersJson() {
        // The JSON string is posted as given, and the server records it unchanged.
        val answer = await<RestfulResponse.AuthSend> { ApiHelper.setAuthSend2("{\"push\":\"Y\"}", it) }!!
        assertTrue(answer.result)
        assertEquals(listOf("{\"push\":\"Y\"}"), server.receivedAppRights)
    }

    @Test
    fun splashImageIsCachedUnderFilesDir() {
        server.splash("img/splash1.jpg", jpeg())
        val splash = await<RestfulResponse.Splash> { ApiHelper.getSplashInfo2(it) }!!
        val jobs = ArrayList<Job>()
        // The controller adds its download jobs to jobs, and joinAll waits for them so the file
        // and the stored URL are in place.
        SplashController(context, jobs).loadSplashImg(splash.imgUrl!!)
        runBlocking { jobs.joinAll() }
        // The image URL is stored as served, and the image itself is written to splash.jpg under
        // filesDir.
        assertEquals("img/splash1.jpg", AppUtil.getSplashImageUrl())
        val file = File(context.filesDir, "splash.jpg")
        assertTrue(file.length() > 0)
    }

    @Test
    fun closeBannerIsCachedWithItsLink() {
        server.closeBanner("b7", "img/banner.jpg", jpeg(), "https://127.0.0.1/event")
        val banner = await<RestfulResponse.CloseBanner> { ApiHelper.getCloseBannerInfo2(it) }!!
        val jobs = ArrayList<Job>()
        CloseBannerController(context, jobs).getCloseBanner(banner.bannerId!!, banner.imageUrl!!, banner.linkUrl!!)
        runBlocking { jobs.joinAll() }
        // The banner id, the link and the saved file's path are all kept in preferences.
        assertEquals("b7", PreferenceStore.getStringOrDefault("close_banner_id", ""))
        assertEquals("https://127.0.0.1/event", PreferenceStore.getStringOrDefault("close_banner_link", ""))
        assertTrue(File(PreferenceStore.getStringOrDefault("close_banner_path", "")).length() > 0)
    }

    @Test
    fun bannerImageFromAnotherHostIsRefused() {
        server.closeBanner("b8", "img/banner.jpg", jpeg(), "https://127.0.0.1/event")
        val banner = await<RestfulResponse.CloseBanner> { ApiHelper.getCloseBannerInfo2(it) }!!
        val jobs = ArrayList<Job>()
        // the same server under a name its key does not carry: only the hostname check can pass it
        CloseBannerController(context, jobs).getCloseBanner("b8", banner.imageUrl!!.replace("127.0.0.1", "localhost"), "")
        runBlocking { jobs.joinAll() }
        // The id is stored even though the download is refused, and the default x shows that the
        // path was written as empty rather than left unset.
        assertEquals("b8", PreferenceStore.getStringOrDefault("close_banner_id", ""))
        assertEquals("", PreferenceStore.getStringOrDefault("close_banner_path", "x"))
    }

    @Test
    fun serverErrorGivesNullAfterThreeTries() {
        // Every request fails with HTTP 500; after three tries in all, the callback receives null.
        server.failWith(500)
        assertNull(await<RestfulResponse.Splash> { ApiHelper.getSplashInfo2(it) })
        assertEquals(3, server.hits("/app/splash.do"))
    }

    @Test
    fun connectExceptionIsNotRetried() {
        // Counts subscriptions: defer runs its block once per try, and each retry resubscribes.
        // onErrorReturnItem ends the stream quietly, so blockingSubscribe does not throw.
        fun tries(error: Throwable): Int {
            var count = 0
            Observable.defer { count++; Observable.error<RestfulResponse.Splash>(error) }
                .compose(ApiObservable()).onErrorReturnItem(RestfulResponse.Splash()).blockingSubscribe()
            return count
        }
        // A ConnectException fails at once, while other IOExceptions get three tries in all.
        assertEquals(1, tries(ConnectException()))
        assertEquals(3, tries(IOException()))
    }
}
