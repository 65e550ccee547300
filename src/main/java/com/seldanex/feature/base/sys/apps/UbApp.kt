/*
 * Holds one app record (name, type, package, image URL and a master value) and turns it into a
 * JSONObject keyed by the package-level KEY_ constants, the same keys UbInstalledApps.parse reads
 * back. The companion offers one character-wise XOR decoder under three names. equals and hashCode
 * cover all five fields, and toString joins them with decoded separators.
 */
package com.seldanex.feature.base.sys.apps

import com.seldanex.feature.ui.dialog.UbDialogFactory
import org.json.JSONObject

data class UbApp(

    val name: String,

    val type: String,

    val packageName: String,

    val imageUrl: String = "",

    val master: String = com.seldanex.feature.ui.dialog.decodeXorString("")

) {

    companion object {
        // Other names the callers use for the decoder below
        @JvmStatic fun decodeString(o: Any): String = decodeXorString(o)
        @JvmStatic fun k(o: Any): String = decodeXorString(o)

        // XOR-decodes the characters pairwise, walking from the end of the string.
        @JvmStatic
        fun decodeXorString(encodedHex: Any): String {
            // A non-String argument throws ClassCastException here.
            val chars = encodedHex as String
            val s = CharArray(chars.length)
            var i = (chars.length - 1)

            // Walks down from the last index two characters at a time. The last character is XORed
            // with 0x60 and the one before it with 0x13, so for a length of 3, index 2 uses 0x60,
            // index 1 uses 0x13 and index 0 uses 0x60.
            while (i >= 0) {
                s[i] = (chars[i].code.xor(0x60)).toChar()
                val j = i - 1
                // With an odd length, index 0 is decoded with 0x60 in the step above, and the loop
                // ends here.
                if (j < 0) break
                s[j] = (chars[j].code.xor(0x13)).toChar()
                i = j - 1
            }

            return s.concatToString()
        }
    }

    /**
     * Each field goes under its KEY_ constant. UbInstalledApps.parse reads the same keys with
     * getString, so both sides must change together.
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put(com.seldanex.feature.base.sys.apps.KEY_NAME, name)
            put(com.seldanex.feature.base.sys.apps.KEY_TYPE, type)
            put(com.seldanex.feature.base.sys.apps.KEY_PACKAGE, packageName)
            put(com.seldanex.feature.base.sys.apps.KEY_IMAGE_URL, imageUrl)
            put(com.seldanex.feature.base.sys.apps.KEY_MASTER, master)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UbApp) return false

        if (name != other.name) return false
        if (type != other.type) return false
        if (packageName != other.packageName) return false
        if (imageUrl != other.imageUrl) return false
        if (master != other.master) return false

        return true
    }

    /**
     * Folds the same five fields as equals with the 31 multiplier, so equal records hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + master.hashCode()
        return result
    }

    override fun toString(): String {
        // insert at index 0 of an empty builder acts like append.
        return StringBuilder().insert(0, com.seldanex.feature.ui.dialog.decodeXorString(""))
            .append(name).append(UbDialogFactory.decodeString("")).append(type)
            .append(com.seldanex.feature.ui.dialog.decodeXorString(""))
            .append(packageName).append(UbDialogFactory.decodeString("")).append(imageUrl)
            .append(com.seldanex.feature.ui.dialog.decodeXorString("")).append(master).append(')')
            .toString()
    }
}
