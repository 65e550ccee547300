package com.landerex.fm.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melvirex.democlient.notification.PushNotificationManager

/**
 * Takes the push library's "<package>.GCM_MESSAGE_ARRIVED" and "<package>.UPNS_MESSAGE_ARRIVED"
 * broadcasts (the library registers the manifest's receivers for them locally) and hands each to
 * the notification manager, with the push type of its action, which posts and stores the message.
 */
class PushArrivalReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val pushType = if (intent.action == context.packageName + ".UPNS_MESSAGE_ARRIVED") "UPNS" else "GCM"
        PushNotificationManager.createNotification(context, intent, pushType)
    }
}
