/*
 * Wraps the payment SDK's block registry in a process-wide singleton that an app uses to
 * initialize the SDK, route push messages, open the payment screen and receive its result.
 * initModule runs the module initializer, then syncs the push token and records the chosen server
 * type in storage. Scheme-call launches store rType and rUrl in the instance, and onUBpayResult
 * passes them to the callback along with the result text and then clears them, so the two calls
 * pair up on the same instance returned by getUBpayModule.
 */
package com.seldanex.android.ubpay.a11

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.seldanex.android.ubpay.ui.IFUrlShemeResultCallback
import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.exception.UbmException
import com.seldanex.core.repository.device.OnResultPushToken
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.core.repository.storage.*
import com.seldanex.feature.base.push.UbPush
import com.seldanex.feature.base.storage.UbStorageDaoImpl
import com.seldanex.feature.ubmcall.Ubmcall_action
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.UbUiSetting
import com.seldanex.mod.a11.UbAppInitializerA11
import org.json.JSONException
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * Initialize modules, handle onResult data, start UBpay
 * To send a UBpay intent to the user, call the startUBpay function
 */
class UBModule private constructor() {
    /**
     * Set by startUBpayWithCheckoutItemBySchemeCall and reset to empty by onUBpayResult once the
     * callback returns. The other launch paths leave these unchanged, so a later result still
     * reports the last scheme call's values until they are cleared.
     */
    private var rType: String = ""
    private var rUrl: String = ""

    private var context: Context? = null

    /**
     * Initializes the module and stores the selected server type.
     *
     * @param context
     * @param serverTypeCode
     */
    @JvmOverloads
    @Throws(IOException::class, GeneralSecurityException::class)
    fun initModule(context: Context, serverTypeCode: Int = UbStorageDao.TYPE_NOT_SELECTED) {
        this.context = context
        UbAppInitializerA11(context).init()

        // The token arrives through a callback. Storage is written only when the token differs
        // from the stored one, and any storage error is printed rather than thrown.
        Ubm.getBlock(UbPush::class.java).getPushToken(object : OnResultPushToken {
            override fun onResult(result: String) {
                try {
                    val pushToken = Ubm.getBlock(UbStorageDao::class.java).pushToken
                    if (result != pushToken) {
                        Ubm.getBlock(UbStorageDao::class.java).pushToken = result
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Exceptions in this block are swallowed, so a missing config or storage block leaves the
        // stored server type as it was.
        try {
            val appType: String = Ubm.getBlock(UbAppConfig::class.java).appType
            val previousTypeCode: Int
            // A real or staging request is stored as given only when the app config enables the
            // staging server; otherwise real is stored. For example, staging requested with
            // usingStagingServer false stores TYPE_REAL_SERVER. The key is prefixed with the app
            // type, so each app type keeps its own value.
            if (serverTypeCode == UbStorageDao.TYPE_REAL_SERVER || serverTypeCode == UbStorageDao.TYPE_STAGING_SERVER) {
                previousTypeCode = if (Ubm.getBlock(UbAppConfig::class.java).usingStagingServer) {
                    serverTypeCode
                } else {
                    UbStorageDao.TYPE_REAL_SERVER
                }
                Ubm.getBlock(UbStorageDao::class.java)
                    .setInt(appType + UbStorageDao.KEY_LAST_SERVER_TYPE, previousTypeCode)
            } else if (serverTypeCode == UbStorageDao.TYPE_DEV_SERVER) {
                Ubm.getBlock(UbStorageDao::class.java)
                    .setInt(appType + UbStorageDao.KEY_LAST_SERVER_TYPE, serverTypeCode)
            } else {
                // Any other code, including the default TYPE_NOT_SELECTED, clears the stored
                // server type.
                Ubm.getBlock(UbStorageDao::class.java).removeValue(appType + UbStorageDao.KEY_LAST_SERVER_TYPE)
            }
        } catch (e: Exception) {
        }
    }

    fun isAuth(): Boolean {
        // True when the stored user serial is neither null nor empty.
        return !TextUtils.isEmpty(Ubm.getBlock(UbStorageDao::class.java).getUserSerial())
    }

    fun isUbpayPush(remoteMessageMap: Map<String, String>): Boolean {
        return Ubm.getBlock(UbPush::class.java).isUbpayPush(remoteMessageMap)
    }

    @Throws(JSONException::class)
    fun handleUbpayPush(remoteMessageMap: Map<String, String>) {
        Ubm.getBlock(UbPush::class.java).handlePushMessage(remoteMessageMap)
    }

    @Throws(JSONException::class)
    fun handleUbpayPush(remoteMessageMap: Map<String, String>, priority: Int) {
        Ubm.getBlock(UbPush::class.java).handlePushMessage(remoteMessageMap, priority)
    }

    fun getUBVer(): String {
        return "1.2"
    }

    fun startUBpay(activity: Activity, requestCode: Int, data: Any) {
        Ubm.getLog().w("UBModule - startUBpay() requestcode:$requestCode data:$data")
        val intent = Intent(Intent(activity, Ubm.getBlock(UbUiSetting::class.java).mainActivity))
        // data must be a String because it is cast before being used as the start URL; any other
        // type throws ClassCastException.
        intent.putExtra(UbMainActivity.START_URL, data as String);
        activity.startActivityForResult(intent, requestCode)
    }

    // The last argument is not used; starts with an empty URL.
    fun startUBpay(activity: Activity, requestCode: Int, ignoredCode: Int) {
        startUBpay(activity, requestCode, "")
    }

    fun startUBpay(activity: Activity) {
        // Opens the main screen with request code 102 and MAIN as the start URL.
        startUBpay(activity, 102, MAIN)
    }

    fun startUBpayWithCheckoutItem(activity: Activity, requestCode: Int, tid: String) {
        // The checkout id is used directly as the start URL.
        startUBpay(activity, requestCode, tid as Any)
    }

    fun startUBpayWithCheckoutItemBySchemeCall(
        activity: Activity,
        requestCode: Int,
        tid: String,
        rType: String,
        rUrl: String
    ) {
        this.rType = rType
        this.rUrl = rUrl
        Ubm.getLog().w("UBModule - startUBpayWithCheckoutItemBySchemeCall() requestcode:$requestCode tid:$tid rType: $rType rUrl: $rUrl")
        val intent = Intent(Intent(activity, Ubm.getBlock(UbUiSetting::class.java).mainActivity))
        intent.putExtra(UbMainActivity.START_URL, tid);
        activity.startActivityForResult(intent, requestCode)
    }

    fun onUBpayResult(data: Intent, callback: IFUrlShemeResultCallback) {
        val resultMessage = data.getStringExtra(Ubmcall_action.ACTION_RESULT)
        // A missing or empty result returns here without calling the callback, which keeps rType
        // and rUrl for a later result.
        if (null == resultMessage || 0 == resultMessage.length) {
            return
        }

        try {
            callback.onUBPayResult(rType, rUrl, resultMessage)
            // Clearing happens only after the callback returns normally. If the callback throws,
            // the exception is printed and the stored values remain.
            rType = ""
            rUrl = ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the given push token.
     *
     * @param context
     * @param newToken
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun syncPushToken(context: Context, newToken: String) {
        /**
         * Uses the registered UbStorageDao block if there is one,
         * otherwise stores the token through a new UbStorageDaoImpl.
         */
        try {
            // Only a missing block triggers the fallback; any other exception from storage
            // propagates to the caller.
            Ubm.getBlock(UbStorageDao::class.java).pushToken = newToken
        } catch (e:UbmException.NoSuchBlock) {
            UbStorageDaoImpl(context).pushToken = newToken
        }
    }

    companion object {
        @JvmField
        val MAIN : String = "ub_main"

        @JvmField
        val PAYMENT : String = "ub_payment_online?tid"

        @JvmField
        val DATA : String = "data"

        @JvmField
        val SERVICE_URL : String = "url"

        @Volatile
        private var instance: UBModule? = null

        /**
         * Public aliases of the storage server-type codes that initModule accepts as
         * serverTypeCode.
         */
        @JvmField
        val SERVER_TYPE_LIVE = UbStorageDao.TYPE_REAL_SERVER

        @JvmField
        val SERVER_TYPE_DEV = UbStorageDao.TYPE_DEV_SERVER

        @JvmField
        val SERVER_TYPE_STAGING = UbStorageDao.TYPE_STAGING_SERVER

        @JvmStatic
        fun getUBpayModule(): UBModule {
            // Double-checked locking: once the instance exists, the volatile read skips the lock.
            // The second check inside the lock keeps two threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: UBModule().also { instance = it }
            }
        }
    }
}
