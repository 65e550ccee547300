package com.landerex.fm.activity

import com.seldanex.android.ubpay.a11.UBModule
import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.provider.ContactsContract
import android.util.Base64
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.biometric.BiometricManager
import app.binding.DetailDialogBinding
import app.binding.MainBinding
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.landerex.fm.R
import com.landerex.fm.common.CloseBannerController
import com.landerex.fm.common.CommonDialog
import com.landerex.fm.common.SplashController
import app.client.push.library.PushManager
import com.landerex.fm.common.WebViewInterface
import com.landerex.fm.util.ApiHelper
import com.landerex.fm.util.AppUtil
import com.landerex.fm.util.DebugLog
import com.landerex.fm.util.PermissionType
import com.landerex.fm.util.PreferenceStore
import com.landerex.fm.util.StoreType
import com.landerex.fm.util.UpdateType
import com.landerex.fm.util.checkAppVersion2
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest

/**
 * The launcher: the web shell's main screen (activity_main), its page loaded into mainWebView with the
 * JS bridge. It answers the bridge's calls that need the screen (biometric login, contacts, Facebook
 * login, zoom popup, picture-in-picture result) through the page's callbacks stored in the preferences.
 * The bridge calls on the web view's JS thread: the members that touch views go over to the UI thread.
 */
class MainActivity : WebViewActivity() {
    private lateinit var binding: MainBinding
    private var layerPopupShow = false
    private val facebookCallbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (exitIfDebuggerAttached()) return
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialize()
        startServerChecks()
        openPushTarget(intent)
    }

    override fun initialize() {
        initViews()
    }

    override fun initViews() {
        setLoadingProgressBar(binding.mainProgressbarHorizontal)
        setWebView2(binding.mainWebView)
        setWebViewInterface(WebViewInterface(this, getWebView()))
        setupWebView(getWebView(), getWebViewInterface(), false)
    }

    /** A debugger attached to the app: the exit screen tells the user so, and the main screen closes. */
    private fun exitIfDebuggerAttached(): Boolean {
        if (!Debug.isDebuggerConnected()) return false
        startActivity(Intent(this, DebugExitActivity::class.java))
        finish()
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleBridgeIntent(intent)
    }

    /** Requests the bridge sends to the main screen (`extra_intent_type`); type 1 runs the page's `extra_js`. */
    private fun handleBridgeIntent(intent: Intent) {
        if (!startedByApp) return
        when (intent.getIntExtra("extra_intent_type", 0)) {
            1 -> intent.getStringExtra("extra_js")?.let { getWebView().evaluateJavascript(it, null) }
            3 -> intent.getStringExtra("extra_user_id")?.let { PushManager.getInstance().registerServiceAndUser(this, it, it) }
            4 -> PushManager.getInstance().unregisterPushService(this)
        }
        openPushTarget(intent)
    }

    /** A tapped push notification: the page opens the message's target URL (`mps.ext.targetUrl`). */
    private fun openPushTarget(intent: Intent) {
        val payload = intent.getStringExtra("payload")?.takeIf { startedByApp } ?: return
        val ext = runCatching { JSONObject(payload).optJSONObject("mps")?.optString("ext") }.getOrNull() ?: return
        val targetUrl = runCatching { JSONObject(ext).optString("targetUrl") }.getOrDefault("")
        if (targetUrl.isNotEmpty()) getWebView().loadUrl(targetUrl)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        DebugLog.logDebug(logTag, "onActivityResult() requestCode: $requestCode resultCode: $resultCode")
        when (requestCode) {
            REQUEST_PIP -> data?.getStringExtra("extra_pip_player_return_url")?.let { getWebView().loadUrl(it) }
            REQUEST_BIO_AUTH -> {
                val auth = data?.getStringExtra("auth") ?: "ERROR"
                val json = JSONObject().put("result", auth == "SUCCESS").put("auth", auth)
                if (auth == "SUCCESS") json.put("bioAuthLoginId", getBioAuthLoginId())
                replyToStoredCallback("bio_auth_callback", json)
            }
            else -> facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PermissionType.CONTACT_CHECK.value) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) loadContacts()
            else replyToStoredCallback("contact_callback", JSONObject().put("result", false))
        }
    }

    /** Answers the page through the JS callback whose name a bridge call stored under [key]. */
    private fun replyToStoredCallback(key: String, result: JSONObject) {
        val callback = PreferenceStore.getStringOrDefault(key, "")
        val arg = result.toString().replace("\\", "\\\\").replace("'", "\\'")
        if (callback.isNotEmpty()) getWebView().post { getWebView().loadUrl("javascript:$callback('$arg')") }
    }

    fun setPushUserId(encUserId: String) = PreferenceStore.putString("push_user_id", encUserId)

    /** The SHA-1 of the app's signing certificate, in hex as StoreType lists them. */
    @Suppress("DEPRECATION")
    @SuppressLint("PackageManagerGetSignatures")
    fun getSignKey(): String {
        val signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        if (signatures.isNullOrEmpty()) return ""
        return MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    fun requestBioAuth() {
        startActivityForResult(Intent(this, AuthBioActivity::class.java), REQUEST_BIO_AUTH)
    }

    /** Stores the member number that a later biometric login answers with; true once stored. */
    fun setBioAuth(webMemNo: String): Boolean {
        if (webMemNo.isEmpty()) return false
        PreferenceStore.putString("bio_auth_mem_no", webMemNo)
        return true
    }

    fun clearBioAuth(): Boolean {
        PreferenceStore.putString("bio_auth_mem_no", "")
        return true
    }

    /** Whether the device has a usable biometric sensor (BIOMETRIC_WEAK, as AuthBioActivity asks). */
    fun getBioAuthSensorType(): Any =
        BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS

    fun isBioAuthSetupComplete(): Boolean = PreferenceStore.getStringOrDefault("bio_auth_mem_no", "").isNotEmpty()

    fun getBioAuthLoginId(): String =
        Base64.encodeToString(PreferenceStore.getStringOrDefault("bio_auth_mem_no", "").toByteArray(), Base64.NO_WRAP)

    fun setLayerPopupShow(show: Boolean) {
        layerPopupShow = show
    }

    /** The page has finished its start checks: the splash gives way to it. */
    fun onMainCheckFinished() = runOnUiThread {
        binding.splashLayout.visibility = View.GONE
    }

    fun setAutoLogin(id: String, pw: String) {
        PreferenceStore.putString("user_eid", id)
        PreferenceStore.putString("user_epw", pw)
    }

    fun clearAutoLogin() = setAutoLogin("", "")

    fun clearCache() = runOnUiThread { getWebView().clearCache(true) }

    fun clearCookie() = CookieManager.getInstance().removeAllCookies(null)

    fun setPermitLandscape(permit: Boolean) {
        requestedOrientation = if (permit) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /** Answers the page's contact callback with every contact's name and phone number. */
    fun loadContacts() {
        val contacts = JSONArray()
        contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
            null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)?.use { c ->
            while (c.moveToNext()) contacts.put(JSONObject().put("name", c.getString(0)).put("phone", c.getString(1)))
        }
        replyToStoredCallback("contact_callback", JSONObject().put("result", true).put("contacts", contacts))
    }

    /** Facebook login (public profile); the result reaches the page's stored Facebook callback. */
    fun requestFacebookLogin() {
        // The SDK starts here: this manifest does not merge the AAR's own init provider.
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(applicationContext)
        LoginManager.getInstance().registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                replyToStoredCallback("facebook_login_callback", JSONObject().put("result", true)
                    .put("userId", result.accessToken.userId).put("token", result.accessToken.token))
            }

            override fun onCancel() {
                replyToStoredCallback("facebook_login_callback", JSONObject().put("result", false))
            }

            override fun onError(error: FacebookException) {
                DebugLog.logErrorWithTag(logTag, "Facebook login error : $error")
                replyToStoredCallback("facebook_login_callback", JSONObject().put("result", false))
            }
        })
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile"))
    }

    /** The detail zoom popup: the page's URL in detail_dialog, zoomable, closed by its close button. */
    @SuppressLint("SetJavaScriptEnabled")
    fun openDetailZoomPopup(url: String) {
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val dialogBinding = DetailDialogBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialogBinding.detailWebview.settings.apply {
            javaScriptEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
        }
        dialogBinding.detailWebview.webViewClient = WebViewClient()
        dialogBinding.detailWebview.loadUrl(url)
        dialogBinding.closeBtn.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** The payment module's auth check; the payment module joins here. */
    fun checkUbPayAuth() {
        DebugLog.logDebug(logTag, "checkUbPayAuth()")
        UBModule.getUBpayModule().startUBpay(this)
    }

    /** Only the app's own parts start the main screen through [APP_ENTRY]; the exported launcher entry takes no request. */
    override val startedByApp: Boolean get() = intent.component?.className == APP_ENTRY

    companion object {
        const val REQUEST_PIP = 1
        const val REQUEST_BIO_AUTH = 2

        /** The main screen's non-exported alias, which the bridge and the push notifications start. */
        const val APP_ENTRY = "com.landerex.fm.activity.AppEntry"
    }

    private val apiJobs = ArrayList<Job>()

    /**
     * The start's server work: the splash image cached at the last start, the app validation, then
     * the update check and the push consent; the splash image and the close banner are fetched for
     * later.
     */
    private fun startServerChecks() {
        showCachedSplash()
        onBackPressedDispatcher.addCallback(this, exitBackCallback)
        ApiHelper.getAppValidation2(StoreType.PlayStore.storeName, getSignKey()) { validation ->
            if (validation?.result == false) showInvalidAppDialog()
            else ApiHelper.getAppVersion2 { version ->
                version?.let {
                    checkAppVersion2(it) { updateType ->
                        showUpdateDialog(updateType)
                        if (updateType != UpdateType.Force.value) askPushConsentOnce()
                    }
                }
            }
        }
        ApiHelper.getSplashInfo2 { splash ->
            splash?.imgUrl?.let { SplashController(applicationContext, apiJobs).loadSplashImg(it) }
        }
        ApiHelper.getCloseBannerInfo2 { banner ->
            banner?.let {
                CloseBannerController(applicationContext, apiJobs).getCloseBanner(it.bannerId ?: "", it.imageUrl ?: "", it.linkUrl ?: "")
            }
        }
    }

    private fun showCachedSplash() {
        val splash = AppUtil.getSplashImageFile(this)
        if (splash.exists()) {
            binding.imgSplash.setImageBitmap(BitmapFactory.decodeFile(splash.path))
            binding.splashLayout.visibility = View.VISIBLE
        }
    }

    private fun showInvalidAppDialog() {
        val dialog = CommonDialog(this)
        dialog.setTitleText(getString(R.string.app_secure_title))
        dialog.setMessageText(getString(R.string.app_secure_msg))
        dialog.setOneButton(getString(R.string.app_exit_btn)) { _, _ -> finish() }
        dialog.show()
    }

    /** A forced update only leads to the store; a normal one may wait. */
    private fun showUpdateDialog(updateType: String) {
        val dialog = CommonDialog(this)
        dialog.setTitleText(getString(R.string.app_update_title))
        when (updateType) {
            UpdateType.Force.value -> {
                dialog.setMessageText(getString(R.string.app_force_update_msg))
                dialog.setOneButton(getString(R.string.app_update_now)) { _, _ -> AppUtil.openAppStoreAndFinish(this) }
            }
            UpdateType.Normal.value -> {
                dialog.setMessageText(getString(R.string.app_free_update_msg))
                dialog.setCancelButton(getString(R.string.app_update_later))
                dialog.setOkButton(getString(R.string.app_update_now)) { _, _ -> AppUtil.openAppStore(this) }
            }
            else -> return
        }
        dialog.show()
    }

    /** Asked until the server has the answer: may the app send push messages (pref `push`). */
    private fun askPushConsentOnce() {
        if (PreferenceStore.getStringOrDefault("push_consent_yn", "").isNotEmpty()) return
        val dialog = CommonDialog(this)
        dialog.setTitleText(getString(R.string.push_title))
        dialog.setMessageText(getString(R.string.push_message))
        dialog.setCancelButton(getString(R.string.push_refuse)) { _, _ -> sendPushConsent(false) }
        dialog.setOkButton(getString(R.string.push_permit)) { _, _ -> sendPushConsent(true) }
        dialog.show()
    }

    private fun sendPushConsent(agree: Boolean) {
        val yn = if (agree) "Y" else "N"
        PreferenceStore.putBoolean("push", agree)
        ApiHelper.setAuthSend2(JSONObject().put("useTermPush", yn).toString()) { result ->
            if (result?.result == true) {
                PreferenceStore.putString("push_consent_yn", yn)
                Toast.makeText(this, if (agree) R.string.push_permit_set else R.string.push_refuse_set, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Back steps through the page's history; on its first page the exit dialog asks first. */
    private val exitBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (getWebView().canGoBack()) getWebView().goBack() else showExitDialog()
        }
    }

    /** The exit question, with the close banner cached at start; a tap on the banner opens its link. */
    private fun showExitDialog() {
        val dialog = CommonDialog(this)
        dialog.setMessageText(getString(R.string.confirm_exit_app))
        dialog.setCancelButton(getString(R.string.common_no))
        dialog.setOkButton(getString(R.string.common_yes)) { _, _ -> finish() }
        dialog.show()
        val bannerPath = PreferenceStore.getStringOrDefault("close_banner_path", "")
        if (bannerPath.isNotEmpty()) dialog.showImage(bannerPath) {
            dialog.dismiss()
            getWebView().loadUrl(PreferenceStore.getStringOrDefault("close_banner_link", ""))
        }
    }

    override fun onDestroy() {
        ApiHelper.clearDisposable2()
        super.onDestroy()
    }
}
