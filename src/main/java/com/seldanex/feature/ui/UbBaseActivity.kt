/*
 * Base activity that supplies shared startup and UI plumbing to subclasses. onCreate sets the
 * subclass's getRootView as content and forces a white status bar. When that root is a
 * ConstraintLayout, it also attaches a hidden network-error overlay and optional overlay and
 * secure-keypad layouts. Each onStart runs the UbInitializer block. Success reaches
 * onInitializeSuccess once, through onInitialized, while an error finishes the activity, reveals
 * the network-error view or shows an exit dialog. Activity results go by request code to listeners
 * registered when the activity or intent sender was started.
 */
package com.seldanex.feature.ui

import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.seldanex.common.init.UbInitializer
import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.core.config.UbModuleType
import com.seldanex.core.exception.UbmException
import com.seldanex.feature.base.R
import com.seldanex.feature.base.UbActivityHolder
import com.seldanex.feature.base.config.UbModuleConfig
import com.seldanex.feature.base.sys.apps.UbApp
import com.seldanex.feature.base.sys.geo.GpsUtil
import com.seldanex.feature.securekeypad.UbSecureKeypad
import com.seldanex.feature.ui.dialog.UbDialog
import com.seldanex.feature.ui.dialog.UbDialogFactory
import com.seldanex.feature.ui.web.decodeXorString

abstract class UbBaseActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate from getRootView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainRootView: View

    /**
     * Filled by the listener overloads of startActivityForResult and startIntentSenderForResult;
     * entries are removed once a matching result arrives.
     */
    private val onActivityResultListeners = ArrayList<OnActivityResultListener>()

    /**
     * Stops onInitializeSuccess from running more than once, since startInit runs on every onStart
     * and on each reload.
     */
    var isInitialized: Boolean = false
    /**
     * True between onResume and onPause.
     */
    var isForeground: Boolean = false

    /**
     * These stay null unless addNetworkErrorView ran, so methods that touch them do nothing when
     * the root is not a ConstraintLayout.
     */
    var networkView: View? = null
    var refreshBtn: View? = null
    var subTitle: View? = null
    var wifiSettingBtn: View? = null

    var deepLinkUrl = ""

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background; repeated successes are
        // absorbed by onInitialized.
        startInit()
    }

    override fun onRestart() {
        super.onRestart()
    }

    @Suppress("DEPRECATION")
    fun setStatusBarColor(@ColorInt color: Int) {
        window?.statusBarColor = color
        // From API 30 on, the light appearance is set to true for white and false for any other
        // color, so the status bar icons turn dark only on a white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window?.decorView?.let { decorView ->
                WindowInsetsControllerCompat(
                    window,
                    decorView
                ).isAppearanceLightStatusBars = color == Color.WHITE
            }
        } else {
            // Older versions use the deprecated systemUiVisibility flags, which is why the method
            // carries the suppression.
            window?.decorView?.apply {
                if (color == Color.WHITE) {
                    systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    systemUiVisibility
                }
            }
        }
    }

    /**
     * Passes a success lambda and an error lambda to the initializer; the error lambda receives a
     * nullable message that selects the failure handling.
     */
    fun startInit() {
        val initializer = Ubm.getBlock(UbInitializer::class.java)
        initializer.initialize(
            // success
            {
                Ubm.getLog().d(this@UbBaseActivity::class.java.toString() + UbDialogFactory.decodeString(""))
                onInitialized()
            },
            // error
            { c ->
                Ubm.getLog().e(this@UbBaseActivity::class.java.toString() + UbApp.decodeString("") + c)
                // A null message finishes the activity without any UI.
                if (c == null) {
                    finish()
                } else {
                    // TextUtils.equals compares the text and accepts null. The initializer must
                    // report exactly this localized resource string to get the retryable network
                    // view rather than the exit dialog.
                    if (TextUtils.equals(c, getString(R.string.NETWORK_ERROR_RETRY))) {
                        showNetworkErrorView(true)
                    } else {
                        // The dialog is not cancelable, so its exit button, which finishes the
                        // activity, is the only way out.
                        UbDialogFactory(this)
                            .create(
                                R.string.app_name,
                                c,
                                UbDialog.DialogButton(
                                    getString = R.string.common_exit,
                                    action = { _, _ ->
                                        finish()
                                    }
                                ),
                                cancelable = false
                            ).show()
                    }
                }
            }
        )
    }

    // 초기화 성공시, UI 처리를 한다.
    abstract fun onInitializeSuccess()

    @Throws(UbmException.NotActivityContext::class)
    fun onInitializeFailed() {
        UbDialogFactory(this)
            .create(
                R.string.app_name,
                R.string.error_fail_initialize,
                UbDialog.DialogButton(
                    getString = R.string.terminate,
                    action = { _, _ ->
                        finish()
                    }
                ),
                cancelable = false
            ).show()
    }

    /**
     * Turns the overlay into a dismiss-only variant. It hides refresh, relabels the settings
     * button as confirm and rebinds it to finish through UbActivityHolder. The subtitle is hidden
     * but keeps its space. It does nothing unless addNetworkErrorView ran first.
     */
    fun setNetworkErrorViewType2() {
        refreshBtn?.visibility = View.GONE
        (wifiSettingBtn as? Button)?.text = getString(R.string.confirm)
        wifiSettingBtn?.setOnClickListener {
            Ubm.getBlock(UbActivityHolder::class.java).finishActivity()
        }
        subTitle?.visibility = View.INVISIBLE
    }

    fun addNetworkErrorView(parent: ViewGroup, listener: View.OnClickListener) {
        // Inflated without a parent, so the explicit MATCH_PARENT params are supplied at addView.
        networkView = layoutInflater.inflate(R.layout.layout_network_error, null)
        val networkFlag = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Added as the last child, so it draws over earlier children of equal elevation.
        parent.addView(networkView, networkFlag)
        // Starts hidden; showNetworkErrorView toggles it.
        networkView?.visibility = View.GONE
        refreshBtn = networkView?.findViewById(R.id.btnRefresh)
        wifiSettingBtn = networkView?.findViewById(R.id.btnMoveSetting)
        subTitle = networkView?.findViewById(R.id.tvSorry)
        refreshBtn?.setOnClickListener(listener)
        wifiSettingBtn?.setOnClickListener {
            val settingIntent = Intent(GpsUtil.decodeString(""))
            startActivity(settingIntent)
        }

        // Module styling is optional. findViewById searches the whole content view, which now
        // contains the overlay. A missing block, a null view or a bad resource id throws here and
        // leaves the layout's default look.
        try {
            val moduleConfig = Ubm.getBlock(UbModuleConfig::class.java)

            val ivWarning = findViewById<AppCompatImageView>(R.id.ivWarning)
            ivWarning.setImageDrawable(ContextCompat.getDrawable(this, moduleConfig.networkPopupIcon))
            val btnMoveSetting = findViewById<Button>(R.id.btnMoveSetting)
            btnMoveSetting.setBackgroundResource(moduleConfig.popupBtnDrawable)
            val btnRefresh = findViewById<Button>(R.id.btnRefresh)
            btnRefresh.setTextColor(ContextCompat.getColor(this, moduleConfig.popupTxtColor))
        } catch (e: Exception) {
            // the default styling of the layout is kept
        }
    }

    /**
     * Showing the overlay also forces a white status bar; hiding it does not restore the earlier
     * color.
     */
    fun showNetworkErrorView(show: Boolean) {
        if (show) {
            networkView?.visibility = View.VISIBLE
            setStatusBarColor(Color.WHITE)
        } else {
            networkView?.visibility = View.GONE
        }
    }


    /**
     * Called once in onCreate; only a ConstraintLayout root gets the network overlay and the
     * optional layouts.
     */
    abstract fun getRootView(): View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainRootView = getRootView()
        setContentView(mainRootView)
        setStatusBarColor(Color.WHITE)

        if (mainRootView is ConstraintLayout) {
            val mainLayout = mainRootView as ConstraintLayout
            addNetworkErrorView(mainLayout, addReloadListener())

            // Each optional block is tried separately, so a missing one does not skip the other.
            // Only NoSuchBlock is caught; other exceptions propagate.
            try {
                Ubm.getBlock(UbUiSetting::class.java).getOverlayView(this, mainLayout)
            } catch (e: UbmException.NoSuchBlock) {
                e.printStackTrace()
            }
            try {
                Ubm.getBlock(UbSecureKeypad::class.java).setKeyPadLayout(this, mainLayout)
            } catch (e: UbmException.NoSuchBlock) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Invoked during onCreate, so an override must not depend on state a subclass sets after
     * super.onCreate. By default, UbMainActivity hides the overlay and retries initialization,
     * while any other activity finishes.
     */
    open fun addReloadListener(): View.OnClickListener {
        return View.OnClickListener {
            if (this is UbMainActivity) {
                showNetworkErrorView(false)
                startInit()
            } else {
                finish()
            }
        }
    }

    /**
     * Empty default; subclasses override it.
     */
    open fun showSplash(show: Boolean) {

    }

    fun onInitialized() {
        if (!isInitialized) {
            // The flag is set before the callback, so a success arriving during
            // onInitializeSuccess does not run it again.
            isInitialized = true
            onInitializeSuccess()
        }
    }

    /**
     * super.onBackPressed is never called, so back handling is entirely decided here by module
     * type.
     */
    override fun onBackPressed() {
        Ubm.getLog().v(GpsUtil.decodeString(""))
        // For Native modules, confirming notifies lifecycle observers and then calls
        // finishAffinity; declining just cancels the dialog. Other module types notify the
        // observers and finish without asking.
        if (Ubm.getBlock(UbAppConfig::class.java).moduleType == UbModuleType.Native) {
            val dialog = UbDialogFactory(this).create(title = "",
                message = R.string.wanna_quit,
                positiveButton = UbDialog.DialogButton(
                    getString = R.string.common_yes,
                    action = { _, _ ->
                        Ubm.getBlock(UbActivityLifeCycle::class.java).onFinish()
                        finishAffinity()
                    }
                ),
                negativeButton = UbDialog.DialogButton(
                    getString = R.string.common_no,
                    action = { dialogInterface, _ ->
                        dialogInterface.cancel()
                    }
                ),
                cancelable = true
            )
            dialog.show()
        } else {
            Ubm.getBlock(UbActivityLifeCycle::class.java).onFinish()
            finish()
        }
    }

    /**
     * Replaces the refresh listener set in onCreate; it has no effect when the overlay was never
     * added.
     */
    fun setNetErrorReloadListener(listener: View.OnClickListener) {
        refreshBtn?.setOnClickListener(listener)
    }

    interface OnActivityResultListener {
        /**
         * Compared with the incoming request code; it should return the same code that was passed
         * at start, or the listener never fires.
         */
        fun getRequestCode(): Int
        fun onActivityResult(resultCode: Int, data: Intent?)
    }

    fun startActivityForResult(
        intent: Intent,
        requestCode: Int,
        listener: OnActivityResultListener
    ) {
        onActivityResultListeners.add(listener)
        super.startActivityForResult(intent, requestCode)
    }

    @Throws(IntentSender.SendIntentException::class)
    fun startIntentSenderForResult(
        intent: IntentSender,
        requestCode: Int,
        listener: OnActivityResultListener
    ) {
        onActivityResultListeners.add(listener)
        // No fill-in intent is sent, and the flag mask, flag values and extra flags are all zero.
        super.startIntentSenderForResult(intent, requestCode, null, 0, 0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Ubm.getLog().v("${GpsUtil.decodeString("")}$requestCode${decodeXorString("")}$resultCode")
        super.onActivityResult(requestCode, resultCode, data)

        // Matches are collected and removed after iteration, because removing during forEach would
        // throw ConcurrentModificationException. For the same reason, a callback must not register
        // a new listener. Example: listeners for codes 7, 7 and 9 with result 7 both fire, and
        // only the code 9 listener stays.
        val removal = emptyList<OnActivityResultListener>().toMutableList()
        onActivityResultListeners.forEach {
            if (it.getRequestCode() == requestCode) {
                it.onActivityResult(resultCode, data)
                removal.add(it)
            }
        }
        removal.forEach { remove ->
            onActivityResultListeners.remove(remove)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Logs the extras keys joined with commas, or a fallback text when there are no extras;
        // setIntent is not called, so getIntent keeps returning the earlier intent.
        Ubm.getLog().i(
            GpsUtil.decodeString("") + (intent?.extras?.keySet()?.joinToString {
                it
            } ?: decodeXorString("")))
    }

    override fun onPause() {
        super.onPause()
        isForeground = false
    }

    override fun onResume() {
        super.onResume()
        isForeground = true
    }

    fun setScreenCaptureEnable(enable: Boolean) {
        // Disabling sets FLAG_SECURE, which blocks screenshots and showing on non-secure displays;
        // enabling clears it.
        if (!enable) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
