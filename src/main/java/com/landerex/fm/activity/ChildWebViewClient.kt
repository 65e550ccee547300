package com.landerex.fm.activity

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.landerex.fm.util.AppUtil
import com.landerex.fm.util.DebugLog

/**
 * Sends every navigation in the child WebView to an external app through ACTION_VIEW.
 */
class ChildWebViewClient( val activity: WebViewActivity) : WebViewClient() {


    /*
   Method now deprecated but needed for the app to work with APIs < 24.
   Called when the user agent is asked to confirm that it should proceed with loading a
   URL.
*/
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String
    ): Boolean {
        DebugLog.logDebug(activity.logTag, "childRequestWebViewUrl() 01")
        return handleUrl(view ,url)
    }

    /*
      Called when the user agent is asked whether it should override
      the URL loading of a request.
    */
    @TargetApi(Build.VERSION_CODES.N) // Need to use the following method for
    // API 24 and higher. The previous (deprecated from API
    // 24 ) is used for lower APIs.
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        // Both overloads pass a plain string URL to the same handler.
        val url = request.url.toString()
        DebugLog.logDebug(activity.logTag, "childRequestWebViewUrl() 02")
        return handleUrl(view, url)
    }
    private fun handleUrl(view: WebView,url: String): Boolean {
        DebugLog.logDebug(activity.logTag, "childRequestWebViewUrl() url : $url  webview: $view")


        // When offline, no intent is sent; the error screen is shown and true stops the WebView
        // from loading.
        if(!AppUtil.isNetworkAvailable2(activity.context))
        {
            activity.goNetworkErrorScreen2()
            return true
        }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            activity.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            DebugLog.logDebug(activity.logTag, "ActivityNotFoundException : $e")

        }
        // Returning false lets the WebView load the URL itself when no app can open it.
        return false
    }


}
