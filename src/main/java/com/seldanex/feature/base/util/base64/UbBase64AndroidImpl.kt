package com.seldanex.feature.base.util.base64

import android.util.Base64
import com.seldanex.core.util.base64.UbBase64

/**
 * UbBase64Impl's job on android.util.Base64 (no line breaks), which every API level has.
 */
class UbBase64AndroidImpl : UbBase64 {
    override fun decode(str: String, isRSA: Boolean): ByteArray = Base64.decode(str, Base64.NO_WRAP)

    override fun encode(bytes: ByteArray): ByteArray = Base64.encode(bytes, Base64.NO_WRAP)
}
