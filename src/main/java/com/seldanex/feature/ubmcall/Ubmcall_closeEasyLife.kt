/*
 * Reads optional tid and url values and sends a command to the main fragment's web view: a payment
 * command when tid is set, otherwise a page-load command when url is set. Before that it hands
 * over a fragment callback whose handler decides how to leave the current screen once a fragment
 * is delivered to it.
 */
package com.seldanex.feature.ubmcall

import android.os.Handler
import android.os.Looper
import com.seldanex.core.Ubm
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.payment.UbPaymentCommand
import com.seldanex.feature.base.payment.UbWebviewPageLoadCommand
import com.seldanex.feature.base.security.UbSha256Kt
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.fragment.UbBaseFragment
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import org.json.JSONObject

class Ubmcall_closeEasyLife(command: String, rawData: JSONObject) : Ubmcall(command, rawData) {
    /**
     * optString returns an empty string instead of throwing on a missing key, so both values can
     * be tested with isBlank.
     */
    val tid = rawData.optString(UbSha256Kt.k(""))
    val url = rawData.optString(UbSha256Kt.k(""))

    override fun execute(callback: (UbmcallCallback) -> Unit) {
        // The callback is passed before notifyCommand runs; onCallbackFragment runs whenever the
        // receiver invokes it.
        callback(object : UbmcallFragmentCallback(success, "") {
            override fun onCallbackFragment(fragment: UbBaseFragment) {
                // With only a tid, go back to the main fragment; otherwise close the service fragment.
                if (tid.isNotBlank() && url.isBlank()) {
                    // Switches to the main fragment after 700 ms, while the other branch removes
                    // the service fragment after 500 ms.
                    Handler(Looper.getMainLooper()).postDelayed({
                        Ubm.getBlock(UbActivityHolder::class.java).switchingFragment(UbMainActivity.MAIN_FRAGMENT_TAG)
                    }, 700)
                } else {
                    Ubm.getBlock(UbActivityHolder::class.java).removeFragmentWithDelay(
                        UbMainActivity.SERVICE_FRAGMENT_TAG, 500)
                }
            }
        })
        // tid takes priority: when both are set only the payment command is sent, and when neither
        // is set nothing is sent.
        if (tid.isNotBlank()) {
            Ubm.getBlock(UbWebViewGateway::class.java)
                    .notifyCommand(UbMainActivity.MAIN_FRAGMENT_TAG, UbPaymentCommand(UbSha256Kt.k(""), tid))
        } else if (url.isNotBlank()){
            Ubm.getBlock(UbWebViewGateway::class.java)
                    .notifyCommand(UbMainActivity.MAIN_FRAGMENT_TAG, UbWebviewPageLoadCommand(url))
        }
    }
}
