/*
 * Runs the app's main screen: it inflates a layout holding a splash view and a main frame, adds
 * the main fragment once start-up succeeds, and routes each incoming intent (re-auth flag, push
 * payload or deep-link URI) to fragments through the UbWebViewGateway and UbActivityHolder blocks.
 * A lifecycle observer copies this activity's lifecycle into the shared UbActivityLifeCycle flags
 * for activation and foreground state. rootView, frameMain and splashView are assigned only in
 * getRootView, so showSplash, onStart and the keypad setup depend on that call having happened
 * first. Back presses and secure keypad events are passed on to the attached fragments that
 * implement the matching interface.
 */
package com.seldanex.feature.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.exception.UbmException
import com.seldanex.core.repository.storage.UbStorageDao
import com.seldanex.core.repository.storage.*
import com.seldanex.feature.base.R
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.payment.UbNFCTagCommand
import com.seldanex.feature.base.payment.UbScanQRCommand
import com.seldanex.feature.base.payment.UbSeoulCardCommand
import com.seldanex.feature.base.payment.UbWebviewPageLoadCommand
import com.seldanex.feature.base.payment.UbZeroPointQrReqCommand
import com.seldanex.feature.base.payment.UbZeroPointReqCommand
import com.seldanex.feature.base.payment.UbZeroQRCommand
import com.seldanex.feature.base.permission.UbPermission
import com.seldanex.feature.base.push.UbPushCommand
import com.seldanex.feature.base.sharedpreference.security.xorDecode
import com.seldanex.feature.base.sys.device.UbUsimInfo
import com.seldanex.feature.securekeypad.UbSecureKeypad
import com.seldanex.feature.securekeypad.UbSecureKeypadClickListener
import com.seldanex.feature.ui.dialog.UbDialogFactory
import com.seldanex.feature.ui.dialog.decodeString
import com.seldanex.feature.ui.fragment.UbBaseFragment
import com.seldanex.feature.ui.service.UbServiceFragment
import com.seldanex.feature.ui.web.UbWebViewContract
import com.seldanex.feature.ui.web.decodeXorString
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand
import com.seldanex.feature.ui.web.gateway.UbWebViewGateway
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand
import com.seldanex.feature.ui.web.url.UbUrl
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Declared open so subclasses can override processIntent and the other non-final members while
 * keeping the intent routing below.
 */
open class UbMainActivity : UbBaseActivity() {

    private lateinit var rootView: View
    /**
     * This is a getter, not a cached field, so every access looks the holder block up again
     * through Ubm.getBlock.
     */
    private val mActivityHolder: UbActivityHolder get() = Ubm.getBlock(UbActivityHolder::class.java)
    private lateinit var frameMain: FrameLayout
    private lateinit var splashView: View
    /**
     * ON_START and ON_RESUME set the foreground flag, and ON_PAUSE and ON_STOP clear it, so a
     * paused but still visible activity counts as not foregrounded. ON_CREATE and ON_DESTROY
     * toggle only the activation flag.
     */
    private val lifecycleObserver = LifecycleEventObserver { source, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                Ubm.getBlock(UbActivityLifeCycle::class.java).isAppModuleActivated = true
            }
            Lifecycle.Event.ON_START -> {
                Ubm.getBlock(UbActivityLifeCycle::class.java).isAppForegrounded = true
            }
            Lifecycle.Event.ON_RESUME -> {
                Ubm.getBlock(UbActivityLifeCycle::class.java).isAppForegrounded = true
            }
            Lifecycle.Event.ON_PAUSE -> {
                Ubm.getBlock(UbActivityLifeCycle::class.java).isAppForegrounded = false
            }
            Lifecycle.Event.ON_STOP -> {
                Ubm.getBlock(UbActivityLifeCycle::class.java).isAppForegrounded = false
            }
            Lifecycle.Event.ON_DESTROY -> {
                Ubm.getBlock(UbActivityLifeCycle::class.java).isAppModuleActivated = false
            }
            else -> {
            }
        }
    }

    /**
     * Set to false on the first onInitializeSuccess and never set back to true in this class.
     */
    var isFirstTimeSpalsh = true

    /**
     * The splash and the main frame are kept mutually exclusive: exactly one of them is visible
     * after each call.
     */
    override fun showSplash(isShow: Boolean) {
        if (isShow) {
            splashView.visibility = View.VISIBLE
            frameMain.visibility = View.GONE
        } else {
            splashView.visibility = View.GONE
            frameMain.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivityHolder.initActivity(this)
        try {
            // When the app config does not use the built-in splash, the main frame is shown at
            // once. Any failure here, such as a missing block, is printed and ignored, which
            // leaves the visibility the layout defines.
            if (!Ubm.getBlock(UbAppConfig::class.java).usingUbSplash) {
                showSplash(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Removing the observer before adding it keeps a single registration even if onCreate runs
        // its setup more than once for this instance.
        lifecycle.removeObserver(lifecycleObserver)
        lifecycle.addObserver(lifecycleObserver)
    }

    override fun onStart() {
        super.onStart()

        // The keypad is bound to content_layout on every start. If it is already showing, the
        // method returns early, so an open keypad keeps its earlier listener. An exception from
        // isVisible is swallowed and initialization goes ahead.
        Ubm.getBlock(UbSecureKeypad::class.java)
            .setKeyPadLayout(this, rootView.findViewById<ViewGroup>(R.id.content_layout))
        try {
            if (Ubm.getBlock(UbSecureKeypad::class.java).isVisible()) {
                return
            }
        } catch (e: Exception) {
        }

        // Forwards each keypad action ID to every attached fragment that implements the listener.
        // An IllegalStateException from one fragment is logged and the loop goes on to the rest.
        val listener = object : UbSecureKeypadClickListener {
            override fun onSecureKeypadEvent(actionID: String) {
                for (fragment in supportFragmentManager.fragments) {
                    if (fragment is UbSecureKeypadClickListener) {
                        try {
                            fragment.onSecureKeypadEvent(actionID)
                        } catch (e: IllegalStateException) {
                            Ubm.getLog().printStackTrace(e)
                        }
                    }
                }
            }
        }
        Ubm.getBlock(UbSecureKeypad::class.java).initialize(this, listener)
    }

    override fun onRestart() {
        super.onRestart()
        // Registers this activity with the holder again each time it comes back from the stopped
        // state, in addition to the registration made in onCreate.
        mActivityHolder.initActivity(this)
    }

    override fun onDestroy() {
        // The activity unregisters from the holder and drops the observer before super.onDestroy
        // runs.
        Ubm.getLog().e(UbDialogFactory.decode(""))
        mActivityHolder.removeActivity(this)
        lifecycle.removeObserver(lifecycleObserver)
        super.onDestroy()
    }

    /**
     * drawFragment queues the main fragment transaction before the launch intent is routed. The
     * commit is asynchronous, so the fragment is not necessarily attached yet when processIntent
     * runs.
     */
    override fun onInitializeSuccess() {
        if (isFirstTimeSpalsh) {
            isFirstTimeSpalsh = false
        }
        drawFragment()
        processIntent(intent)
    }

    /**
     * The new intent is routed directly but is not stored with setIntent, so the activity's intent
     * property keeps holding the launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        processIntent(intent)
    }

    /**
     * Inflates with a null parent. Each call creates fresh views and reassigns all three lateinit
     * fields.
     */
    override fun getRootView(): View {
        rootView = layoutInflater.inflate(R.layout.activity_ub_main, null)
        frameMain = rootView.findViewById(R.id.frameMain)
        splashView = rootView.findViewById(R.id.splash)
        return rootView
    }

    /**
     * Flags are checked in a fixed priority: the re-auth flag first, then the push flag, then the
     * URI data. Only the first match runs. A null intent is logged and ignored.
     */
    open fun processIntent(intent: Intent?) {
        Ubm.getLog().d(
            "${UbWebViewCommand.decode("")}$intent${UbDialogFactory.decode("")}${intent?.getBooleanExtra(
                UbWebViewCommand.decode(""),
                false
            )}${UbDialogFactory.decode("")}${intent?.getStringExtra(UbWebViewCommand.decode(""))}]"
        )

        val data = intent ?: return
        if (data.getBooleanExtra(UbDialogFactory.decode(""), false)) {
            reAuth()
        } else if (data.getBooleanExtra(UbWebViewCommand.decode(""), false)) {
            processPush(intent.getStringExtra(PUSH_DATA))
        } else if (intent.data != null) {
            processScheme(intent.data!!)
            // The URI is cleared after handling, so routing the same Intent object again does not
            // repeat the scheme action.
            intent.data = null
        } else {
            Ubm.getLog().d(UbDialogFactory.decode(""))
        }
    }


    /**
     * A null or empty push payload is ignored. Otherwise it is sent as a push command to the main
     * fragment.
     */
    private fun processPush(activityAction: String?) {
        Ubm.getLog().d("${UbWebViewCommand.decode("")}$activityAction]")
        if (activityAction != null && activityAction.isNotEmpty()) {
            Ubm.getBlock(UbWebViewGateway::class.java)
                .notifyCommand(MAIN_FRAGMENT_TAG, UbPushCommand(activityAction))
        }
    }

    /**
     * The keypad gets the back press first, and only a missing keypad block is caught. A visible
     * network view forces the default back action whatever the keypad returned.
     */
    override fun onBackPressed() {
        var isIgnoreFragments = false
        try {
            isIgnoreFragments = Ubm.getBlock(UbSecureKeypad::class.java).OnBackPressed()
        } catch (e: UbmException.NoSuchBlock) {
            e.printStackTrace()
        }

        networkView?.let {
            if (it.visibility == View.VISIBLE) {
                super.onBackPressed()
                return
            }
        }

        if (isIgnoreFragments.not()) {
            // Each later BackPressableFragment overwrites the flag, so the last one in the list
            // decides. For example, a visible fragment returning false followed by a hidden one
            // gives true, and the back press is consumed.
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is BackPressableFragment) {
                    if (fragment.isVisible)
                        isIgnoreFragments = fragment.isBackPress()
                    else
                        isIgnoreFragments = true
                }
            }
        }
        if (isIgnoreFragments.not()) {
            super.onBackPressed()
        }
    }

    fun onSecureKeypadEvent(actionID: String) {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is UbSecureKeypadClickListener) {
                try {
                    fragment.onSecureKeypadEvent(actionID)
                } catch (e: IllegalStateException) {
                    Ubm.getLog().printStackTrace(e)
                }
            }
        }
    }

    /**
     * The method is synchronized on the activity. It adds the main fragment only when no fragment
     * with MAIN_FRAGMENT_TAG is found in the manager's current list.
     */
    @Synchronized
    fun drawFragment() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        var result = false
        for (item in supportFragmentManager.fragments) {
            if (TextUtils.equals(item.tag, MAIN_FRAGMENT_TAG)) {
                result = true
                break
            }
        }
        if (!result) {
            ft.add(R.id.frameMain, Ubm.getBlock(UbUiSetting::class.java).getUbFragment(MAIN_FRAGMENT_TAG), MAIN_FRAGMENT_TAG).commit()
        }
    }

    /**
     * Query pieces are split at their first '=' only, so the piece "a=1=2" gives key "a" and value
     * "1=2", while a piece with no '=' maps to null. toMap keeps the last value for a repeated
     * key, and a URI without a query gives an empty object.
     */
    fun getZeroPointReqJsonData(uri: Uri): JSONObject {
        val queryString = uri.toString()
        Ubm.getLog().d(queryString)
        val queryMap: Map<String, String?>
        val qSet = uri.query?.split(UbWebViewCommand.decode("")).orEmpty()
        queryMap = qSet.map {
            val index = it.indexOf('=')
            val key =  if (index < 0) it else it.substring(0, index)
            val value =  if (index < 0) null else it.substring(index + 1, it.length)
            key to value
        }.toMap()
        return JSONObject(queryMap)
    }

    /**
     * Overwritten by every zero-point branch except back and close. The camera callback reads this
     * field when it fires, so it uses the latest value at that moment.
     */
    var callbackUrl = ""
    fun processScheme(uri: Uri) {

        // URIs with the zero-point scheme are routed by host name; any other scheme is routed by
        // host in the else branch.
        if (uri.scheme == ZERO_POINT_SCHEME) {
            val queryName = uri.host

            when {
                queryName == UbServiceFragment.KEY_ZERO_SCHEME_BACK -> { }
                // The main fragment is told the zero-point page finished, and the zero fragment is
                // removed after 500 ms.
                queryName == UbServiceFragment.KEY_ZERO_SCHEME_CLOSE -> {
                    val mainFragment =
                        Ubm.getBlock(UbUiSetting::class.java)
                            .getUbFragment(MAIN_FRAGMENT_TAG)
                    if (mainFragment is UbWebViewListener) {
                        mainFragment.onZeroPointWebViewfinished()
                    }
                    Ubm.getBlock(UbActivityHolder::class.java).removeFragmentWithDelay(ZERO_FRAGMENT_TAG, 500)
                }
                queryName == UbServiceFragment.KEY_ZERO_USER_AUTH -> {
                    val jsonObject = getZeroPointReqJsonData(uri)
                    callbackUrl = jsonObject.optString(UbWebViewCommand.decode(""))
                    Ubm.getBlock(UbActivityHolder::class.java)
                        .switchingFragment(MAIN_FRAGMENT_TAG, UbZeroPointQrReqCommand(jsonObject.toString()), 1_000)
                }
                // Both fragments are looked up before the permission request, so the success
                // callback works with the instances attached at that moment.
                queryName == UbServiceFragment.KEY_ZERO_QRCODE -> {
                    val jsonObject = getZeroPointReqJsonData(uri)
                    callbackUrl = jsonObject.optString(UbDialogFactory.decode(""))
                    val hideFragment =
                        supportFragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG)

                    val showFragment =
                        supportFragmentManager.findFragmentByTag(ZERO_FRAGMENT_TAG)
                    // with camera permission, hand the scanned data to the zero point fragment and bring it to front
                    Ubm.getBlock(UbPermission::class.java).checkOptionalPermission(
                        success = {
                            if (showFragment is UbWebViewListener) {
                                // Scanned data is URL-encoded, added to the request JSON together
                                // with callbackUrl, and passed to the zero fragment's processData.
                                Ubm.getBlock(UbUiSetting::class.java).onCamera { data ->
                                    val encodedData = URLEncoder.encode(data, decodeXorString(""))
                                    jsonObject.put(UbUsimInfo.decode(""), encodedData)
                                    jsonObject.put(decodeXorString(""), UbUsimInfo.decode(""))
                                    val bundle = Bundle().apply {
                                        putString(UbServiceFragment.KEY_ZERO_CALLBACK_URL, callbackUrl)
                                        putString(UbServiceFragment.KEY_PAY_LOAD, jsonObject.toString())
                                    }
                                    showFragment.processData(bundle)
                                }
                            }
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({
                                // This delayed swap runs 500 ms after permission is granted,
                                // independently of the camera result. It is skipped when no zero
                                // fragment is attached, and it hides the main fragment only when
                                // one exists.
                                if (showFragment == null) return@postDelayed
                                supportFragmentManager.beginTransaction().apply {
                                    hideFragment?.let { hide(it) }
                                    show(showFragment)
                                    commit()
                                }
                            }, 500)
                        },
                        fail = {
                            Toast.makeText(
                                this,
                                "".xorDecode(),
                                Toast.LENGTH_SHORT
                            ).show()
                        },
                        deniedMessage = UbDialogFactory.decode("")
                    )
                }
                else -> {
                    val jsonObject = getZeroPointReqJsonData(uri)
                    callbackUrl = jsonObject.optString(UbWebViewCommand.decode(""))
                    val userId = jsonObject.optString(UbWebViewCommand.decode(""))
                    // The stored user ID changes only when the URI carries a non-empty one, so an
                    // empty value keeps the previous ID.
                    if (!TextUtils.isEmpty(userId)) {
                        Ubm.getBlock(UbStorageDao::class.java).z_userId = userId
                    }
                    Ubm.getBlock(UbActivityHolder::class.java)
                        .switchingFragment(MAIN_FRAGMENT_TAG, UbZeroPointReqCommand(jsonObject.toString()), 1_000)
                }
            }

        } else {
            when (uri.host) {
                NFC_TAG_HOSTNAME -> {
                    try {
                        // Everything from the start of the query up to six characters past the
                        // start of NFC_TAG_ID is removed. With the marker at index 4, characters 0
                        // to 9 go. A null query throws, and the exception is caught and printed.
                        val redirectURL = uri.query!!.removeRange(0, uri.query!!.indexOf(NFC_TAG_ID) + 6)
                        Ubm.getBlock(UbWebViewGateway::class.java)
                            .notifyCommand(MAIN_FRAGMENT_TAG, UbNFCTagCommand(redirectURL))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                TABLE_TAG_HOSTNAME -> {
                    try {
                        val phoneNumber =
                            Ubm.getBlock(UbStorageDao::class.java).getPhoneNumber()
                                ?: ""
                        // This uses the same prefix stripping as the NFC branch. A suffix with the
                        // stored phone number, or "" if none is stored, is appended only when the
                        // URL passes UbBaseFragment.isAppOrigin.
                        val redirectURL =
                            uri.query!!.removeRange(
                                0,
                                uri.query!!.indexOf(NFC_TAG_ID) + 6
                            ).let { if (UbBaseFragment.isAppOrigin(it)) it + UbWebViewCommand.decode("") + phoneNumber else it }
                        val bundle = bundleOf(
                            UbServiceFragment.KEY_SERVICE_TITLE to "",
                            UbServiceFragment.KEY_SERVICE_URL to redirectURL,
                            UbServiceFragment.KEY_NAVIGATION_USING to UbDialogFactory.decode("")
                        )
                        // The redirect opens in a service fragment whose bundle carries an empty
                        // title and a navigation setting.
                        Ubm.getBlock(UbActivityHolder::class.java)
                            .addFragment(SERVICE_FRAGMENT_TAG, bundle)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                PAYMENT -> {
                    // The target is built as SplashFirstTime, then a separator, then the page's
                    // urlName. The approval-history branch builds its URL the same way.
                    val moveToUrl = "${UbUrl.SplashFirstTime}${UbWebViewCommand.decode("")}${UbUrl.Seoul_Main.urlName}"
                    Ubm.getBlock(UbWebViewGateway::class.java)
                        .notifyCommand(MAIN_FRAGMENT_TAG, UbSeoulCardCommand(moveToUrl))
                }
                APPROVAL_HISTORY -> {
                    val moveToUrl = "${UbUrl.SplashFirstTime}${UbDialogFactory.decode("")}${UbUrl.Seoul_History.urlName}"
                    Ubm.getBlock(UbWebViewGateway::class.java)
                        .notifyCommand(MAIN_FRAGMENT_TAG, UbSeoulCardCommand(moveToUrl))
                }
                GOODPAY -> {
                    val queryName = uri.query
                    if (queryName != null) {
                        // Unlike the other branches, this command is sent without a fragment tag.
                        // Nothing is sent when the URI has no query.
                        Ubm.getBlock(UbWebViewGateway::class.java)
                            .notifyCommand(UbWebviewPageLoadCommand(queryName))
                    }
                }
                UB_QR -> { // UB QR
                    val queryName = uri.query
                    // The query only decides whether the command is sent. Its content is unused,
                    // and the command always carries the PayMain URL.
                    queryName?.let {
                        Ubm.getBlock(UbWebViewGateway::class.java)
                            .notifyCommand(UbScanQRCommand(UbUrl.PayMain.toString()))
                    }
                }
                else -> {
                    // URIs whose host text is empty stop here without sending a command.
                    if (TextUtils.isEmpty("${uri.host}")) return
                    val queryString = uri.toString()
                    Ubm.getLog().d(queryString)
                    // Removes the characters up to three past the start of the decoded marker.
                    // With the marker at index 5, the first 8 characters are dropped before the
                    // rest is wrapped into a QR command.
                    val redirectURL = queryString.removeRange(0, queryString.indexOf(UbDialogFactory.decode("")) + 3)
                    Ubm.getBlock(UbWebViewGateway::class.java)
                        .notifyCommand(
                            MAIN_FRAGMENT_TAG,
                            UbZeroQRCommand("${UbWebViewCommand.decode("")}${redirectURL}${UbDialogFactory.decode("")}")
                        )
                }
            }
        }
    }

    /**
     * Runs an anonymous JS command at once on the main fragment, with an empty completion
     * callback.
     */
    fun reAuth() {
        val command = object : UbWebViewJsCommand(decodeString(""), "") {}
        Ubm.getBlock(UbWebViewGateway::class.java)
            .immediateCommand(
                command,
                MAIN_FRAGMENT_TAG
            ) { }
    }

    /**
     * Every attached fragment that implements the web view contract is asked to navigate. A
     * NullPointerException from one fragment is swallowed, and the others still run.
     */
    fun moveTo(url: UbUrl) {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is UbWebViewContract.View) {
                try {
                    fragment.moveTo(url)
                } catch (e: NullPointerException) {
                }
            }
        }
    }

    companion object {
        @JvmField
        val NFC_TAG_HOSTNAME: String = UbDialogFactory.decode("")
        @JvmField
        val TABLE_TAG_HOSTNAME: String = UbWebViewCommand.decode("")
        @JvmField
        val NFC_TAG_ID: String = UbDialogFactory.decode("")
        @JvmField
        val UB_QR: String = UbWebViewCommand.decode("")
        @JvmField
        val CUSTOM_DATA: String = UbDialogFactory.decode("")
        @JvmField
        val START_URL : String = UbWebViewCommand.decode("")
        @JvmField
        val PUSH_DATA: String = UbDialogFactory.decode("")
        @JvmField
        val APPROVAL_HISTORY: String = UbWebViewCommand.decode("")
        @JvmField
        val PAYMENT: String = UbDialogFactory.decode("")
        @JvmField
        val ZERO_POINT_SCHEME: String = UbWebViewCommand.decode("")
        @JvmField
        val GOODPAY: String = UbDialogFactory.decode("")
        @JvmField
        val MAIN_FRAGMENT_TAG: String = UbWebViewCommand.decode("")
        @JvmField
        val ZERO_FRAGMENT_TAG: String = UbDialogFactory.decode("")
        @JvmField
        val SERVICE_FRAGMENT_TAG: String = UbWebViewCommand.decode("")

    }
}
