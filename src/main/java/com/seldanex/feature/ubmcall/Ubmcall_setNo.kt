/*
 * Stores the user serial and phone number, then the push token, and answers the call. An empty
 * message field clears the serial and phone number and answers at once with the command name.
 * Otherwise the serial comes from the request and the phone number from the device. The callback
 * then runs only after the token result arrives. For the UBPAY_APPTYE app type it runs later
 * still, after a WebView command has put an MD5 of the serial into the user agent. If a
 * NoSuchBlock is thrown during the token request, the same app-type branch runs without storing
 * any token.
 */
package com.seldanex.feature.ubmcall

import android.text.TextUtils
import android.webkit.WebView
import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.exception.UbmException
import com.seldanex.core.repository.Key
import com.seldanex.core.repository.device.OnResultPushToken
import com.seldanex.core.repository.device.UbDeviceDao
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.core.repository.storage.*
import com.seldanex.feature.base.attacher.UbAppInitializer
import com.seldanex.feature.base.push.UbPush
import com.seldanex.feature.base.security.toMd5
import com.seldanex.feature.base.sharedpreference.security.k
import com.seldanex.feature.base.sys.geo.GpsUtil
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.dialog.UbDialogFactory
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import java.util.regex.Pattern
import org.json.JSONObject

/**
 * [Description]
 * - set user serial, phone number and push token in storage
 *
 */
class Ubmcall_setNo(command: String, rawData: JSONObject) : Ubmcall(command, rawData) {
    companion object {
        /**
         * JvmField exposes this as a plain static field to Java callers. The app type that matches
         * it gets the try-count reset and the user-agent update.
         */
        @JvmField
        val UBPAY_APPTYE = GpsUtil.k("")
    }

    override fun execute(onFinished: (UbmcallCallback) -> Unit) {
        // get throws JSONException if the field is absent. The cast below throws
        // ClassCastException if the value is not a String.
        val message = rawData.get(UbDialogFactory.k(""))

        // 문자열의 길이가 0 임을 확인 (빈 문자열)
        if ((message as String).isEmpty()) {
            val storage = Ubm.getBlock(UbStorageDao::class.java)
            // Both values are blanked rather than removed, so later reads get empty strings.
            storage.userSerial = ""
            storage.phoneNumber = ""

            // The reply carries the command name plus a fixed pair of constants. No push token is
            // requested on this path.
            onFinished.invoke(
                UbmcallCallback(
                    success, putData(
                        UbDialogFactory.k("") to command,
                        GpsUtil.k("") to UbDialogFactory.k("")
                    )
                )
            )
            return
        }

        // - set user serial and phone number
        Ubm.getBlock(UbStorageDao::class.java).userSerial = rawData[GpsUtil.k("")] as String? ?: ""

        // For these app types an empty device phone number is replaced by a constant default. All
        // other types store the device number as it is, even when empty.
        if (Ubm.getBlock(UbAppConfig::class.java).appType == UbDialogFactory.k("")
            || Ubm.getBlock(UbAppConfig::class.java).appType == GpsUtil.k("")
            || Ubm.getBlock(UbAppConfig::class.java).appType == UbDialogFactory.k("")
            || Ubm.getBlock(UbAppConfig::class.java).appType == GpsUtil.k("")
        ) {
            val dPhone = Ubm.getBlock(UbDeviceDao::class.java).phoneNumber
            Ubm.getBlock(UbStorageDao::class.java).phoneNumber = if (dPhone.isEmpty()) UbDialogFactory.k("") else dPhone
        } else {
            Ubm.getBlock(UbStorageDao::class.java).phoneNumber = Ubm.getBlock(UbDeviceDao::class.java).phoneNumber
        }

        try {
            // The token arrives through onResult, so onFinished is called from there and not on
            // return from this call.
            Ubm.getBlock(UbPush::class.java).getPushToken(object : OnResultPushToken {
                override fun onResult(token: String) {
                    Ubm.getBlock(UbStorageDao::class.java).pushToken = token
                    if (TextUtils.equals(Ubm.getBlock(UbAppConfig::class.java).appType, UBPAY_APPTYE)) {
                        // The try count is reset to 0 before the user agent is changed.
                        Ubm.getBlock(UbStorageDao::class.java).setInt(Key.KEY_TRY_COUNT, 0)
                        // immediateCommand runs the command against the WebView of the main
                        // fragment. onFinished is only called once that command executes.
                        Ubm.getBlock(UbWebViewGateway::class.java).immediateCommand(object : UbWebViewCommand() {
                            override fun execute(view: WebView) {
                                val webSettings = view.settings
                                var userAgent: String
                                // With no stored serial the user agent is left unchanged, but
                                // success is still reported.
                                if (!Ubm.getBlock(UbStorageDao::class.java).userSerial.isNullOrEmpty()) {
                                    val md5Serial: String = (Ubm.getBlock(UbStorageDao::class.java).userSerial ?: "").toMd5()
                                    // Capture group 1 of this pattern is taken as the serial
                                    // already present in the user agent.
                                    val pattern = Pattern.compile(UbAppInitializer.k(""))
                                    val matcher = pattern.matcher(webSettings.userAgentString)

                                    if (matcher.find()) {
                                        var serial: String? = matcher.group(1)
                                        serial = serial?.trim()
                                        Ubm.getLog().d(k("") + serial + UbAppInitializer.k("") + md5Serial)
                                        if (serial != null) {
                                            // String.replace swaps every occurrence. For example,
                                            // if group 1 is " abc ", it is trimmed to "abc", and
                                            // each "abc" in the user agent becomes the MD5 text.
                                            webSettings.userAgentString = webSettings.userAgentString.replace(serial, md5Serial)
                                        }
                                        Ubm.getLog().d(UbAppInitializer.k("") + webSettings.userAgentString)
                                    } else {
                                        // When no serial is found, a constant, the MD5 serial and
                                        // a trailing "|" are appended to the existing user agent.
                                        userAgent = webSettings.userAgentString + k("") + md5Serial + "|"
                                        webSettings.userAgentString = userAgent
                                    }
                                }
                                Ubm.getLog().d(UbAppInitializer.k("") + webSettings.userAgentString)

                                onFinished.invoke(UbmcallCallback(this@Ubmcall_setNo.success))
                            }
                        }, UbMainActivity.MAIN_FRAGMENT_TAG) {
                        }
                    } else {
                        // Other app types finish right after the token is stored.
                        onFinished.invoke(UbmcallCallback(success))
                    }
                }
            })
        } catch (e: UbmException.NoSuchBlock) {
            // The exception is only logged. Execution continues with no push token saved.
            Ubm.getLog().w(e.message.toString())
            // This repeats the onResult flow, so both paths reset the try count, update the user
            // agent and call onFinished the same way.
            if (TextUtils.equals(Ubm.getBlock(UbAppConfig::class.java).appType, UBPAY_APPTYE)) {
                Ubm.getBlock(UbStorageDao::class.java).setInt(Key.KEY_TRY_COUNT, 0)
                Ubm.getBlock(UbWebViewGateway::class.java).immediateCommand(object : UbWebViewCommand() {
                    override fun execute(view: WebView) {
                        val webSettings = view.settings
                        var userAgent: String
                        if (!Ubm.getBlock(UbStorageDao::class.java).userSerial.isNullOrEmpty()) {
                            val md5Serial: String = (Ubm.getBlock(UbStorageDao::class.java).userSerial ?: "").toMd5()
                            val pattern = Pattern.compile(k(""))
                            val matcher = pattern.matcher(webSettings.userAgentString)

                            if (matcher.find()) {
                                var serial: String? = matcher.group(1)
                                serial = serial?.trim()
                                Ubm.getLog().d(UbDialogFactory.k("") + serial + k("") + md5Serial)
                                if (serial != null) {
                                    webSettings.userAgentString = webSettings.userAgentString.replace(serial, md5Serial)
                                }
                                Ubm.getLog().d(k("") + webSettings.userAgentString)
                            } else {
                                userAgent = webSettings.userAgentString + UbDialogFactory.k("") + md5Serial + "|"
                                webSettings.userAgentString = userAgent
                            }
                        }
                        // The final user agent is logged whether or not it was changed.
                        Ubm.getLog().d(k("") + webSettings.userAgentString)

                        onFinished.invoke(UbmcallCallback(this@Ubmcall_setNo.success))
                    }
                }, UbMainActivity.MAIN_FRAGMENT_TAG) {
                }
            } else {
                // Without the UBPAY_APPTYE app type, success is reported even though no token was
                // obtained.
                onFinished.invoke(UbmcallCallback(success))
            }
        }
    }
}
