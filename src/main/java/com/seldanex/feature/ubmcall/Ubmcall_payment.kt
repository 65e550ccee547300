/*
 * Forwards a payment result to the main web view and then returns to the main fragment. Both
 * fields are read with getString at construction, so both keys must be present.
 */
package com.seldanex.feature.ubmcall

import android.os.Handler
import android.os.Looper
import com.seldanex.core.Ubm
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.payment.UbPaymentResultCommand
import com.seldanex.feature.base.sys.device.UbDeviceIdGetter
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.web.decodeXorString
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import org.json.JSONObject

class Ubmcall_payment(command: String, rawData: JSONObject) : Ubmcall(command,rawData) {
    val returnUrl = rawData.getString(decodeXorString(""))
    val tid = rawData.getString(UbDeviceIdGetter.decodeText(""))

    override fun execute(callback: (UbmcallCallback) -> Unit) {
        // A blank tid skips only the notification; the fragment switch below still runs.
        if(tid.isNotBlank()){
            Ubm.getBlock(UbWebViewGateway::class.java).notifyCommand(UbMainActivity.MAIN_FRAGMENT_TAG,
                UbPaymentResultCommand(tid, returnUrl))

        }

        // The switch is posted to the main looper 700 ms later and runs after execute has
        // returned.
        Handler(Looper.getMainLooper()).postDelayed({
            Ubm.getBlock(UbActivityHolder::class.java).switchingFragment(UbMainActivity.MAIN_FRAGMENT_TAG)
        },700)
    }


}
