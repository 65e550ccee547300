package com.landerex.fm.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melvirex.democlient.notification.PushNotificationManager

/**
 * Takes the push library's "<package>.GCM_MESSAGE_ARRIVED" broadcast (the library registers the
 * manifest's receivers for it locally) and hands it to the notification manager, which posts and
 * stores the message.
 */
class PushArrivalReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        PushNotificationManager.createNotification(context, intent, "GCM")
    }
}
