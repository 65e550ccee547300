/*
 * Reads an installed package's version name, choosing the getPackageInfo overload that the running
 * SDK supports.
 */
@file:JvmName("UbAppConfigA11Kt")

package com.seldanex.mod.a11

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT

/**
 * API 33 and above wraps the Int flags in PackageInfoFlags; older levels take the deprecated Int
 * overload, hence the suppression.
 */
@Suppress("deprecation")
fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo =
    if (SDK_INT >= 33) getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    else getPackageInfo(packageName, flags)
fun Context.getVersion(packageName: String): String {
    return packageManager.getPackageInfoCompat(packageName, 0).run {
        // Both branches return versionName, or an empty string when it is null.
        if (SDK_INT >= Build.VERSION_CODES.P) {
            this.versionName ?: ""
        } else {
            this.versionName ?: ""
        }
    }
}
