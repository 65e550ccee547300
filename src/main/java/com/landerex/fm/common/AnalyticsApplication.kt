/*
 * Starts shared services when the process is created and tells registered listeners when the app
 * returns to the foreground. onCreate initialises the preference store, the Room helper, the
 * messaging SDK and the startup SDK. It also subscribes to process-wide lifecycle events.
 * onStateChanged marks the app as backgrounded on ON_PAUSE, and on the next ON_RESUME it clears
 * that mark and runs execute on every registered TaskCallback. getTracker lazily creates one
 * analytics tracker and then keeps returning it.
 */
package com.landerex.fm.common

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.webkit.WebView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import config.Settings2

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.landerex.fm.R
import com.landerex.fm.activity.MainActivity
import com.landerex.fm.util.AppConstants
import com.landerex.fm.util.BuildEnvironment
import com.landerex.fm.util.DebugLog
import com.landerex.fm.util.NotificationHelper
import com.landerex.fm.util.PreferenceStore
import com.landerex.fm.util.RoomDBHelper
import com.landerex.fm.util.ServerUrls

import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.ArrayList

import logging.Logger
import startup.SdkInitializer

class AnalyticsApplication : Application(), LifecycleEventObserver {
    /**
     * Starts false, so the first ON_RESUME after launch does not run the listeners. Only a resume
     * that follows a pause does.
     */
    private var inBackground = false
    private val tag = AnalyticsApplication::class.java.simpleName
    private var tracker: Tracker? = null
    /**
     * A plain list, so a listener added twice runs twice, and remove drops only one occurrence.
     */
    private val listeners = ArrayList<TaskCallback>()
    fun addListener2(listener: TaskCallback) {
        DebugLog.logger.logDebug(
            tag,
            "addListener() listener : " + listener
        )
        listeners.add(listener)
    }

    /**
     * The lock keeps two threads from both seeing null and each creating a tracker.
     */
    @Synchronized
    fun getTracker(): Tracker {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker)
        }
        return tracker!!
    }

    fun removeListener2(listener: TaskCallback) {
        DebugLog.logger.logDebug(
            tag,
            "removeListener() listener : " + listener
        )
        listeners.remove(listener)
    }

    override fun onCreate() {
        DebugLog.logger.logErrorWithTag(tag, "onCreate()")
        // Must run before the putBoolean on the next line and before any other use of the store.
        PreferenceStore.instance.init(this)
        PreferenceStore.instance.putBoolean("check_login_for_app_closed", true)
        RoomDBHelper.instance.init(this)
        // ProcessLifecycleOwner reports the whole app as one lifecycle, so ON_PAUSE and ON_RESUME
        // track the app leaving and returning, not single activities.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        initMessaging()
        // Web contents debugging stays on for every label except "release".
        if (BuildEnvironment.RealRelease.getLabel() == "release") {
            WebView.setWebContentsDebuggingEnabled(false)
        } else {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // install trust manager
        if (ServerUrls.BaseUrl2.startsWith("https")) {
            try {
                HttpModule.applyTrustManager()
            } catch (e1: NoSuchAlgorithmException) {
                e1.printStackTrace()
            } catch (e1: KeyStoreException) {
                e1.printStackTrace()
            }
        }
        DebugLog.logger.logErrorWithTag(tag, "UB_SERVER_TYPE : " + AppConstants.serverType)
        SdkInitializer.initialize(applicationContext)
        super.onCreate()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        DebugLog.logger.logDebug(
            tag,
            "onStateChanged()  event : " + event
        )
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                DebugLog.logger.logDebug(
                    tag,
                    "onStateChanged() ON_RESUME  onAppForegrounded!!"
                )
                DebugLog.logger.logDebug(
                    tag,
                    "mBackgroundEvent : " + inBackground
                )
                if (inBackground) {
                    inBackground = false
                    // Iterates the live list, so a listener must not add or remove listeners
                    // inside execute, or the iteration throws ConcurrentModificationException.
                    for (listener in listeners) {
                        listener.execute()
                    }
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                DebugLog.logger.logDebug(
                    tag,
                    "onStateChanged() ON_PAUSE  onAppBackgrounded!!"
                )
                inBackground = true
            }
            Lifecycle.Event.ON_STOP -> {
                DebugLog.logger.logDebug(tag, "onStateChanged() ON_STOP")
            }
            Lifecycle.Event.ON_DESTROY -> {
                DebugLog.logger.logDebug(tag, "onStateChanged ON_DESTROY")
                // Cancels the Room helper's pending jobs, as onTerminate below also does.
                RoomDBHelper.instance.cancelJobs()
            }
            Lifecycle.Event.ON_CREATE -> {}
            Lifecycle.Event.ON_START -> {}
            Lifecycle.Event.ON_ANY -> {}
        }
    }

    override fun onTerminate() {
        DebugLog.logger.logErrorWithTag(tag, "onTerminate()")
        RoomDBHelper.instance.cancelJobs()
        super.onTerminate()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    private fun initMessaging() {
        val instance: Settings2 = Settings2.Builder()
            .setApiKey(ServerUrls.apiKey)
            .setEnabled(false)
            .setClassName(MainActivity::class.java)
            .setLogEnabled(false)
            .setName(resources.getResourceName(R.drawable.ic_launcher))
            .setPriority(30)
            .setTimeout(40)
            .build()
        // init has to run before getInstance on the next line, which hands the service lifecycle
        // callbacks so it is told about every activity.
        io.zalvitra.message.csap.MessageService.init(this, instance)
        registerActivityLifecycleCallbacks(io.zalvitra.message.csap.MessageService.getInstance().getLifecycleCallbacks())
        Logger.setLogLevel(2)
    }

    private fun createNotificationChannel2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                .createNotificationChannel(NotificationHelper.instance.buildNotificationChannel(this))
        }
    }
}
