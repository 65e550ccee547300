package com.seldanex.feature.ubmcall

import com.seldanex.feature.base.attacher.UbAppInitializer

/**
 * An answer to the page: key is the page's JS function, data the JSON text it is called with.
 */
open class UbmcallCallback(val key: String, val data: String = "") {
    companion object {
        // The names the callers use for the string decoder
        @JvmStatic fun decodeText(o: Any): String = UbAppInitializer.decodeXorString(o)
        @JvmStatic fun decodeString(o: Any): String = UbAppInitializer.decodeXorString(o)
        @JvmStatic fun k(o: Any): String = UbAppInitializer.decodeXorString(o)
    }
}
