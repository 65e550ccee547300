/*
 * Handles a command that either shows a URL from the command data in the main web view or, when
 * that URL is blank, switches to the service fragment. The URL is read with getString in the
 * constructor, so a missing key throws while the object is being built. If the URL contains a
 * decoded marker, execute first passes it through urlEncode. urlEncode splits off the path,
 * encodes each parameter value and joins the pieces again. The result is sent to the gateway as a
 * show command.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.payment.UbServiceShowCommand
import com.seldanex.feature.base.sharedpreference.security.xorDecode
import com.seldanex.feature.base.sys.apps.UbApp
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import java.net.URLEncoder
import org.json.JSONObject

class Ubmcall_openMMAA(command: String, rawData: JSONObject) : Ubmcall(command,rawData) {
    var url: String = rawData.getString(xorDecode(""))

    // Rebuilds the URL with every query parameter value URL-encoded.
    private fun urlEncode(str:String):String{
        // Strings without the decoded separator are returned as they are, so no '?' is added to
        // them.
        if(!str.contains(UbApp.decodeString(""))){
            return str
        }
        val path = str.split(xorDecode(""))[0]
        // Only the piece at index 1 of this split is used as the query.
        val queryParams = str.split(UbApp.decodeString(""))[1].split(xorDecode(""))
        val dataBuilder = StringBuilder()

        queryParams.forEachIndexed{index, element ->
            val i = element.indexOf(UbApp.decodeString(""))
            // An element without the key/value separator is copied without encoding.
            if (i < 0) {
                dataBuilder.append(element)
            } else {
                val key = element.substring(0, i)
                // Only the first separator divides key from value, so any later ones stay in the
                // value and are encoded with it.
                val value = element.substring(i + 1)
                val encodedValue = URLEncoder.encode(value, xorDecode(""))

                dataBuilder.append(key).append(UbApp.decodeString("")).append(encodedValue)
            }
            // The joiner goes between elements but not after the last one.
            if(index != queryParams.lastIndex){
                dataBuilder.append(xorDecode(""))
            }
        }
        // The path and query are joined with a literal '?' whatever decoded separator was used to
        // split them.
        return StringBuilder().append(path).append('?').append(dataBuilder).toString()

    }

    override fun execute(callback: (UbmcallCallback) -> Unit) {
        if(url.isNotBlank()){
            if (url.contains(xorDecode(""))) {
                // The field itself is overwritten, so a later execute call starts from the encoded
                // form.
                url = urlEncode(url)
            }

            Ubm.getBlock(UbWebViewGateway::class.java).notifyCommand(UbMainActivity.MAIN_FRAGMENT_TAG, UbServiceShowCommand(url))
        }else{
            Ubm.getBlock(UbActivityHolder::class.java).switchingFragment(UbMainActivity.SERVICE_FRAGMENT_TAG)
        }
    }


}
