/*
 * Declares a callback that receives a status, message and data string.
 */
package com.seldanex.android.ubpay.ui

interface IFUrlShemeResultCallback {
    fun onUBPayResult(status: String, message: String, data: String)
}
