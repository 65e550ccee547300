/*
 * Lets page JavaScript in a WebView call native code through methods marked @JavascriptInterface.
 * The page can use it to restart MainActivity with typed intent extras, show toasts and dialogs,
 * read push settings and stored push messages, manage biometric and auto-login state, start
 * picture-in-picture playback, share text and open the app's settings. Bridge methods run on a
 * WebView background thread, not the UI thread, so view and dialog work is handed to webView.post.
 * Some replies are return values; others load a "javascript:" URL that calls a page-supplied
 * callback name with a quoted JSON string. Many methods cast the held activity to MainActivity
 * (setPG casts to WebViewActivity), so they throw ClassCastException when the bridge is attached
 * to any other activity type.
 */
package com.landerex.fm.common

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebBackForwardList
import android.webkit.WebView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.landerex.fm.AppBuildConfig
import com.landerex.fm.R
import com.landerex.fm.activity.MainActivity
import com.landerex.fm.activity.PipVideoActivity
import com.landerex.fm.activity.WebViewActivity
import com.landerex.fm.db.UraclePushMsg
import com.landerex.fm.util.AppUtil
import com.landerex.fm.util.BuildEnvironment
import com.landerex.fm.util.encrypt
import com.landerex.fm.util.DebugLog
import com.landerex.fm.util.PermissionType
import com.landerex.fm.util.PreferenceStore
import com.landerex.fm.util.RoomDBHelper
import com.landerex.fm.util.ServerUrls
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.FutureTask

/**
 * Bound to one activity and one WebView for its whole life; neither reference is reassigned after
 * construction.
 */
class WebViewInterface(
    private var activity: Activity,
    private var webView: WebView
) {
    private val logTag = "WebViewInterface"
    /**
     * Hands the script text to MainActivity as intent type 1. With SINGLE_TOP and CLEAR_TOP, an
     * existing MainActivity in the task has the activities above it cleared and receives the
     * intent itself instead of a new instance being created.
     */
    @JavascriptInterface
    fun callMainJs(js: String?) {
        DebugLog.logDebug(logTag, "JSTEST - callMainJs js : $js")
        val intent = Intent().setClassName(activity, MainActivity.APP_ENTRY)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("extra_intent_type", 1)
        intent.putExtra("extra_js", js)
        activity.startActivity(intent)
    }

    /**
     * Its only effect is to set the shared SingletonState flag to true; nothing here resets it.
     */
    @JavascriptInterface
    fun construction() {
        DebugLog.logDebug(logTag, "construction()")
        SingletonState.getInstance().enabled = true
    }

    @JavascriptInterface
    fun toast(message: String) {
        DebugLog.logDebug(logTag, "toast() $message")
        showToast(message, Toast.LENGTH_SHORT)
    }

    @JavascriptInterface
    fun toastLong(message: String) {
        DebugLog.logDebug(logTag, "toastLong() $message")
        showToast(message, Toast.LENGTH_LONG)
    }

    /**
     * Closes whatever activity hosts this bridge, not only MainActivity.
     */
    @JavascriptInterface
    fun finish() {
        DebugLog.logDebug(logTag, "finish()" )
        activity.finish()
    }

    @JavascriptInterface
    fun back() {
        DebugLog.logDebug(logTag, "back()")
        // onBackPressed must run on the UI thread, so it is posted through the WebView rather than
        // called from the bridge thread.
        webView.post(Runnable { activity.onBackPressed() })
    }

    @JavascriptInterface
    fun gotoAppStore() {
        DebugLog.logDebug(logTag, "gotoAppStore()")
        AppUtil.openAppStoreAndFinish(activity)
    }

    @JavascriptInterface
    fun gotoAppStoreForEvaluate() {
        DebugLog.logDebug(logTag, "gotoAppStoreForEvaluate()")
        AppUtil.openAppStore(activity)
    }

    /**
     * Returns synchronously. Each flag falls back to false when the preference was never stored,
     * so on a fresh install all three values are false.
     */
    @JavascriptInterface
    fun getPushConfig(): String {
        DebugLog.logDebug(logTag, "getPushConfig()")

        val isSound = PreferenceStore.getBoolean("sound", false)
        val isVibrate = PreferenceStore.getBoolean("vibrate", false)
        val isPush = PreferenceStore.getBoolean("push", false)
        DebugLog.logDebug(logTag, "getPushConfig() isPush : $isPush")
        DebugLog.logDebug(logTag, "isSound : $isSound")
        DebugLog.logDebug(logTag, "isVibrate : $isVibrate")

        val jsonResult = JSONObject()
        try {
            jsonResult.put("isPush", isPush)
            jsonResult.put("isSound", isSound)
            jsonResult.put("isVibrate", isVibrate)
        } catch (e: JSONException) {
            DebugLog.logErrorWithTag(logTag, "Push Config Load Error : $e")
        }

        return jsonResult.toString()
    }

    @JavascriptInterface
    fun setPushUserId(encUserId: String) {
        DebugLog.logDebug(logTag, "setPushUserId = $encUserId")

        (activity as MainActivity).setPushUserId(encUserId)
    }

    /**
     * Registration only goes ahead when system notifications are on. Otherwise the page gets a
     * blocking dialog that leads to the app settings, and no intent is sent.
     */
    @JavascriptInterface
    fun registerPush(userId: String) {
        DebugLog.logDebug(logTag, "registerPush()   userId : $userId ")


        if (!AppUtil.areNotificationsEnabled(activity)) {
            DebugLog.logErrorWithTag(logTag, "isNotificationsEnabled : disable")
            webView.post(Runnable { showPushOffDialog() })
        } else {
            // Same single-top, clear-top delivery as callMainJs, but with intent type 3 and the
            // user id as an extra.
            val intent = Intent().setClassName(activity, MainActivity.APP_ENTRY)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("extra_intent_type", 3)
            intent.putExtra("extra_user_id", userId)
            activity.startActivity(intent)
        }
    }

    /**
     * Has no logic of its own; it restarts MainActivity with intent type 4 through
     * openMainActivity.
     */
    @JavascriptInterface
    fun unregisterPush() {
        openMainActivity()
    }

    @JavascriptInterface
    fun goPip(
        url: String, duration: Int, brcState: String,
        muteState: Boolean, currentTime: Int
    ) {
        DebugLog.logInfo(logTag, "goPip() started")
        // The checks run in order and the first failing one shows its dialog: an empty url or
        // brcState, then an API level below 26 (the first with picture-in-picture), then a missing
        // AppOpsManager or a picture-in-picture op that is not MODE_ALLOWED.
        if (url.isEmpty() || brcState.isEmpty()) {
            webView.post(Runnable { showPipErrorDialog() })
        } else {
            val appOpsManager =
                activity.applicationContext.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager

            if (Build.VERSION.SDK_INT < 26) webView.post(Runnable { showPipSupportDialog() })
            else if (appOpsManager == null || appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    activity.applicationContext.applicationInfo.uid,
                    activity.applicationContext.packageName
                ) != AppOpsManager.MODE_ALLOWED
            ) {
                webView.post(Runnable { showPipAuthorityDialog() })
            } else {
                val intent = Intent(activity, PipVideoActivity::class.java)
                intent.putExtra("extra_intent_type", 9)
                intent.putExtra("extra_pip_player_url", url.replace("[", "").replace("]", "")
                    .replace("/s?", "/sr?"))
                intent.putExtra("extra_pip_player_duration", duration)
                intent.putExtra("extra_pip_player_type", brcState)
                intent.putExtra("extra_pip_player_mute_state", muteState)
                intent.putExtra("extra_pip_player_volume", currentTime)

                // The intent is finished and launched on the UI thread, because
                // loadPipHistoryAndPlay reads the WebView URL and history.
                webView.post(Runnable { loadPipHistoryAndPlay(intent) })
            }
        }
    }

    @JavascriptInterface
    fun getCurrentAppVersion(): String {
        DebugLog.logDebug(logTag, "getCurrentAppVersion()")
        val jsonResult = JSONObject()

        try {
            jsonResult.put("version", "2.2.8")
        } catch (e: PackageManager.NameNotFoundException) {
            DebugLog.logErrorWithTag(logTag, "Current App Version Check Error : $e")
        } catch (e: JSONException) {
            DebugLog.logErrorWithTag(logTag, "Current App Version Check Error : $e")
        }

        return jsonResult.toString()
    }

    @JavascriptInterface
    fun getCurrentAppSignKey(): String {
        // The timestamp is read once, so the same value is appended to the encryption key and
        // returned to the page next to the result.
        val timestamp: String = AppUtil.timestamp
        DebugLog.logDebug(logTag, "getCurrentSignKey()")

        var signKeyStr = ""
        var signKeyEnc = ""
        var signKeyOk = true

        try {
            // When the host is not MainActivity, nothing is encrypted, signkey stays empty and
            // result is still "true".
            if (activity is MainActivity) {
                signKeyStr = (activity as MainActivity).getSignKey()
                DebugLog.logDebug(logTag, "SignKey= ****")

                // The key is the fm.signKeyBase system property, or the literal default when it is
                // absent, with the timestamp appended.
                signKeyEnc = encrypt(
                    signKeyStr,
                    System.getProperty("fm.signKeyBase", "SIGN_KEY_BASE_PLACEHOLDER") + timestamp
                )
                DebugLog.logDebug(logTag, "signKeyEnc= $signKeyEnc")

                // Base64 is applied to the UTF-8 bytes of the encrypted text. DEFAULT mode wraps
                // lines at 76 characters and ends with a newline.
                signKeyEnc = Base64.encode(
                    signKeyEnc.toByteArray(Charsets.UTF_8),
                    Base64.DEFAULT
                ).toString(Charsets.UTF_8)
            }
        } catch (e: Exception) {
            // Any failure while getting, encrypting or encoding the key gives result "false" with
            // an empty signkey.
            DebugLog.logDebug(logTag, "base64 EncodeError=$e")
            signKeyEnc = ""
            signKeyOk = false
        }

        // Removes the line breaks added by Base64.DEFAULT so the key is a single line in the JSON.
        signKeyEnc = signKeyEnc.replace(System.getProperty("line.separator"), "")

        val jsonResult = JSONObject()
        try {
            jsonResult.put("result", if (signKeyOk) "true" else "false")
            jsonResult.put("signkey", signKeyEnc)
            jsonResult.put("timestamp", timestamp)
        } catch (e: JSONException) {
            DebugLog.logErrorWithTag(logTag, "Auto Login Error : $e")
        }
        DebugLog.logDebug(logTag, "resultData = $jsonResult")

        return jsonResult.toString()
    }

    @JavascriptInterface
    fun getBioAuth(Callbackfn: String?) {
        DebugLog.logDebug(logTag, "getBioAuth...")
        PreferenceStore.putString("bio_auth_callback", Callbackfn ?: "")
        (activity as MainActivity).requestBioAuth()
    }

    /**
     * Calls the page function by name with the JSON text inside single quotes. For example,
     * "onSet" with {"result":true} loads javascript:onSet('{"result":true}'). loadUrl must run on
     * the UI thread, so callers post this.
     */
    private fun replySetBioAuth(callbackfn: String, result: JSONObject) {
        webView.loadUrl("javascript:" + callbackfn + "('" + result + "')")
    }

    @JavascriptInterface
    fun setBioAuth(webMemNo: String, callbackfnName: String) {
        DebugLog.logDebug(logTag, "setBioAuth:webMemNo= $webMemNo")
        // The MainActivity call runs on the bridge thread; only the reply is posted to the UI
        // thread.
        val result = (activity as MainActivity).setBioAuth(webMemNo)
        val json = JSONObject()

        try {
            json.put("result", result)
        } catch (e: Exception) {
            DebugLog.logErrorWithTag(logTag, "setBioAuth JSONException Error1 : $e")
            try {
                json.put("result", false)
            } catch (e2: JSONException) {
                DebugLog.logErrorWithTag(logTag, "setBioAuth JSONException Error2 : $e2")
            }
        }

        webView.post(Runnable { replySetBioAuth(callbackfnName, json) })
    }

    /**
     * Uses the same javascript: format as replySetBioAuth.
     */
    private fun replyClearBioAuth(callbackfn: String, result: JSONObject) {
        webView.loadUrl("javascript:" + callbackfn + "('" + result + "')")
    }

    /**
     * Mirrors setBioAuth: MainActivity computes the result, false is stored as a fallback, and the
     * reply is posted to the named callback.
     */
    @JavascriptInterface
    fun clearBioAuth(callbackfnName: String) {
        DebugLog.logDebug(logTag, "clearBioAuth...")
        val result = (activity as MainActivity).clearBioAuth()
        val json = JSONObject()

        try {
            json.put("result", result)
        } catch (e: Exception) {
            DebugLog.logErrorWithTag(logTag, "clearBioAuth JSONException Error1 : $e")
            try {
                json.put("result", false)
            } catch (e2: JSONException) {
                DebugLog.logErrorWithTag(logTag, "clearBioAuth JSONException Error2 : $e2")
            }
        }

        webView.post(Runnable { replyClearBioAuth(callbackfnName, json) })
    }

    /**
     * Only logs the call.
     */
    @JavascriptInterface
    fun setUbpay() {
        DebugLog.logDebug(logTag, "setUbpay()")
    }

    @JavascriptInterface
    fun isLayerPopupShow(isLayerValue: Boolean) {
        DebugLog.logDebug(logTag, "isLayerPopupShow() isLayerValue: $isLayerValue")
        (activity as MainActivity).setLayerPopupShow(isLayerValue)
    }

    /**
     * Opens the system details screen for this app.
     */
    @JavascriptInterface
    fun setPermission() {
        DebugLog.logDebug(logTag, "setPermission()")
        openAppSettings()
    }

    /**
     * Only logs the call; the argument is not read.
     */
    @JavascriptInterface
    fun showFooter(boolStringShow: String) {
        DebugLog.logErrorWithTag(logTag, "showFooter()")
    }

    @JavascriptInterface
    fun mainCheckFinished() {
        DebugLog.logErrorWithTag(logTag, "mainCheckFinished()")
        (activity as MainActivity).onMainCheckFinished()
    }

    /**
     * A null id or password is sent to MainActivity as an empty string.
     */
    @JavascriptInterface
    fun setAutoLogin(id: String?, pw: String?) {
        DebugLog.logErrorWithTag(logTag, "setAutoLogin()")
        (activity as MainActivity).setAutoLogin(id ?: "", pw ?: "")
    }

    @JavascriptInterface
    fun clearAutoLogin() {
        DebugLog.logDebug(logTag, "clearAutoLogin()")
        (activity as MainActivity).clearAutoLogin()
    }

    @JavascriptInterface
    fun clearCache() {
        DebugLog.logDebug(logTag, "clearCache()")
        // Refused for either Real build type label; any other BUILD_TYPE clears the cache through
        // MainActivity.
        if (AppBuildConfig.BUILD_TYPE == BuildEnvironment.RealDebug.label || AppBuildConfig.BUILD_TYPE == BuildEnvironment.RealRelease.label) {
            DebugLog.logDebug(logTag, "clearCache() can not excute")
        } else (activity as MainActivity).clearCache()
    }

    @JavascriptInterface
    fun clearCookie() {
        DebugLog.logDebug(logTag, "clearCookie()")
        // Uses the same build-type rule as clearCache.
        if (AppBuildConfig.BUILD_TYPE == BuildEnvironment.RealDebug.label || AppBuildConfig.BUILD_TYPE == BuildEnvironment.RealRelease.label) {
            DebugLog.logDebug(logTag, "clearCookie() can not excute")
        } else (activity as MainActivity).clearCookie()
    }

    @JavascriptInterface
    fun getAutoLogin(currentUrl: String): String {
        DebugLog.logDebug(logTag, "getAutoLogin()  url: $currentUrl")
        // currentPageUrl blocks this bridge thread until the UI thread has read the URL.
        if (!currentPageUrl().startsWith(ServerUrls.autoLoginUrl)) {
            return ""
        }

        // The stored id and password are returned exactly as read from the user preferences.
        val eid = AppUtil.getUserPref("user_eid")
        val epw = AppUtil.getUserPref("user_epw")
        DebugLog.logDebug(logTag, "getAutoLogin()  id : $eid")
        DebugLog.logDebug(logTag, "pw : ****")

        val jsonResult = JSONObject()

        try {
            jsonResult.put("id", eid)
            jsonResult.put("pw", epw)
        } catch (e: JSONException) {
            DebugLog.logErrorWithTag(logTag, "Auto Login Error : $e")
        }

        return jsonResult.toString()
    }

    @JavascriptInterface
    fun openShare(uriString: String) {
        DebugLog.logDebug(logTag, "openShare() uri : $uriString")

        // The parsed URI is set as the intent data, and the raw string is both the shared text and
        // the chooser title.
        val uri = Uri.parse(uriString)

        val shareIntent = Intent(Intent.ACTION_SEND, uri)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, uriString)

        activity.startActivity(Intent.createChooser(shareIntent, uriString))
    }

    /**
     * Replies asynchronously with {"isAlarm":true|false}, based on whether the system allows this
     * app's notifications.
     */
    @JavascriptInterface
    fun getAlarmConfig(callbackfnName: String) {
        DebugLog.logDebug(logTag, "getAlarmConfig()  callbackfnName : $callbackfnName")
        val enable = AppUtil.areNotificationsEnabled(activity)

        DebugLog.logDebug(logTag, "getAlarmConfig()  enable : $enable")
        val json = JSONObject()
        try {
            json.put("isAlarm", enable)
        } catch (e: Exception) {
            DebugLog.logErrorWithTag(logTag, "getAlarmConfig JSONException Error1 : $e")
        }
        webView.post(Runnable { replyAlarmConfig(callbackfnName, json) })
    }

    /**
     * Returns the device API level directly, for example 33 on Android 13.
     */
    @JavascriptInterface
    fun getAndroidVersion(): Int {
        val currentApiVersion = Build.VERSION.SDK_INT

        DebugLog.logDebug(logTag, "getAndroidVersion Build.VERSION.SDK_INT: $currentApiVersion")

        return currentApiVersion
    }

    @JavascriptInterface
    fun getContact(callback: String) {
        // The callback is stored before either branch, so the key is already set whether contacts
        // load at once or after the permission prompt.
        PreferenceStore.putString("contact_callback", callback)

        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            //권한이 있는 경우
            (activity as MainActivity).loadContacts()
        } else {
            // The user's answer arrives in the activity's onRequestPermissionsResult with the
            // CONTACT_CHECK request code; no reply is sent from here.
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.READ_CONTACTS),
                PermissionType.CONTACT_CHECK.value
            )  //권한 요청하기
        }
    }

    @JavascriptInterface
    fun reqFacebookLogin(callbackfnName: String) {
        DebugLog.logDebug(logTag, "reqFacebookLogin()  callbackfnName : $callbackfnName")
        // The callback name is stored before MainActivity starts the login.
        PreferenceStore.putString(
            "facebook_login_callback",
            callbackfnName
        )
        (activity as MainActivity).requestFacebookLogin()
    }

    @JavascriptInterface
    fun detailZoomPopup(url: String?) {
        DebugLog.logDebug(logTag, "detailZoomPopup()")
        // A null url is ignored; otherwise the popup is opened on the UI thread.
        if (url != null) {
            webView.post(Runnable { showDetailZoom(url) })
        }
    }

    @JavascriptInterface
    fun layerPopupOk(type: String) {
        DebugLog.logDebug(logTag, "layerPopupOk()  type : $type")
        // Only the exact, case-sensitive type "NO_DEVICE_PUSH_SETTING" does anything; every other
        // type is ignored.
        if (type == "NO_DEVICE_PUSH_SETTING") openAppSettings()
    }

    /**
     * Always replies {"market":"playStore"} to the named callback.
     */
    @JavascriptInterface
    fun getMarketName(callbackfnName: String) {
        DebugLog.logDebug(logTag, "getMarketName()  callbackfnName : $callbackfnName")
        DebugLog.logDebug(logTag, "APP_MARKET : playStore")
        val json = JSONObject()
        try {
            json.put("market", "playStore")
        } catch (e: Exception) {
            DebugLog.logErrorWithTag(logTag, "getMarketName() JSONException Error : $e")
        }
        webView.post(Runnable { replyMarketName(callbackfnName, json) })
    }

    @JavascriptInterface
    fun getPushList(callbackfnName: String) {
        DebugLog.logDebug(logTag, "getPushList()")
        val sevenDaysAgo: String = AppUtil.dateSevenDaysAgo

        RoomDBHelper.delete7DaysMsg(sevenDaysAgo)
        val msgList =
            RoomDBHelper.get7DaysMsgs(sevenDaysAgo)
        val gson = Gson()
        val resultTotal: MutableMap<String?, Any?>
        val list: MutableList<Map<String?, String?>> = ArrayList()

        val unreadList: MutableList<UraclePushMsg> = ArrayList()
        // The read flag is changed on the fetched objects themselves, and only the changed ones
        // are passed to updateMsgs. The flag is not part of the reply.
        for (msg in msgList) {
            if (!msg.read) {
                msg.read = true
                unreadList.add(msg)
            }
        }

        if (unreadList.isNotEmpty()) {
            DebugLog.logDebug(logTag, "unreadList cnt: ${unreadList.size}")
            // The callback only logs the update result, so the reply is sent whatever that result
            // is.
            RoomDBHelper.updateMsgs(unreadList) { result ->
                DebugLog.logDebug(logTag, "updateMsgs()  result: $result")
            }
        }

        for (msg in msgList) {
            val aps = msg.aps
            val ext = msg.mps?.ext
            val alert = aps?.alert

            // LinkedHashMap keeps the keys in insertion order, so Gson writes each item's 19
            // fields in the order listed.
            val itemMap: MutableMap<String?, String?> = LinkedHashMap()
            // A missing mps, aps, alert or ext part, or a null field, becomes an empty string, so
            // every item always has all 19 keys.
            itemMap["dbin"] = msg.mps?.db_in ?: ""
            itemMap["sms"] = msg.mps?.sms ?: ""
            itemMap["pushkey"] = msg.mps?.pushkey ?: ""
            itemMap["seqno"] = msg.mps?.seqno ?: ""
            itemMap["sendDate"] = msg.mps?.senddate ?: ""
            itemMap["sender"] = msg.mps?.sender ?: ""
            itemMap["title"] = alert?.title ?: ""
            itemMap["body"] = alert?.body ?: ""

            itemMap["popupNo"] = ext?.popupNo ?: ""
            itemMap["popupBtnName"] = ext?.popupBtnName ?: ""
            itemMap["displayYn"] = ext?.displayYn ?: ""
            itemMap["imageUrl"] = ext?.imageUrl ?: ""
            itemMap["productDisplayinfo"] = ext?.productDisplayinfo ?: ""
            itemMap["productinfo"] = ext?.productinfo ?: ""
            itemMap["targetUrl"] = ext?.targetUrl ?: ""
            itemMap["popupLinkURL"] = ext?.popupLinkURL ?: ""
            itemMap["rejectText"] = ext?.rejectText ?: ""
            itemMap["popupid"] = ext?.popupid ?: ""
            itemMap["mlcYn"] = ext?.mlcYn ?: ""

            list.add(itemMap)
        }

        resultTotal = LinkedHashMap()
        // result is the string "true", not a JSON boolean. An empty store still replies with an
        // empty pushList.
        resultTotal["result"] = "true"
        resultTotal["pushList"] = list

        DebugLog.logDebug(logTag, "resultTotal  ==== $resultTotal")

        val jsonResult = gson.toJson(resultTotal)

        DebugLog.logDebug(logTag, "jsonResult  ==== $jsonResult")
        // The reply goes through replyPushList, which escapes the Gson text before quoting it.
        webView.post { replyPushList(callbackfnName, jsonResult) }
    }

    @JavascriptInterface
    fun getNewPushCount(callbackfnName: String) {
        DebugLog.logDebug(logTag, "getNewPushCount()")
        val sevenDaysAgo: String = AppUtil.dateSevenDaysAgo
        val msgList =
            RoomDBHelper.get7DaysMsgs(sevenDaysAgo)

        var unreadCount = 0
        for (msg in msgList) {
            if (!msg.read) unreadCount++
        }
        DebugLog.logDebug(logTag, "getNewPushCount()  unreadCount : $unreadCount")
        val hasNewPush = if (unreadCount > 0) "true" else "false"

        val json = JSONObject()
        try {
            json.put("hasNew", hasNewPush)
        } catch (e: Exception) {
            DebugLog.logErrorWithTag(logTag, "getNewPushCount() Exception : $e")
        }

        webView.post(Runnable { replyNewPushCount(callbackfnName, json) })
    }

    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.M)
    fun getBioAuthPossible(callbackfnName: String) {
        DebugLog.logDebug(logTag, "getBioAuthPossible()  callbackfnName: $callbackfnName")
        val json = JSONObject()

        try {
            // result is set to true first. If any later MainActivity call throws, it is
            // overwritten with false, while keys already added stay. For example, a throw from
            // isBioAuthSetupComplete leaves result false next to bioAuthPossibleDevice.
            json.put("result", true)

            val bioAuthSensorType = (activity as MainActivity).getBioAuthSensorType()
            json.put("bioAuthPossibleDevice", bioAuthSensorType)
            DebugLog.logDebug(logTag, "getBioAuthPossible:bioAuthSensorType=$bioAuthSensorType")

            val bioAuthSetupComplete = (activity as MainActivity).isBioAuthSetupComplete()
            json.put("bioAuthSetupComplete", bioAuthSetupComplete)
            DebugLog.logDebug(
                logTag,
                "getBioAuthPossible:bioAuthSetupComplete=$bioAuthSetupComplete"
            )

            val bioAuthLoginId = (activity as MainActivity).getBioAuthLoginId()
            json.put("bioAuthLoginId", bioAuthLoginId)
            DebugLog.logDebug(logTag, "getBioAuthPossible:bioAuthLoginId(base64)=$bioAuthLoginId")
        } catch (e: Exception) {
            DebugLog.logErrorWithTag(logTag, "getBioAuthPossible JSONException Error1 : $e")
            try {
                json.put("result", false)
            } catch (e2: JSONException) {
                DebugLog.logErrorWithTag(logTag, "getBioAuthPossible JSONException Error2 : $e2")
            }
        }

        DebugLog.logDebug(logTag, "getBioAuthPossible()  result: $json")
        webView.post(Runnable { replyBioAuthPossible(callbackfnName, json) })
    }

    @JavascriptInterface
    fun isPackageRecognized(packageName: String): Boolean {
        DebugLog.logDebug(logTag, "isPackageRecognized($packageName)")
        // true only when the package manager returns a launch intent for the package; an installed
        // package without a launchable activity gives false.
        val isIntent = activity.packageManager.getLaunchIntentForPackage(packageName) != null
        DebugLog.logDebug(logTag, "is not null : $isIntent")
        return isIntent
    }

    @JavascriptInterface
    fun permitLandscape(boolString: String) {
        DebugLog.logDebug(logTag, "permitLandscape=$boolString")
        // Only "true", in any letter case, allows landscape; any other text counts as false. A
        // host that is not MainActivity ignores the call.
        val isGoLand = boolString.equals("true", ignoreCase = true)
        if (activity is MainActivity) {
            (activity as MainActivity).setPermitLandscape(isGoLand)
        }
    }

    @JavascriptInterface
    fun setPG(isPG: Boolean) {
        DebugLog.logErrorWithTag(logTag, "setPG( isPG : $isPG)")
        (activity as WebViewActivity).setPgMode(isPG)
    }

    @JavascriptInterface
    fun ubPayAuthCheck() {
        DebugLog.logDebug(logTag, "ubPayAuthCheck()")
        (activity as MainActivity).checkUbPayAuth()
    }

    /**
     * Called straight from the bridge methods, not posted through the WebView.
     */
    private fun showToast(msg: String, len: Int) {
        Toast.makeText(activity, msg, len).show()
    }

    /**
     * WebView.getUrl must be read on the UI thread. The read is wrapped in a FutureTask, run
     * through runOnUiThread, and get() waits for the answer. If this is already the UI thread,
     * runOnUiThread runs the task at once. A null URL or any failure gives "".
     */
    private fun currentPageUrl(): String {
        val task = FutureTask<String> { webView.url ?: "" }
        activity.runOnUiThread(task)
        return try {
            task.get()
        } catch (e: Exception) {
            ""
        }
    }

    private fun showPipErrorDialog() {
        val dialog = CommonDialog(activity)

        dialog.setTitleText(activity.getString(R.string.common_inform))
        dialog.setMessageText(activity.getString(R.string.pip_error_msg))
        // Not cancelable, so the confirm button is the only way out, and it always reloads the
        // page.
        dialog.setCancelable(false)
        dialog.setOneButton(activity.getString(R.string.common_confirm)) { di, i ->
            DebugLog.logErrorWithTag(
                logTag,
                "goPip webview reload"
            )
            webView.reload()
        }

        dialog.show()
    }

    private fun showPipSupportDialog() {
        val dialog = CommonDialog(activity)

        dialog.setTitleText(activity.getString(R.string.common_inform))
        dialog.setMessageText(activity.getString(R.string.pip_support_msg))
        // Cancelable; the confirm button only logs and closes the dialog.
        dialog.setCancelable(true)
        dialog.setOneButton(activity.getString(R.string.common_confirm)) { di, i ->
            DebugLog.logErrorWithTag(
                logTag,
                "goPip 알림창 닫기"
            )
        }

        dialog.show()
    }

    private fun showPipAuthorityDialog() {
        val dialog = CommonDialog(activity)

        dialog.setTitleText(activity.getString(R.string.common_inform))
        dialog.setMessageText(activity.getString(R.string.pip_authority_msg))
        dialog.setCancelable(true)
        dialog.setOneButton(activity.getString(R.string.common_confirm)) { di, i ->
            DebugLog.logErrorWithTag(
                logTag, "goPip 권한 설정 가기"
            )
            // Confirming sends the user to this app's system settings page.
            openAppSettings()
        }

        dialog.show()
    }

    /**
     * Runs on the UI thread. It records the current page as the return URL, schedules
     * PipVideoActivity for 1000 ms later with request code 1, and meanwhile moves the page back
     * through its history.
     */
    private fun loadPipHistoryAndPlay(intent: Intent) {
        val returnUrl = if (webView.url != null) webView.url else ""
        intent.putExtra("extra_pip_player_return_url", returnUrl)

        Handler(Looper.getMainLooper()).postDelayed(
            { activity.startActivityForResult(intent, 1) }, 1000
        )

        // The history copy is a snapshot, so pages loaded after this call do not change the count.
        val copyHistory: WebBackForwardList = webView.copyBackForwardList()
        var historyCnt = 2

        // Find the most recent history entry that is not a player page
        if (copyHistory.size > 0) {
            // The range ends at index 0 (-1 + 1). For example, with history [home, list, PlayerA,
            // PlayerB] and currentIndex 3, the loop skips indexes 3 and 2, stops at 1 and sets
            // historyCnt to 2. If the current page has no "Player" in its URL, the count is 0. If
            // every entry contains "Player", the default 2 stays.
            for (i in copyHistory.currentIndex downTo -1 + 1) {
                val url: String = copyHistory.getItemAtIndex(i).url.toString()
                if (!url.contains("Player")) {
                    historyCnt = copyHistory.currentIndex - i
                    break
                }
            }
        }

        // history.go(-0) is the same as history.go(0), which reloads the page. After navigating,
        // the script posts a message naming mlcRes_historyBack to the parent window, with any
        // target origin allowed.
        val jsBackScript = "history.go(-$historyCnt); window.parent.postMessage({fnName : 'mlcRes_historyBack'}, '*');"
        webView.evaluateJavascript(jsBackScript) { s ->
            DebugLog.logDebug(
                logTag,
                "history back : $s"
            )
        }
    }

    private fun showPushOffDialog() {
        val dialog = CommonDialog(activity)

        dialog.setTitleText(activity.getString(R.string.push_setting_title))
        dialog.setMessageText(activity.getString(R.string.push_app_noti_setting_off_state))
        // Not cancelable. Confirming reloads the page, then posts openAppSettings, so the settings
        // screen is launched after the reload call returns.
        dialog.setCancelable(false)
        dialog.setOneButton(activity.getString(R.string.common_confirm)) { di, i ->
            DebugLog.logErrorWithTag(logTag, "reload")
            webView.reload()
            webView.post { openAppSettings() }
        }

        dialog.show()
    }

    private fun openAppSettings() {
        DebugLog.logErrorWithTag(logTag, "goAppSetting()")
        val packageName = activity.packageName
        val intent = Intent()
        // ACTION_APPLICATION_DETAILS_SETTINGS with a "package:" URI opens this app's own system
        // details page. The activity starts it directly, with no result expected.
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse("package:$packageName")
        activity.startActivity(intent)
    }

    private fun openMainActivity() {
        // Starts MainActivity with intent type 4, using the same single-top, clear-top delivery as
        // the other MainActivity intents.
        val intent = Intent().setClassName(activity, MainActivity.APP_ENTRY)
        intent.addFlags(
            Intent.FLAG_ACTIVITY_SINGLE_TOP
                 or Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        intent.putExtra("extra_intent_type", 4)
        activity.startActivity(intent)
    }

    /**
     * This and the three reply helpers below use the same javascript: format as replySetBioAuth,
     * and each must be called on the UI thread.
     */
    private fun replyNewPushCount(Callbackfn: String, result: JSONObject) {
        webView.loadUrl("javascript:" + Callbackfn + "('" + result + "')")
    }

    private fun replyBioAuthPossible(Callbackfn: String, result: JSONObject) {
        webView.loadUrl("javascript:" + Callbackfn + "('" + result + "')")
    }

    private fun replyAlarmConfig(Callbackfn: String, result: JSONObject) {
        webView.loadUrl("javascript:" + Callbackfn + "('" + result + "')")
    }

    private fun replyMarketName(Callbackfn: String, result: JSONObject) {
        webView.loadUrl("javascript:" + Callbackfn + "('" + result + "')")
    }

    /**
     * The zoom popup gets the URL passed to detailZoomPopup.
     */
    private fun showDetailZoom(result: String) {
        (activity as MainActivity).openDetailZoomPopup(result)
    }

    private fun replyPushList(Callbackfn: String, result: String) {
        // Backslashes are doubled before single quotes are escaped. In the other order, the
        // backslash added in front of each quote would be doubled too. For example, it's becomes
        // it\'s and a\b becomes a\\b.
        webView.loadUrl("javascript:" + Callbackfn + "('" + result.replace("\\", "\\\\").replace("'", "\\'") + "')")
    }
}
