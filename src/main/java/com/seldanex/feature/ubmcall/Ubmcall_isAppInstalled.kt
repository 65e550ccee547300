/*
 * Reports whether a package named in the call's raw JSON is installed. It asks UbInstalledApps
 * using the held activity context and logs the result. It then replies with success, whose single
 * value is one of two decoded strings.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.security.decodeXorString
import com.seldanex.feature.base.sys.apps.UbApp
import com.seldanex.feature.base.sys.apps.UbInstalledApps
import org.json.JSONObject

class Ubmcall_isAppInstalled(command: String, rawData: JSONObject): Ubmcall(command, rawData) {
    val KEY_INSTALLED = decodeXorString("")
    /**
     * Read at construction with getString, which throws JSONException when the key is absent,
     * before execute ever runs.
     */
    val packageName = rawData.getString(UbApp.decodeString(""))

    private fun getInstalled(packageName: String): String {
        val context = Ubm.getBlock(UbActivityHolder::class.java).context
        val installed = UbInstalledApps(context).isInstalled(packageName)

        Ubm.getLog().d("${decodeXorString("")}$packageName${UbApp.decodeString("")}$installed")

        // The boolean is turned into one of two strings, so the caller receives text rather than
        // true or false.
        return if (installed)
            decodeXorString("")
        else
            UbApp.decodeString("")
    }

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        onFinished(
            UbmcallCallback(
                success,
                putData(KEY_INSTALLED to getInstalled(packageName))
            )
        )
    }
}
