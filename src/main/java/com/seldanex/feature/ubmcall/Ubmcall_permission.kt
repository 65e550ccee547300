/*
 * Runs the essential-permission check with the localized request text and reports its outcome
 * through onFinished. On grant, it clears the first-time and query-all-packages flags before it
 * reports success. On denial, it first reports an error with putErrorData. It then shows a dialog
 * that cannot be cancelled, whose exit button finishes the activity.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.feature.base.R
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.permission.UbPermission
import com.seldanex.feature.ui.dialog.UbDialog
import org.json.JSONObject

class Ubmcall_permission(command: String, rawData: JSONObject) : Ubmcall(command,rawData) {

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        Ubm.getBlock(UbPermission::class.java).checkEssentialPermissions(
            Ubm.getBlock(UbActivityHolder::class.java).context.getString(R.string.permission_request),
            {
                // The flags are reset before onFinished, so the caller already sees the updated
                // state.
                Ubm.getBlock(UbPermission::class.java).setFirstTime(false)
                Ubm.getBlock(UbPermission::class.java).setQueryAllPackages(false)
                onFinished(UbmcallCallback(success))
            },{
                onFinished(UbmcallCallback(error, putErrorData()))
                Ubm.getBlock(UbDialog::class.java).show(
                    title = R.string.permission_dialog_title,
                    message = R.string.permission_request_denied,
                    buttonRight = UbDialog.DialogButton(textRes = R.string.common_exit, listener = { i, _ ->
                        Ubm.getBlock(UbActivityHolder::class.java).finishActivity()
                    }),
                    cancelable = false
                )
            })
    }
}
