/*
 * Handles payment approval by reporting success at once. Then, if the held context is an Activity,
 * it sets that Activity's result to RESULT_OK and puts the whole raw JSON in a string extra.
 */
package com.seldanex.feature.ubmcall

import android.app.Activity
import android.content.Intent
import com.seldanex.core.Ubm
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.security.decodeXorString
import org.json.JSONObject

class Ubmcall_approvalPayment(
    command: String,
    rawData: JSONObject
) : Ubmcall(command, rawData) {
    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        // Success is reported before, and regardless of, whether a result can be set; a
        // non-Activity context leaves the result untouched.
        onFinished(UbmcallCallback(success))

        val context = Ubm.getBlock(UbActivityHolder::class.java).context
        if (context is Activity) {
            val intent = Intent()
                .putExtra(decodeXorString(""), rawData.toString())
            context.setResult(Activity.RESULT_OK, intent)
        }
    }
}
