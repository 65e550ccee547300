/*
 * Declares the secure keypad block. It attaches to a web view or a native layout, shows itself
 * from plain input data or from a JSON object of parameters, and reports keys to the listeners
 * given in initialize and setKeypadListenerViewMode. It also encrypts strings and bytes and
 * decrypts back to bytes.
 */
package com.seldanex.feature.securekeypad

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import com.seldanex.core.block.UbBlock
import org.json.JSONObject

/**
 * The secure keypad block: shown over the web pages, it encrypts what is typed.
 */
interface UbSecureKeypad : UbBlock {
    override val type: Class<UbSecureKeypad> get() = UbSecureKeypad::class.java

    var lastLength: Int

    fun initialize(context: Context, listener: UbSecureKeypadClickListener?)

    fun setKeypadListenerViewMode(listener: UbSecureKeypadListenerViewMode?)

    fun setKeyPadLayout(context: Context, v: ViewGroup, keypadViewMode: Boolean = false)

    fun attachWebView(webView: WebView?)

    fun detachWebView(webView: WebView?)

    fun isVisible(): Boolean

    fun showKeypad(inputData: String, listener: UbSecureKeypadListenerViewMode?)

    fun showKeypad(initParamData: JSONObject): Boolean

    fun OnBackPressed(): Boolean

    fun hideNfilter()

    fun resetData()

    fun encrypt(plain: String): String

    fun encrypt(byteArray: ByteArray): ByteArray

    fun decrypt(encrypted: String): ByteArray
}
