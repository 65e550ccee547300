/*
 * Defines how the web screen, its presenter and its WebViewClient talk to each other. The client
 * drives the View through these callbacks, and both the presenter and the client expose the View
 * they serve.
 */
package com.seldanex.feature.ui.web

import android.content.Intent

import com.seldanex.feature.ubmcall.UbmcallCallback
import com.seldanex.feature.ui.web.url.UbUrl

interface UbWebViewContract {
    interface View {
        val client: ViewClient
        fun getPresenter(): ViewPresenter

        fun onPageStarted(url: String?)
        fun onPageFinished(url: String?)
        fun onReady(ready: Boolean)
        fun isInstalled(packageName: String?): Boolean
        /**
         * One overload takes an action plus a data string; the other takes a fully built Intent.
         */
        fun handleIntent(action: String, data: String)
        fun handleIntent(intent: Intent)
        fun showError()
        /**
         * Optional key–value pairs are passed along with the destination.
         */
        fun moveTo(destination: UbUrl, vararg param: Pair<String, String>)
        fun ubmcallCallback(callback: UbmcallCallback)
        fun changeColor(color: Int)
    }

    interface ViewPresenter {
        val view: View

        fun dettach()
    }

    interface ViewClient {
        fun getView(): View
    }
}
