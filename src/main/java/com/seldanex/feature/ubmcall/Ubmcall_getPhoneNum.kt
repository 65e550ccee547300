/*
 * Answers a request for the device's phone number once essential permissions are granted, replying
 * with the number Base64-encoded and the device's VM type number. How a denial is handled depends
 * on the app type from UbAppConfig. One type gets a rationale string and a non-cancelable dialog
 * whose exit button finishes the activity before reporting an error that names the command. Any
 * other type gets a plain error reply straight away.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.repository.device.UbDeviceDao
import com.seldanex.feature.base.R
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.permission.UbPermission
import com.seldanex.feature.base.security.decodeXorString
import com.seldanex.feature.base.sys.apps.UbApp
import com.seldanex.feature.ui.dialog.UbDialog
import org.json.JSONObject

class Ubmcall_getPhoneNum(command: String, rawData: JSONObject): Ubmcall(command, rawData) {
    val KEY_HPHONE = decodeXorString("")
    val KEY_VM_TYPE = UbApp.decodeString("")
    /**
     * Read once when the call object is built, not when permission is granted; a null VM type
     * number becomes an empty string, so the payload always carries a string.
     */
    private val vmType: String = Ubm.getBlock(UbDeviceDao::class.java).vmTypeNumber ?: ""

    /**
     * A getter rather than a stored value, so the phone number is read and encoded only when
     * putData runs inside a granted callback, after the permission check has passed.
     */
    private val encodedPhoneNum: String
        get() {
            val deviceStore = Ubm.getBlock(UbDeviceDao::class.java)

            return String(Ubm.base64.encode(deviceStore.phoneNumber))
        }

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        // Check Permission
        val appConfig = Ubm.getBlock(UbAppConfig::class.java)
        if (appConfig.appType == UbApp.decodeString("")) {
            // This variant passes the permission_request text to the check; on denial it shows a
            // dialog that cannot be dismissed, so the caller's onFinished fires only after the
            // user taps exit.
            Ubm.getBlock(UbPermission::class.java).checkEssentialPermissions(
                Ubm.getBlock(UbActivityHolder::class.java).context.getString(R.string.permission_request),
                {
                    // Permission Granted
                    onFinished(
                        UbmcallCallback(
                            success,
                            putData(
                                KEY_HPHONE to encodedPhoneNum,
                                KEY_VM_TYPE to vmType
                            )
                        )
                    )

                },
                {
                    // Permission Denied
                    Ubm.getBlock(UbDialog::class.java).show(
                        title = R.string.permission_dialog_title,
                        message = R.string.permission_request_denied,
                        positiveButton = UbDialog.DialogButton(
                            text = R.string.common_exit,
                            click = { _, _ ->
                                Ubm.getBlock(UbActivityHolder::class.java).finishActivity()
                                onFinished(
                                    UbmcallCallback(
                                        error,
                                        putErrorData(
                                            com.seldanex.feature.ui.web.decodeXorString(""),
                                            command = command
                                        )
                                    )
                                )
                            }),
                        cancelable = false
                    )
                })

            // Without this return the second permission check below would also run, asking again
            // and calling onFinished a second time.
            return
        }

        Ubm.getBlock(UbPermission::class.java).checkEssentialPermissions(
            {
                // Permission Granted
                onFinished(
                    UbmcallCallback(
                        success,
                        putData(
                            KEY_HPHONE to encodedPhoneNum,
                            KEY_VM_TYPE to vmType
                        )
                    )
                )
            },
            {
                // Unlike the dialog path, this denial neither finishes the activity nor includes
                // the command in the error data.
                onFinished(
                    UbmcallCallback(
                        error,
                        putErrorData(
                            message = UbApp.decodeString("")
                        )
                    )
                )
            }
        )
    }
}
