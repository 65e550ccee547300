package com.landerex.fm.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

/** Builds the channel the app's push notifications are posted on (the push screens' channel). */
class NotificationHelper {
    @RequiresApi(Build.VERSION_CODES.O)
    fun buildNotificationChannel(context: Context): NotificationChannel =
        NotificationChannel(com.melvirex.democlient.notification.NotificationHelper.CHANNEL_ID, context.packageName,
            NotificationManager.IMPORTANCE_HIGH)

    companion object {
        val instance = NotificationHelper()
    }
}
