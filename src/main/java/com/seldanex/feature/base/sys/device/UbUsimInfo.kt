/*
 * Reads SIM facts through TelephonyManager. getCompany maps the upper-cased network operator name
 * to one of a few decoded labels. getPhoneNumber checks that a SIM is present and that a
 * permission is granted, then normalises the line-1 number by its prefix. Both return null when
 * the SIM is absent or when no step yields a value. Their strings come from decodeText calls made
 * at run time. The companion's own decoder alternates keys 0x40 and 3, starting from the end.
 */
package com.seldanex.feature.base.sys.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.seldanex.core.Ubm
import com.seldanex.feature.base.attacher.UbAppInitializer
import com.seldanex.feature.ubmcall.UbmcallCallback
import java.util.Locale

/**
 * 读取sim卡信息
 */
class UbUsimInfo {
    /**
     * 获取SIM中的运营商信息
     */
    fun getCompany(ct: Context): String? {
        // The cast here is non-nullable, so a null service throws, unlike getPhoneNumber, which
        // returns null.
        val telephonyManager =
            ct.getSystemService(UbAppInitializer.decodeText("")) as TelephonyManager
        // Only SIM_STATE_ABSENT stops early. Every other SIM state goes on to read the operator
        // name.
        return when (telephonyManager.simState) {
            TelephonyManager.SIM_STATE_ABSENT -> {
                //"SIM卡不存在"
                null
            }
            else -> {
                val str = telephonyManager.networkOperatorName ?: return null
                // Locale.ROOT keeps the upper-casing independent of the device locale. The
                // branches below are tried from top to bottom, and the first match wins.
                return str.uppercase(Locale.ROOT).let {
                    when {
                        it.startsWith(UbmcallCallback.decodeText("")) -> {
                            // Within this prefix, the third character of the upper-cased name
                            // decides which of two labels is returned.
                            if ('\uc54c' == it[2]) {
                                UbAppInitializer.decodeText("")
                            } else {
                                UbmcallCallback.decodeText("")
                            }
                        }
                        it.startsWith(UbAppInitializer.decodeText("")) -> {
                            UbmcallCallback.decodeText("")
                        }
                        // Matches either exact equality or a prefix. This branch and the next
                        // return the same decoded label.
                        it == UbAppInitializer.decodeText("") || it.startsWith(UbmcallCallback.decodeText("")) -> {
                            UbAppInitializer.decodeText("")
                        }
                        it.startsWith(UbmcallCallback.decodeText("")) -> {
                            UbAppInitializer.decodeText("")
                        }
                        else -> {
                            // 没有找到
                            null
                        }
                    }
                }
            }
        }
    }


    /**
     * 获取电话卡的手机号码
     */
    @SuppressLint("HardwareIds")
    fun getPhoneNumber(ct: Context): String? {
        // A nullable cast with an elvis, so a missing service gives null instead of throwing.
        val phoneMgr =
            ct.getSystemService(UbmcallCallback.decodeText("")) as TelephonyManager? ?: return null
        if (phoneMgr.simState == TelephonyManager.SIM_STATE_ABSENT) {
            // sim不存在
            return null
        }
        // The permission checked depends on the platform: one name below Android R, another from R
        // onward.
        val permissionName =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                UbAppInitializer.decodeText("")
            } else {
                UbmcallCallback.decodeText("")
            }
        if (ContextCompat.checkSelfPermission(
                ct,
                permissionName
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Logs the permission name followed by a decoded suffix, then returns null.
            Ubm.getLog().e("$permissionName${UbAppInitializer.decodeText("")}")
            return null
        }
        // A null line-1 number ends here, so the branches below always work on a non-null value.
        if (phoneMgr.line1Number == null) {
            return null
        }
        val phoneNumber = phoneMgr.line1Number
        // Logs the raw number at verbose level, before any normalisation.
        Ubm.getLog().v(UbmcallCallback.decodeText("") + phoneNumber)
        // The first four branches drop the first character before replacing, and the next four
        // replace across the whole string. Each replace treats its first decoded string as a
        // regular expression and trims the result.
        return when {
            phoneNumber.startsWith(UbmcallCallback.decodeText("")) -> {
                phoneNumber
                    .substring(1)
                    .replace(UbmcallCallback.decodeText("").toRegex(), UbAppInitializer.decodeText(""))
                    .trim()
            }
            phoneNumber.startsWith(UbAppInitializer.decodeText("")) -> {
                phoneNumber
                    .substring(1)
                    .replace(UbAppInitializer.decodeText("").toRegex(), UbmcallCallback.decodeText(""))
                    .trim()
            }
            phoneNumber.startsWith(UbmcallCallback.decodeText("")) -> {
                phoneNumber
                    .substring(1)
                    .replace(UbmcallCallback.decodeText("").toRegex(), UbAppInitializer.decodeText(""))
                    .trim()
            }
            phoneNumber.startsWith(UbAppInitializer.decodeText("")) -> {
                phoneNumber
                    .substring(1)
                    .replace(UbAppInitializer.decodeText("").toRegex(), UbmcallCallback.decodeText(""))
                    .trim()
            }
            phoneNumber.startsWith(UbmcallCallback.decodeText("")) -> {
                phoneNumber
                    .replace(UbmcallCallback.decodeText("").toRegex(), UbAppInitializer.decodeText(""))
                    .trim()
            }
            phoneNumber.startsWith(UbAppInitializer.decodeText("")) -> {
                phoneNumber
                    .replace(
                        UbAppInitializer.decodeText("").toRegex(),
                        UbmcallCallback.decodeText("")
                    )
                    .trim()
            }
            phoneNumber.startsWith(UbmcallCallback.decodeText("")) -> {
                phoneNumber
                    .replace(
                        UbmcallCallback.decodeText("").toRegex(),
                        UbAppInitializer.decodeText("")
                    )
                    .trim()
            }
            phoneNumber.startsWith(UbAppInitializer.decodeText("")) -> {
                phoneNumber
                    .replace(
                        UbAppInitializer.decodeText("").toRegex(),
                        UbmcallCallback.decodeText("")
                    )
                    .trim()
            }
            // When no prefix matches but the number contains a decoded string, a fixed decoded
            // value is returned in place of the number.
            phoneNumber.contains(UbmcallCallback.decodeText("")) -> {
                UbAppInitializer.decodeText("")
            }
            else -> {
                // Any other number is returned untouched, with no trim.
                phoneNumber
            }
        }
    }

    /**
     * Worked example for length 4: indexes 3 and 1 use 0x40, and indexes 2 and 0 use 3. So 'a'
     * (0x61) at index 0 becomes 'b' (0x62).
     */
    companion object {
        // Other names the callers use for the decoder below
        @JvmStatic fun k(o: Any): String = decodeText(o)
        @JvmStatic fun decode(o: Any): String = decodeText(o)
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
            var i = length - 1
            // Walks from the end, alternating two XOR keys
            while (i >= 0) {
                chars[i] = (s[i].code xor 0x40).toChar()
                val next = i - 1
                if (next < 0) {
                    break
                }
                i = next - 1
                // With an even length, index 0 is reached here and takes key 3.
                chars[next] = (s[next].code xor 3).toChar()
            }
            return String(chars)
        }
    }
}
