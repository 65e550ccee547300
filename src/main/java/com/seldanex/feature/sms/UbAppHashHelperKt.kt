/*
 * Holds two helpers. getPackageInfoCompat calls the PackageInfoFlags overload on TIRAMISU and
 * later and the int-flag overload before that, with the deprecation warning suppressed. xorDecode
 * rebuilds a string character by character using two alternating XOR constants.
 */
@file:JvmName("UbAppHashHelperKt")

package com.seldanex.feature.sms

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

@Suppress("DEPRECATION")
fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        getPackageInfo(packageName, flags)
    }
}

fun xorDecode(enc: Any): String {
    // A non-String argument throws ClassCastException here.
    enc as String

    val len = enc.length - 1
    val dest = CharArray(enc.length)
    // Walks down from the last index in steps of two. Each index reached is XORed with 0x26 and
    // the one before it with 0x3b. For length 3, indices 2 and 0 use 0x26 and index 1 uses 0x3b.
    // The output length always equals the input length.
    for (idx in len downTo 0 step 2) {
        dest[idx] = (enc[idx].code xor 0x26).toChar()
        if (idx - 1 >= 0) {
            val vec = idx - 1
            dest[vec] = (enc[vec].code xor 0x3b).toChar()
        }
    }

    return String(dest)
}
