package com.landerex.fm.util

import com.seldanex.android.ubpay.a11.UBModule

object AppConstants {
    // The payment module's server: the live one
    @JvmField
    val serverType: Int = UBModule.SERVER_TYPE_LIVE
}
