/*
 * Asks UbPush for the current push token and compares it with the one stored through UbStorageDao.
 * When they differ, the new token is saved and the reply has a true flag plus the token; when
 * equal, only a false flag. If the push block is missing (NoSuchBlock), a warning is logged and a
 * false flag is returned.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.exception.UbmException
import com.seldanex.core.repository.device.OnResultPushToken
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.core.util.toYN
import com.seldanex.feature.base.attacher.UbAppInitializer
import com.seldanex.feature.base.push.UbPush
import com.seldanex.feature.ui.dialog.decodeXorString
import org.json.JSONObject

class Ubmcall_hasChangedPushToken(command: String, rawData: JSONObject): Ubmcall(command, rawData) {
    val KEY_FLAG = decodeXorString("")
    val KEY_PUSH_TOKEN = UbAppInitializer.decodeXorString("")
    /**
     * Captured when the call object is built; a null stored token never equals a delivered one, so
     * an empty store counts as changed.
     */
    private val pushTokenStorage: String? = Ubm.getBlock(UbStorageDao::class.java).getPushToken()

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        try {
            Ubm.getBlock(UbPush::class.java).getPushToken(object : OnResultPushToken {
                override fun onResult(token: String) {
                    if (token != pushTokenStorage) {
                        Ubm.getBlock(UbStorageDao::class.java).setPushToken(token)
                        onFinished(
                            UbmcallCallback(
                                success,
                                putData(KEY_FLAG to true.toYN(), KEY_PUSH_TOKEN to token)
                            )
                        )

                        // Stops the unchanged reply below from also being sent.
                        return
                    }

                    onFinished(
                        UbmcallCallback(
                            success,
                            putData(KEY_FLAG to false.toYN())
                        )
                    )
                }
            })
        } catch (e: UbmException.NoSuchBlock) {
            Ubm.getLog().w(e.message.toString())
            onFinished(
                UbmcallCallback(
                    success,
                    putData(KEY_FLAG to false.toYN())
                )
            )
        }
    }
}
