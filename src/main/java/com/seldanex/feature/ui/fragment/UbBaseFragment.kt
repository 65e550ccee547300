/*
 * Base fragment that inflates its view through getRootView, registers its reload listener with a
 * hosting UbBaseActivity and manages WebView cookies. When the activity is created it registers
 * the listener and then clears cookies. Only the fragment tagged as the main fragment actually
 * clears them. Each hide or show registers the listener again. A companion helper checks whether
 * an origin belongs to the configured app domain.
 */
package com.seldanex.feature.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.seldanex.core.Ubm
import com.seldanex.core.config.UbAppConfig
import com.seldanex.feature.base.push.UbPushMessage
import com.seldanex.feature.ui.UbBaseActivity
import com.seldanex.feature.ui.UbMainActivity
import com.seldanex.feature.ui.dialog.UbDialogFactory

abstract class UbBaseFragment : Fragment() {

    /**
     * Set in onCreateView, so reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    abstract fun getRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    /**
     * The callback is dropped without running when the fragment is null, not added, or has no
     * activity.
     */
    fun runOnUiThread(fragment: Fragment?, callback: () -> Unit) {
        fragment?.let {
            if (!it.isAdded) return@runOnUiThread
            it.activity?.runOnUiThread {
                callback.invoke()
            }
        }
    }

    fun runOnUiThread(callback: () -> Unit) = runOnUiThread(this, callback)

    /**
     * Removes session and persistent cookies and then flushes, so the removal is written to
     * storage too.
     */
    open fun clearCookie() {
        if(TextUtils.equals(tag, UbMainActivity.MAIN_FRAGMENT_TAG)) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeSessionCookies { }
            cookieManager.removeAllCookies { }
            cookieManager.flush()
        }
    }

    /**
     * Splits the domain's cookie string into entries and writes each entry's name part back with a
     * fixed suffix. Any exception is printed, not thrown.
     */
    fun deleteWebViewCookiesForDomain(domain: String) {

        try {
            CookieManager.getInstance()
                    .getCookie(domain)?.let {
                        val cookies: Array<String> = it.split(UbDialogFactory.decode("")).toTypedArray()

                        // Rewrite every cookie of the domain from its name part
                        for(cookie: String in cookies) {
                            val curName = cookie.split(UbDialogFactory.decode("")).toTypedArray()[0]
                            CookieManager.getInstance().setCookie(domain, "$curName${UbDialogFactory.decode("")}")
                        }

                        CookieManager.getInstance().flush()
                    }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The listener is registered before cookies are cleared, and both happen each time the host
     * activity is created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? UbBaseActivity)?.setNetErrorReloadListener(setNetErrorReloadListener())
        clearCookie()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Ubm.log.v("${javaClass.name}${UbPushMessage.decode("")}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Ubm.log.v("${javaClass.name}${UbPushMessage.decode("")}")
        // Must run before any WebView is created, so it is called before getRootView inflates the
        // layout.
        WebView.enableSlowWholeDocumentDraw()
        rootView = getRootView(inflater, container, savedInstanceState)
        return rootView
    }

    /**
     * Registers this fragment's listener on both hide and show, and does not call super.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        (activity as? UbBaseActivity)?.setNetErrorReloadListener(setNetErrorReloadListener())
    }

    abstract fun setNetErrorReloadListener(): View.OnClickListener

    companion object {
        fun isAppOrigin(origin: String?): Boolean {
            val host = origin?.let { Uri.parse(it).host } ?: return false
            val domain = Ubm.getBlock(UbAppConfig::class.java).domain?.toString() ?: return false
            val appHost = Uri.parse(domain).host ?: domain
            if (appHost.isEmpty()) return false
            return host.equals(appHost, true) || host.endsWith(".$appHost", true)
        }
    }
}
