package com.seldanex.feature.base.security

// The name the callers use for decodeMaskedString
object UbSha256Kt {
    @JvmStatic fun k(o: Any): String = decodeMaskedString(o)
}
