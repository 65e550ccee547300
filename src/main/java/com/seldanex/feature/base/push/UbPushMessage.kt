package com.seldanex.feature.base.push

import com.seldanex.feature.base.sharedpreference.security.xorDecode

data class UbPushMessage(val message: String) {
    override fun toString(): String {
        return xorDecode("") + message + ")"
    }
}
