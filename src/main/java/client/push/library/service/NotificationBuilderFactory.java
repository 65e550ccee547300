/*
 * Wraps the Android Notification.Builder constructor so that callers pass a notification channel
 * id.
 */
package client.push.library.service;

import android.app.Notification;
import android.content.Context;

public final class NotificationBuilderFactory {
    public static Notification.Builder newBuilder(Context appContext, String channelId)
    {
        return new Notification.Builder(appContext, channelId);
    }

}
