/*
 * Handles a command that asks for a permission named in its JSON data. One name, compared against
 * a decoded constant, goes to GpsUtil to switch location on. Every other name goes to
 * UbPermission's optional-permission check. Both paths report through onFinished with success or
 * error, depending on the outcome.
 */
package com.seldanex.feature.ubmcall

import android.text.TextUtils
import com.seldanex.core.Ubm
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.permission.UbPermission
import com.seldanex.feature.base.sys.geo.GpsUtil
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand
import org.json.JSONObject

class Ubmcall_addPermission(command: String, rawData: JSONObject) : Ubmcall(command, rawData) {
    /**
     * getString throws JSONException while the object is being built if the key is absent.
     */
    val permissionName = rawData.getString(UbWebViewCommand.decodeString(""))

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        // Uses whichever context UbActivityHolder currently holds, both for the GPS request and
        // implicitly for the permission check.
        val context = Ubm.getBlock(UbActivityHolder::class.java).context
        if (TextUtils.equals(permissionName, UbWebViewCommand.decodeString(""))) {
            GpsUtil(context).requestGpsOn { isSuccess ->
                if (isSuccess) {
                    onFinished(UbmcallCallback(success))
                } else {
                    onFinished(UbmcallCallback(error))
                }
            }
        } else {
            Ubm.getBlock(UbPermission::class.java).checkOptionalPermission(success = {
                onFinished(UbmcallCallback(success))
            }, fail = {
                onFinished(UbmcallCallback(error))
            }, permissionName)
        }
    }
}
