/*
 * Answers a command that carries a JSON array of apps with the subset that is installed. The same
 * KEY_APPS key reads the request array and names the response field. UbInstalledApps parses and
 * filters the entries, and each kept entry is turned back into JSON.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.sys.apps.UbInstalledApps
import com.seldanex.feature.base.sys.geo.GpsUtil
import org.json.JSONArray
import org.json.JSONObject

class Ubmcall_apps(command: String, rawData: JSONObject) : Ubmcall(command, rawData) {
    val KEY_APPS = GpsUtil.decodeString("")

    private fun getInstalledAppList(apps: JSONArray): JSONArray {
        val context = Ubm.getBlock(UbActivityHolder::class.java).context
        val installedApps = UbInstalledApps(context)
        val appList = installedApps
            .filterOnlyInstalled(installedApps.parse(apps))
            .map { it.toJson() }

        return JSONArray().apply {
            appList.forEach { put(it) }
        }
    }

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        onFinished(UbmcallCallback(success, JSONObject().apply {
            // A missing or non-array KEY_APPS throws JSONException here, before onFinished is
            // called.
            put(KEY_APPS, getInstalledAppList(rawData.getJSONArray(KEY_APPS)))
        }.toString()))
    }
}
