/*
 * Builds a device identifier by reading a Settings.Secure value and putting UNIQUE_SSAID_PREFIX in
 * front of it. The companion object holds a string decoder that XORs each character with one of
 * two keys, chosen by the character's position counted from the end.
 */
package com.seldanex.feature.base.sys.device

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.seldanex.feature.ubmcall.UbmcallCallback

/**
 * 获取全球通用唯一标识
 */
class UbDeviceIdGetter {
    @SuppressLint("HardwareIds")
    private fun getSSAID(context: Context): String {
        // The Settings.Secure key is decoded each time this runs, not stored.
        return UNIQUE_SSAID_PREFIX + Settings.Secure.getString(
            context.contentResolver,
            UbmcallCallback.decodeText("")
        )
    }

    /**
     * 获取全球唯一id
     */
    fun getDeviceId(context: Context): String {
        return getSSAID(context)
    }

    companion object {
        // Other names the callers use for the decoder below
        @JvmStatic fun k(o: Any): String = decodeText(o)
        @JvmStatic fun decodeString(o: Any): String = decodeText(o)

        /**
         * 还原unicode字符
         */
        @JvmStatic
        fun decodeText(o: Any): String {
            // Any argument that is not a String throws ClassCastException here.
            val s = o as String
            val length = s.length
            val chars = CharArray(length)
            // Worked example for length 3: index 2 gets 0x4c, index 1 gets 0x3f, and index 0 gets
            // 0x4c. Empty input skips the loop and returns an empty string.
            var i = length - 1
            // Walks from the end, alternating two XOR keys
            while (i >= 0) {
                chars[i] = (s[i].code xor 0x4c).toChar()
                val next = i - 1
                // With an odd length, index 0 takes the first key and has no partner, so the loop
                // stops here.
                if (next < 0) {
                    break
                }
                i = next - 1
                chars[next] = (s[next].code xor 0x3f).toChar()
            }
            return String(chars)
        }
    }
}
