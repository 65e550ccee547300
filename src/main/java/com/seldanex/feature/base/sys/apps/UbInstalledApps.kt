/*
 * Decides which UbApp entries are present on the device and builds UbApp lists from JSON arrays.
 * Presence is found by asking the PackageManager for activities that match an intent built from
 * decoded action and category strings, then comparing package names. filterOnlyInstalled and
 * isInstalled both go through getPackageList. parse reads each object with the KEY_ constants that
 * UbApp.toJson writes.
 */
package com.seldanex.feature.base.sys.apps

import android.content.Context
import android.content.Intent
import com.seldanex.feature.base.sys.device.UbDeviceIdGetter
import com.seldanex.feature.base.sys.device.UbUsimInfo
import org.json.JSONArray
import org.json.JSONObject

class UbInstalledApps(private val mContext: android.content.Context) {

    companion object {
        // Other names the callers use for the decoder below
        @JvmStatic fun decodeString(o: Any): String = decodeXorString(o)
        @JvmStatic fun k(o: Any): String = decodeXorString(o)

        // XOR-decodes the characters pairwise, walking from the end of the string.
        @JvmStatic
        fun decodeXorString(encodedHex: Any): String {
            val chars = encodedHex as String
            val s = CharArray(chars.length)
            var i = (chars.length - 1)

            // Same walk as UbApp's decoder but with other keys: the last character uses 0x2D, the
            // one before it 0x52, alternating down to index 0.
            while (i >= 0) {
                s[i] = (chars[i].code.xor(0x2D)).toChar()
                val j = i - 1
                if (j < 0) break
                s[j] = (chars[j].code.xor(0x52)).toChar()
                i = j - 1
            }

            return s.concatToString()
        }
    }

    /**
     * getJSONObject throws JSONException if any element is not a JSON object.
     */
    private fun JSONArray.forEach(block: (JSONObject) -> Unit) {
        for (i in 0 until length()) {
            block(getJSONObject(i))
        }
    }

    private fun getPackageList(): List<String> {
        val pm = mContext.applicationContext.packageManager
        val intent = Intent(UbUsimInfo.decodeText(""), null)
        intent.addCategory(UbDeviceIdGetter.decodeText(""))
        // Each matching activity adds its package name, so a package with several matching
        // activities appears more than once, which contains ignores.
        return pm.queryIntentActivities(intent, 131072).map { info -> info.activityInfo.packageName }
    }

    /**
     * isInstalled runs once per entry, so a list of n apps queries the PackageManager n times.
     */
    fun filterOnlyInstalled(list: List<UbApp>): List<UbApp> = list.filter { isInstalled(it.packageName) }

    fun isInstalled(packageName: String): Boolean = getPackageList().contains(packageName)

    fun parse(array: JSONArray): List<UbApp> {
        val list = mutableListOf<UbApp>()

        array.forEach {
            // getString throws JSONException when a key is missing, so one incomplete object
            // aborts the whole parse.
            val name = it.getString(com.seldanex.feature.base.sys.apps.KEY_NAME)
            val type = it.getString(com.seldanex.feature.base.sys.apps.KEY_TYPE)
            val packageName = it.getString(com.seldanex.feature.base.sys.apps.KEY_PACKAGE)
            val imageUrl = it.getString(com.seldanex.feature.base.sys.apps.KEY_IMAGE_URL)
            val master = it.getString(com.seldanex.feature.base.sys.apps.KEY_MASTER)

            list.add(
                UbApp(
                    name = name,
                    type = type,
                    packageName = packageName,
                    imageUrl = imageUrl,
                    master = master
                )
            )
        }

        // Returns a read-only copy instead of the mutable builder list.
        return list.toList()
    }

}
