package com.seldanex.feature.securekeypad

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import com.seldanex.core.block.UbBlock

/**
 * The secure keypad block: shown over the web pages, it encrypts what is typed.
 */
interface UbSecureKeypad : UbBlock {
    override val type: Class<UbSecureKeypad> get() = UbSecureKeypad::class.java

    fun initialize(context: Context, listener: UbSecureKeypadClickListener?)

    fun setKeyPadLayout(context: Context, v: ViewGroup, keypadViewMode: Boolean = false)

    fun attachWebView(webView: WebView?)

    fun detachWebView(webView: WebView?)

    fun isVisible(): Boolean

    fun OnBackPressed(): Boolean

    fun encrypt(byteArray: ByteArray): ByteArray

    fun decrypt(encrypted: String): ByteArray
}
