/*
 * These helpers keep no state except splashImage, which getSplashImageFile records so that
 * deleteSplashImage removes the same file. Calling deleteSplashImage before any getSplashImageFile
 * call does nothing. Stored user values and the splash address are read from PreferenceStore,
 * which must be initialized first.
 */
package com.landerex.fm.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * App helpers: network state, the store page, notification state, time stamps, stored user values and the
 * cached splash image.
 */
object AppUtil {
    private const val DATE_FORMAT = "yyyyMMddHHmmss"
    private var splashImage: File? = null

    @Suppress("DEPRECATION")
    fun isNetworkAvailable2(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, or one that is not yet connected, the result is false.
        return cm.activeNetworkInfo?.isConnected == true
    }

    fun openAppStore(activity: Activity) {
        // The market: link opens the store app; if no app handles it, the web store page opens
        // instead.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
        }
    }

    fun openAppStoreAndFinish(activity: Activity) {
        openAppStore(activity)
        activity.finish()
    }

    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * The stamp is 4 year digits followed by 2 each for month, day, hour, minute and second, so
     * string order matches time order. A new formatter is made on each read.
     */
    val timestamp: String
        get() = SimpleDateFormat(DATE_FORMAT, Locale.US).format(Date())

    /**
     * Uses the same format for seven calendar days before now; the calendar rolls the month and
     * year back when needed.
     */
    val dateSevenDaysAgo: String
        get() = SimpleDateFormat(DATE_FORMAT, Locale.US).format(
            Calendar.getInstance().apply { add(Calendar.DATE, -7) }.time)

    /**
     * A missing key gives an empty string.
     */
    fun getUserPref(key: String): String = PreferenceStore.getStringOrDefault(key, "")

    /** The cached splash image, splash.jpg under the app's files dir. */
    fun getSplashImageFile(context: Context): File = File(context.filesDir, "splash.jpg").also { splashImage = it }

    /** The address of the cached splash image, as the splash info gave it. */
    fun getSplashImageUrl(): String = PreferenceStore.getStringOrDefault("splash_img_url", "")

    fun deleteSplashImage() {
        splashImage?.delete()
    }
}
