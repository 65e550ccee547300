/*
 * Handles a share request: a share string is read from the command JSON when the object is built.
 * On execute, if the current context is a UbBaseActivity and the string is non-empty, an Intent
 * carrying it as an extra is shown through a system chooser.
 */
package com.seldanex.feature.ubmcall

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.seldanex.core.Ubm
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.sys.apps.UbInstalledApps
import com.seldanex.feature.ui.UbBaseActivity
import com.seldanex.feature.ui.dialog.UbDialogFactory
import org.json.JSONObject

class Ubmcall_billShare(command: String, rawData: JSONObject) : Ubmcall(command, rawData) {
    /**
     * getString throws JSONException when the key is absent, so a missing value fails at
     * construction, not in execute.
     */
    val shareUrl = rawData.getString(UbDialogFactory.k(""))

    override fun execute(callback: (UbmcallCallback) -> Unit) {
        val context = Ubm.getBlock(UbActivityHolder::class.java).context
        if (context is UbBaseActivity && !TextUtils.isEmpty(shareUrl)) {
            shareTo(context, shareUrl)
        }
        // Success is reported even when nothing was shared because the context or empty check
        // failed.
        callback(UbmcallCallback(success))
    }

    private fun shareTo(context: Context, shareUrl: String) {
        val sharingIntent = Intent(UbInstalledApps.k(""))
        sharingIntent.type = UbDialogFactory.k("")
        sharingIntent.putExtra(UbInstalledApps.k(""), shareUrl)
        context.startActivity(Intent.createChooser(sharingIntent, UbDialogFactory.k("")))
    }

}
