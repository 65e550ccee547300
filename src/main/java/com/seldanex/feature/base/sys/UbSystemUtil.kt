/*
 * Checks whether the device's first listed ABI, lowercased, contains a decoded marker string.
 */
package com.seldanex.feature.base.sys

import android.os.Build
import com.seldanex.feature.base.attacher.UbAppInitializer

object UbSystemUtil {

    fun isArmCPU(): Boolean {
        return Build.SUPPORTED_ABIS[0].lowercase().contains(UbAppInitializer.decodeString(""))
    }
}
