/*
 * Gives the payment screen tests one way to start UbA11MainActivity and to talk to its main web
 * view fragment. start sets the base URL property, initializes the SDK, registers the Keypad
 * block, runs an optional hook, builds the activity and drains the main looper. call sends a page
 * command the way a page navigation would, and lastJs reads what the fragment last evaluated. A
 * test must call start before main, call or lastJs have a fragment to work on.
 */
package com.seldanex.android.ubpay.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.os.Looper
import com.seldanex.core.Ubm
import com.seldanex.feature.securekeypad.UbSecureKeypad
import com.seldanex.feature.securekeypad.UbSecureKeypadClickListener
import com.seldanex.feature.securekeypad.UbSecureKeypadListenerViewMode
import org.json.JSONObject
import com.seldanex.feature.ui.UbMainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import startup.SdkInitializer
import java.net.URLEncoder

/** Starts the payment screen as the app does, with a keypad block whose visibility a test sets (the keypad has its own tests). */
object UbPayScreenSupport {
    /**
     * Keypad block with no input UI: visible is the single switch for isVisible and OnBackPressed,
     * so a test decides whether back is taken by the keypad, and every encrypt and decrypt passes
     * its data through unchanged.
     */
    class Keypad : UbSecureKeypad {
        var visible = false
        override var lastLength = 0
        override fun setKeypadListenerViewMode(listener: UbSecureKeypadListenerViewMode?) {}
        override fun showKeypad(inputData: String, listener: UbSecureKeypadListenerViewMode?) {}
        override fun showKeypad(initParamData: JSONObject) = false
        override fun hideNfilter() {}
        override fun resetData() {}
        override fun encrypt(plain: String) = plain
        override fun initialize(context: Context, listener: UbSecureKeypadClickListener?) {}
        override fun setKeyPadLayout(context: Context, v: ViewGroup, keypadViewMode: Boolean) {}
        override fun attachWebView(webView: WebView?) {}
        override fun detachWebView(webView: WebView?) {}
        override fun isVisible() = visible
        override fun OnBackPressed() = visible
        override fun encrypt(byteArray: ByteArray) = byteArray
        override fun decrypt(encrypted: String) = encrypted.toByteArray()
    }

    fun start(intent: Intent = Intent(), beforeStart: () -> Unit = {}): ActivityController<UbA11MainActivity> {
        // Set before the SDK and the activity start; the URLs the tests see loaded begin with this
        // base.
        System.setProperty("ubpay.baseUrl", "http://127.0.0.1:9")
        SdkInitializer.initialize(RuntimeEnvironment.getApplication())
        // Registered after SDK initialization, so getBlock for UbSecureKeypad returns this
        // instance, which the back key test casts and changes.
        Ubm.registerBlock(Keypad())
        // Runs after the blocks are set up and before the activity is built, so a test can change
        // a block's state that start-up reads.
        beforeStart()
        val controller = Robolectric.buildActivity(UbA11MainActivity::class.java, intent).setup()
        // Drains posted main-thread work, so the fragment and its first page load are in place
        // when the controller is returned.
        idle()
        return controller
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Finds the main fragment by its tag; the cast fails if the fragment is missing or of another
     * type.
     */
    fun main(activity: UbMainActivity) =
        activity.supportFragmentManager.findFragmentByTag(UbMainActivity.MAIN_FRAGMENT_TAG) as UbA11WebviewFragment

    /** The page navigates to an Ubmcall URL: command and JSON data. Returns whether the client took it. */
    fun call(fragment: UbA11WebviewFragment, command: String, json: String): Boolean {
        // The JSON is URL-encoded after the question mark, e.g. {"a":1} becomes %7B%22a%22%3A1%7D.
        val url = "ubmcall://$command?" + URLEncoder.encode(json, "UTF-8")
        val taken = fragment.client.shouldOverrideUrlLoading(fragment.webView, object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // Idles so answers posted to the main thread are evaluated before the caller reads lastJs.
        idle()
        return taken
    }

    /**
     * Null until the fragment's web view has evaluated any JavaScript.
     */
    fun lastJs(fragment: UbA11WebviewFragment): String? = shadowOf(fragment.webView).lastEvaluatedJavascript
}
