package com.seldanex.feature.ui.web

import com.seldanex.feature.ui.web.url.UbUrl

// The names the callers use for decodeWebString
fun decodeXorString(o: Any): String = decodeWebString(o)
fun xorString(o: Any): String = decodeWebString(o)
fun k(o: Any): String = decodeWebString(o)
fun String.decodeXorString(): String = decodeWebString(this)

object UbWebUtilKt {
    @JvmStatic fun k(o: Any): String = decodeWebString(o)
}

// The two-argument form the web-view clients call
fun isUrl(url: String, ubUrl: UbUrl): Boolean = url.isUrl(ubUrl)
fun likeUrl(url: String, ubUrl: UbUrl): Boolean = url.likeUrl(ubUrl)
