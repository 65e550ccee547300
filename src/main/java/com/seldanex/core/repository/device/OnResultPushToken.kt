/*
 * Callback through which getPushToken hands back the push token string.
 */
package com.seldanex.core.repository.device

interface OnResultPushToken {
    fun onResult(token: String)
}
