/*
 * Holds the module's one current activity and drives its fragment manager, keeping one fragment
 * visible in R.id.frameMain and hiding the rest. initActivity must come before any call that reads
 * current; the getters built on the nullable activity instead return null or do nothing. Fragments
 * not yet added are built by the UbUiSetting block, and delayed work runs through a main-looper
 * Handler.
 */
package com.seldanex.feature.base

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.seldanex.core.Ubm
import com.seldanex.core.exception.UbmException
import com.seldanex.feature.ui.UbBaseActivity
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.UbUiSetting
import com.seldanex.feature.ui.UbWebViewListener
import com.seldanex.feature.ui.fragment.UbBaseFragment
import com.seldanex.feature.ui.web.gateway.UbWebViewJsCommand

/**
 * Holds the module's current activity and switches its fragments in R.id.frameMain; the fragments
 * come from UbUiSetting.
 */
class UbActivityHolderImpl : UbActivityHolder {
    private var activity: UbBaseActivity? = null
    private val handler = Handler(Looper.getMainLooper())

    override var topContextForDialog: Context? = null

    /**
     * Throws rather than returning null, so the delegating calls below fail at once when no
     * activity is held.
     */
    private val current: UbBaseActivity
        get() = activity ?: throw UbmException.NoActivityInitialized()

    private val fragmentManager: FragmentManager get() = current.supportFragmentManager

    override fun initActivity(activity: UbBaseActivity) {
        this.activity = activity
        topContextForDialog = activity
    }

    override fun removeActivity(activity: UbBaseActivity) {
        // Only the held activity clears it, so an old activity whose removal arrives after a new
        // one was attached leaves the new one in place.
        if (this.activity === activity) {
            this.activity = null
            if (topContextForDialog === activity) topContextForDialog = null
        }
    }

    override val context: Context get() = current

    override fun getWindow(): Window = current.window

    override fun startActivity(intent: Intent) = current.startActivity(intent)

    override fun startActivityForResult(intent: Intent, requestCode: Int, listener: UbBaseActivity.OnActivityResultListener) =
        current.startActivityForResult(intent, requestCode, listener)

    override fun startIntentSenderForResult(sender: IntentSender, requestCode: Int, listener: UbBaseActivity.OnActivityResultListener) =
        current.startIntentSenderForResult(sender, requestCode, listener)

    override fun switchingFragment(fragmentTagName: String, bundle: Bundle?) {
        val transaction = fragmentManager.beginTransaction()
        val fragment = getFragmentFromTag(fragmentTagName)
        // Hides every other added fragment, so after the commit only the target is visible.
        for (other in fragmentManager.fragments) {
            if (other !== fragment) transaction.hide(other)
        }
        // On the first visit the UbUiSetting block builds the fragment, which is added under its
        // tag name so that getFragmentFromTag finds it later. On later visits the new data goes to
        // the existing fragment through processData.
        if (fragment == null) {
            val created = Ubm.getBlock(UbUiSetting::class.java).getUbFragment(fragmentTagName)
            if (bundle != null) created.arguments = bundle
            transaction.add(R.id.frameMain, created, fragmentTagName)
        } else {
            if (bundle != null) (fragment as? UbWebViewListener)?.processData(bundle)
            transaction.show(fragment)
        }
        // The commit is synchronous, so the fragment can be found at once; because state loss is
        // allowed, it also runs after the activity has saved its state.
        transaction.commitNowAllowingStateLoss()
    }

    override fun addFragment(fragmentTagName: String, bundle: Bundle?) = switchingFragment(fragmentTagName, bundle)

    override fun switchingFragment(fragmentTagName: String, webViewJsCommand: UbWebViewJsCommand, delay: Long) {
        switchingFragment(fragmentTagName)
        // The command is delivered on the main thread after delay milliseconds. If by then the
        // fragment is gone, or is not a UbWebViewListener, nothing happens.
        handler.postDelayed({
            (getFragmentFromTag(fragmentTagName) as? UbWebViewListener)?.processData(webViewJsCommand)
        }, delay)
    }

    override fun getFragmentFromTag(tagName: String): UbBaseFragment? =
        activity?.supportFragmentManager?.findFragmentByTag(tagName) as? UbBaseFragment

    override fun removeFragment(fragmentTagName: String) {
        // After the removal the fragment is also dropped from UbUiSetting, and the main fragment
        // is shown again, since switchingFragment may have hidden it.
        val fragment = getFragmentFromTag(fragmentTagName) ?: return
        fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        Ubm.getBlock(UbUiSetting::class.java).removeUbFragment(fragmentTagName)
        getFragmentFromTag(UbMainActivity.MAIN_FRAGMENT_TAG)?.let {
            fragmentManager.beginTransaction().show(it).commitNowAllowingStateLoss()
        }
    }

    override fun removeFragmentWithDelay(fragmentTagName: String, delay: Long) {
        handler.postDelayed({ removeFragment(fragmentTagName) }, delay)
    }

    override fun removeAllExceptMainFragment() {
        for (fragment in fragmentManager.fragments) {
            // Untagged fragments are skipped, and removeFragment ignores any fragment that is not
            // a UbBaseFragment.
            if (fragment.tag != UbMainActivity.MAIN_FRAGMENT_TAG) removeFragment(fragment.tag ?: continue)
        }
    }

    override fun isShowingFragment(tagName: String): Boolean = getFragmentFromTag(tagName)?.isVisible == true

    override fun showNetworkErrorView(show: Boolean) {
        activity?.showNetworkErrorView(show)
    }

    override fun existFragment(tagName: String): Boolean = getFragmentFromTag(tagName) != null

    override fun setWindowSoftInputMode(isOnlyWantedKeypad: Boolean) {
        activity?.window?.setSoftInputMode(
            if (isOnlyWantedKeypad) WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            else WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }

    override fun finishActivity() {
        activity?.finish()
    }

    override fun getLifecycleOwner(): LifecycleOwner? = activity

    override fun getLifecycle(): Lifecycle? = activity?.lifecycle
}
