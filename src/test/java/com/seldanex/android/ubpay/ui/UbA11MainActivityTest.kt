/*
 * Drives UbA11MainActivity through Robolectric to check the payment screen end to end. It covers
 * start-up page loading, how the web view client takes command and intent URLs, the back key, the
 * error overlay, dialogs, permission denial, push delivery and scheme intents. Every test starts
 * the screen with UbPayScreenSupport.start, finds the main web view fragment by tag, sends page
 * commands with call, and reads the last JavaScript the fragment evaluated with lastJs. Shared
 * state lives in Ubm blocks such as the storage DAO and the web view gateway, which the tests read
 * directly.
 */
package com.seldanex.android.ubpay.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.seldanex.android.ubpay.a11.UBModule
import com.seldanex.core.Ubm
import com.seldanex.core.exception.UbmException
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.feature.base.R
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.permission.UbPermission
import com.seldanex.feature.base.permission.UbPermissionActivity
import com.seldanex.feature.base.push.UbPushCommand
import com.seldanex.feature.base.payment.UbZeroQRCommand
import com.seldanex.feature.ubmcall.UbmcallFactory
import com.seldanex.feature.ubmcall.Ubmcall_action
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.service.UbServiceFragment
import androidx.core.os.bundleOf
import com.seldanex.feature.ui.dialog.UbDialog
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.seldanex.android.ubpay.ui.UbPayScreenSupport.call
import com.seldanex.android.ubpay.ui.UbPayScreenSupport.lastJs

@RunWith(RobolectricTestRunner::class)
class UbA11MainActivityTest {
    /**
     * Page data sent with each command; the assertions show its onDone value used as the callback
     * name in answers such as javascript:onDone(...), and setAttribute storing onDone under the
     * key onDone.
     */
    private val page = "{\"\":\"onDone\"}"

    @Test
    fun paymentScreenShowsTheStartPage() {
        val activity = UbPayScreenSupport.start().get()
        // After setup and idling, the splash view is hidden, the main fragment is visible, and the
        // start page is loaded from the base URL set in start.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.splash).visibility)
        val main = UbPayScreenSupport.main(activity)
        assertTrue(main.isVisible)
        // With no START_URL extra, only the enter=app parameter goes to the splash page.
        assertEquals("http://127.0.0.1:9/ub_splash?enter=app", shadowOf(main.webView).lastLoadedUrl)
    }

    @Test
    fun plainStartUrlLoadsItsStartPage() {
        val activity = UbPayScreenSupport.start(Intent().putExtra(UbMainActivity.START_URL, UBModule.MAIN)).get()
        // A START_URL extra of UBModule.MAIN is passed on as the url parameter ahead of enter=app.
        assertEquals("http://127.0.0.1:9/ub_splash?url=ub_main&enter=app", shadowOf(UbPayScreenSupport.main(activity).webView).lastLoadedUrl)
    }

    @Test
    fun malformedIntentUrlIsTakenAndStartsNothing() {
        val main = UbPayScreenSupport.main(UbPayScreenSupport.start().get())
        // Activities started during setup are cleared, so the null check below sees only what this
        // navigation starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // The client consumes an intent URL that cannot be parsed, returning true, yet starts no
        // activity, so the navigation reaches neither the web view nor another app.
        assertTrue(main.client.shouldOverrideUrlLoading(main.webView, object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse("intent:#Intent;Q.x=1;end")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun backKeyGoesToTheKeypadThenThePage() {
        val activity = UbPayScreenSupport.start().get()
        // Returns the Keypad that start registered; its visible flag decides both isVisible and
        // OnBackPressed.
        val keypad = Ubm.getBlock(com.seldanex.feature.securekeypad.UbSecureKeypad::class.java) as UbPayScreenSupport.Keypad
        keypad.visible = true
        // While the keypad is visible, back is taken by the keypad and no JavaScript reaches the
        // page.
        activity.onBackPressed()
        assertNull(lastJs(UbPayScreenSupport.main(activity)))
        keypad.visible = false
        activity.onBackPressed()
        // With the keypad hidden, back is passed to the page as ub.web.back() and the activity
        // keeps running.
        assertEquals("javascript:ub.web.back();", lastJs(UbPayScreenSupport.main(activity)))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun networkErrorOverlayConfirmFinishes() {
        val activity = UbPayScreenSupport.start().get()
        // The holder shows the network error overlay on the running activity; with this argument
        // the refresh button is hidden, and the Wi-Fi settings button finishes the screen.
        Ubm.getBlock(UbActivityHolder::class.java).showNetworkErrorView(true)
        assertEquals(View.VISIBLE, activity.networkView!!.visibility)
        assertEquals(View.GONE, activity.refreshBtn!!.visibility)
        activity.wifiSettingBtn!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun navigationCommandExitAnswersAndFinishes() {
        val activity = UbPayScreenSupport.start().get()
        val main = UbPayScreenSupport.main(activity)
        // exit is taken by the client, answers the page through the onDone callback, and finishes
        // the activity.
        assertTrue(call(main, "exit", page))
        assertTrue(activity.isFinishing)
        assertTrue(lastJs(main)!!.startsWith("javascript:onDone({"))
    }

    @Test
    fun paymentCommandApprovalHandsTheResultToTheCaller() {
        val activity = UbPayScreenSupport.start().get()
        // approvalPayment sets RESULT_OK and puts the page data in the result intent under
        // Ubmcall_action.ACTION_RESULT.
        call(UbPayScreenSupport.main(activity), "approvalPayment", page)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        var got = ""
        // The caller side reads the result through the module's onUBpayResult; spaces are removed
        // before comparing, so a serializer that writes a space after the colon still matches the
        // page JSON.
        UBModule.getUBpayModule().onUBpayResult(result, object : IFUrlShemeResultCallback {
            override fun onUBPayResult(status: String, message: String, data: String) { got = data }
        })
        assertEquals(page, got.replace(" ", ""))
        // The data given to the callback is the ACTION_RESULT extra exactly as stored.
        assertEquals(result.getStringExtra(Ubmcall_action.ACTION_RESULT), got)
    }

    @Test
    fun infoAndStorageCommandsAnswerThePage() {
        val main = UbPayScreenSupport.main(UbPayScreenSupport.start().get())
        call(main, "getVersion", page)
        assertEquals("javascript:onDone({\"\":\"\"});", lastJs(main))
        // The storage commands round-trip through UbStorageDao: setAttribute stores the value,
        // getAttribute answers the page with it, and removeAttribute clears it.
        call(main, "setAttribute", page)
        assertEquals("onDone", Ubm.getBlock(UbStorageDao::class.java).getString("onDone"))
        call(main, "getAttribute", page)
        assertEquals("javascript:onDone({\"\":\"onDone\"});", lastJs(main))
        call(main, "removeAttribute", page)
        assertEquals("", Ubm.getBlock(UbStorageDao::class.java).getString("onDone"))
    }

    @Test
    fun unknownCommandAndBadDataAreRefused() {
        val main = UbPayScreenSupport.main(UbPayScreenSupport.start().get())
        // An unknown command is refused without any answer to the page.
        call(main, "noSuchCommand", page)
        assertNull(lastJs(main))
        try {
            // The factory rejects by exception type: an unknown command name gives
            // UndefinedUbmcall, and unparsable JSON after the question mark gives
            // WrongFormatParameterUbmcall; the AssertionError fails the test if create returns
            // normally.
            Ubm.getBlock(UbmcallFactory::class.java).create("ubmcall://noSuchCommand?{}")
            throw AssertionError("unknown command accepted")
        } catch (e: UbmException.UndefinedUbmcall) {
        }
        try {
            Ubm.getBlock(UbmcallFactory::class.java).create("ubmcall://exit?{not json")
            throw AssertionError("bad JSON accepted")
        } catch (e: UbmException.WrongFormatParameterUbmcall) {
        }
    }

    @Test
    fun pushReachesThePageAndTheInbox() {
        val activity = UbPayScreenSupport.start().get()
        val main = UbPayScreenSupport.main(activity)
        val gateway = Ubm.getBlock(UbWebViewGateway::class.java)
        // A push sent before the page has finished is kept in the gateway buffer; onPageFinished
        // for the main page then hands it to the page as ub.web.push once the looper runs.
        gateway.notifyCommand(UbMainActivity.MAIN_FRAGMENT_TAG, UbPushCommand("{\"n\":1}"))
        assertNotNull(gateway.getBufferCommand())
        main.client.onPageFinished(main.webView, "http://127.0.0.1:9/ub_main")
        UbPayScreenSupport.idle()
        assertEquals("ub.web.push({\"n\":1}", lastJs(main))

        // A push given to the module reaches the page and is also kept for getAlarm, whose answer
        // carries the same title.
        UBModule.getUBpayModule().handleUbpayPush(mapOf("" to "1", "title" to "Paid"))
        UbPayScreenSupport.idle()
        assertTrue(lastJs(main)!!.startsWith("ub.web.push({") && lastJs(main)!!.contains("Paid"))
        call(main, "getAlarm", page)
        assertTrue(lastJs(main)!!.startsWith("javascript:onDone(") && lastJs(main)!!.contains("Paid"))
    }

    @Test
    fun schemeIntentBecomesAPageCommand() {
        // A VIEW intent with the module's scheme is turned into a buffered UbZeroQRCommand, and
        // the activity's intent data is cleared once it is taken.
        val activity = UbPayScreenSupport.start(Intent(Intent.ACTION_VIEW, Uri.parse("ubpay://qr/pay?id=1"))).get()
        val command = Ubm.getBlock(UbWebViewGateway::class.java).getBufferCommand() as UbZeroQRCommand
        assertEquals("ay://qr/pay?id=1", command.message)
        assertNull(activity.intent.data)
    }

    @Test
    fun serviceWebViewLoadsItsUrl() {
        val activity = UbPayScreenSupport.start().get()
        // A service fragment given KEY_SERVICE_URL loads that URL and hides its title bar.
        val service = UbServiceFragment().apply { arguments = bundleOf(UbServiceFragment.KEY_SERVICE_URL to "http://127.0.0.1:9/svc") }
        activity.supportFragmentManager.beginTransaction().add(R.id.frameMain, service, "svc").commitNow()
        assertEquals("http://127.0.0.1:9/svc", shadowOf(service.rootView.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(View.GONE, service.rootView.findViewById<View>(R.id.title_viewgroup).visibility)

        // location goes only to the module's own pages, and a secure page loads no plain HTTP
        val webView = service.rootView.findViewById<WebView>(R.id.webView)
        val granted = HashMap<String, Boolean>()
        // Records each origin's answer so both prompts can be checked in a single map.
        val callback = GeolocationPermissions.Callback { origin, allow, _ -> granted[origin] = allow }
        shadowOf(webView).webChromeClient.onGeolocationPermissionsShowPrompt("https://other.example", callback)
        shadowOf(webView).webChromeClient.onGeolocationPermissionsShowPrompt("https://w11.service.example", callback)
        assertEquals(mapOf("https://other.example" to false, "https://w11.service.example" to true), granted)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
    }

    @Test
    fun dialogShowsTitleMessageAndButton() {
        UbPayScreenSupport.start()
        var clicked = false
        // UbDialog takes string resource ids; a single positive button is shown in the centre slot
        // btnCenter.
        Ubm.getBlock(UbDialog::class.java).show(
            title = R.string.permission_dialog_title, message = R.string.permission_request,
            positiveButton = UbDialog.DialogButton(text = R.string.confirm, click = { _, _ -> clicked = true })
        )
        val dialog = ShadowDialog.getLatestDialog()
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.permission_dialog_title), dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(app.getString(R.string.permission_request), dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
        dialog.findViewById<Button>(R.id.btnCenter).performClick()
        assertTrue(clicked)
    }

    @Test
    fun deniedPermissionCommandAnswersAnError() {
        val main = UbPayScreenSupport.main(UbPayScreenSupport.start().get())
        // The permission command opens UbPermissionActivity; after the denial the page is answered
        // with the command name, and a dialog shows the denied message.
        call(main, "permission", page)
        deny()
        assertEquals("javascript:onDone({\"\":\"permission\"});", lastJs(main))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.permission_request_denied),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage).text.toString())
    }

    @Test
    fun deniedPermissionAtStartOffersExit() {
        // beforeStart runs before the activity is built, so setFirstTime(false) is in place when
        // the screen asks for permissions at start; the denial then shows the request dialog,
        // whose left button finishes the screen.
        val controller = UbPayScreenSupport.start { Ubm.getBlock(UbPermission::class.java).setFirstTime(false) }
        deny()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.permission_request),
            dialog.findViewById<TextView>(R.id.tvMessage).text.toString())
        dialog.findViewById<Button>(R.id.btnLeft).performClick()
        assertTrue(controller.get().isFinishing)
    }

    /** Answers the permission screen the module opened with a denial. */
    private fun deny() {
        // Takes the next started activity, which must be the permission screen, and rebuilds it
        // from that intent; every permission it requested is answered with PERMISSION_DENIED, and
        // idling lets the result reach the payment screen before the caller asserts.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(UbPermissionActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(UbPermissionActivity::class.java, intent).create().get()
        // The request is made during create, so only create is needed before reading it.
        val asked = shadowOf(screen).lastRequestedPermission
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        UbPayScreenSupport.idle()
        assertTrue(screen.isFinishing)
    }
}
