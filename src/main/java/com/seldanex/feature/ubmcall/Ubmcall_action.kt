package com.seldanex.feature.ubmcall

import com.seldanex.feature.base.security.decodeXorString

/**
 * Names the extra in which Ubmcall_approvalPayment hands the payment result to the caller.
 */
class Ubmcall_action {
    companion object {
        @JvmField val ACTION_RESULT = decodeXorString("")
    }
}
