/*
 * Opens the command's URL through an intent started from the holder's context, but only if the URL
 * passes URLUtil.isValidUrl or contains a decoded marker; otherwise nothing happens.
 */
package com.seldanex.feature.ubmcall

import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import com.seldanex.core.Ubm
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.push.UbPushMessage
import com.seldanex.feature.base.sys.apps.UbApp
import org.json.JSONObject

class Ubmcall_openURL(command: String, rawData: JSONObject) : Ubmcall(command,rawData) {

    val url = rawData.getString(UbApp.decodeString(""))

    override fun execute(callback: (UbmcallCallback) -> Unit) {
        // isValidUrl only accepts known scheme prefixes, so the marker check admits other strings.
        if (URLUtil.isValidUrl(url) || url.contains(UbPushMessage.decodeXorString(""))) {
            val intent = Intent(UbApp.decodeString(""), Uri.parse(url))
            Ubm.getBlock(UbActivityHolder::class.java).context.startActivity(intent)
        }
    }
}
