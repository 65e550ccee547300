/*
 * Reports success and then switches to the service fragment, but only if that fragment already
 * exists.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.exception.UbmException
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.ui.UbMainActivity
import org.json.JSONObject

class Ubmcall_prevWebView(command: String, rawData: JSONObject) : Ubmcall(command,rawData) {

    override fun execute(callback: (UbmcallCallback) -> Unit) {
        try {
            // Success is sent before the blocks are looked up, so a NoSuchBlock thrown below
            // causes a second callback, this time with error.
            callback(UbmcallCallback(success))
            val fragmentTag = UbMainActivity.SERVICE_FRAGMENT_TAG
            if(Ubm.getBlock(UbActivityHolder::class.java).existFragment(fragmentTag)){
                Ubm.getBlock(UbActivityHolder::class.java).switchingFragment(fragmentTag)
            }

        }catch (e: UbmException.NoSuchBlock) {
            callback(UbmcallCallback(error))
        }
    }
}
