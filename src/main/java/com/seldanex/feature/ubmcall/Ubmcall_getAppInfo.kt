/*
 * Replies with the push token and the device unique id, and both paths report success. When the
 * push block exists, the reply waits for the result of getPushToken, which is first saved to
 * storage. When Ubm has no such block, the catch replies at once with a fixed token value instead.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.exception.UbmException
import com.seldanex.core.repository.device.OnResultPushToken
import com.seldanex.core.repository.device.UbDeviceDao
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.feature.base.push.UbPush
import com.seldanex.feature.base.sys.apps.UbInstalledApps
import com.seldanex.feature.ui.dialog.UbDialogFactory
import org.json.JSONObject

class Ubmcall_getAppInfo(command: String, rawData: JSONObject) :
    Ubmcall(command, rawData) {

    val KEY_PUSH_TOKEN = UbDialogFactory.k("")
    val KEY_DEVICE_ID = UbInstalledApps.k("")
    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        try {
            val push = Ubm.getBlock(UbPush::class.java)
            // onFinished is called from this callback, so the reply comes only when the push block
            // delivers a token.
            push.getPushToken(object : OnResultPushToken {
                override fun onResult(pushToken: String) {
                    val storage = Ubm.getBlock(UbStorageDao::class.java)
                    // Saving before replying means storage already holds the token the caller
                    // receives.
                    storage.setPushToken(pushToken)
                    onFinished(
                        UbmcallCallback(
                            success,
                            putData(
                                KEY_PUSH_TOKEN to pushToken,
                                KEY_DEVICE_ID to deviceId
                            )
                        )
                    )
                }
            })

        } catch (ubmexception: UbmException.NoSuchBlock) {
            // No push block available: report without a push token
            onFinished(
                UbmcallCallback(
                    success,
                    putData(
                        KEY_PUSH_TOKEN to UbInstalledApps.k(""),
                        KEY_DEVICE_ID to deviceId
                    )
                )
            )
        }
    }

    private val deviceId: String
        get() {
            // Looked up anew on each read, so each reply uses the current device id.
            return Ubm.getBlock(UbDeviceDao::class.java).deviceUniqueId
        }

}
