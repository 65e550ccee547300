/*
 * Replies with three identity values in one success reply: the stored user serial, a Base64 form
 * of a phone number and the device unique id. Each is read through a getter that looks up its
 * block anew on every access.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.repository.device.UbDeviceDao
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.core.repository.storage.*
import com.seldanex.feature.base.sys.apps.UbApp
import com.seldanex.feature.ui.web.UbWebUtilKt
import org.json.JSONObject

class Ubmcall_getNo(command: String, rawData: JSONObject) :
    Ubmcall(command, rawData) {

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        onFinished(
            UbmcallCallback(
                success,
                putData(
                    UbWebUtilKt.k("") to serialNo,
                    UbApp.k("") to encodedPhoneNum,
                    UbWebUtilKt.k("") to deviceId
                )
            )
        )
    }

    private val deviceId: String get() = Ubm.getBlock(UbDeviceDao::class.java).deviceUniqueId
    private val encodedPhoneNum: String
        get() {
            // For this one app type only the stored number is used, with null encoded as an empty
            // string and no device fallback.
            if (Ubm.getBlock(UbAppConfig::class.java).appType == UbApp.k("")) {
                return String(Ubm.base64.encode(Ubm.getBlock(UbStorageDao::class.java).phoneNumber ?: ""), charset = Charsets.UTF_8)
            }

            // Fall back to the device's number when none is stored
            val phoneNum = Ubm.getBlock(UbStorageDao::class.java).phoneNumber.let { phoneNum ->
                if (phoneNum.isNullOrEmpty()) Ubm.getBlock(UbDeviceDao::class.java).phoneNumber else phoneNum
            }
            return String(Ubm.base64.encode(phoneNum), charset = Charsets.UTF_8)
        }

    /**
     * A missing serial is sent as an empty string.
     */
    private val serialNo: String get() = Ubm.getBlock(UbStorageDao::class.java).userSerial ?: ""

}
