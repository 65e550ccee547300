/*
 * Turns an FCM payload into a notification. It reads alert, ext and seqno from aps and mps, which
 * may be objects or JSON text, and falls back to the top-level MESSAGE, EXT and SEQNO. It builds a
 * launch intent carrying those values and posts under tag fcm with the seqno as id. That
 * notification comes from the caller's NotificationBuilder when one is given, otherwise from a
 * default big-text builder.
 */
package app.client.push.library.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

import app.client.push.library.PushManager;

/**
 * The FCM counterpart of UpnsNotifier: posts {aps:{alert}, mps:{seqno, ext}} (aps and mps may come
 * as JSON text after decryption) with tag "fcm" and id = seqno, on channel "<package>_1".
 */
public class MessageNotificationBuilder {

    public static void handleMessage(Context context, JSONObject payload, String psid, String encrypt, NotificationBuilder builder) throws Exception {
        JSONObject aps = part(payload, "aps");
        JSONObject mps = part(payload, "mps");
        String title = UpnsNotifier.getAppName(context);
        String message = aps.optString("alert", payload.optString("MESSAGE"));
        String ext = mps.optString("ext", payload.optString("EXT"));
        // Non-digits are stripped and a 0 is prepended, so an empty or letter-only seqno parses to
        // 0; e.g. "A-123" gives "0123" and id 123. A value beyond the int range is truncated by
        // the cast, and more digits than a long can hold throws.
        int id = (int) Long.parseLong("0" + mps.optString("seqno", payload.optString("SEQNO")).replaceAll("\\D", ""));

        Intent launcher = UpnsNotifier.createLaunchIntent(context);
        launcher.putExtra("PUSH_TYPE", "GCM");
        launcher.putExtra("JSON", payload.toString());
        launcher.putExtra("PSID", psid);
        launcher.putExtra("TITLE", message);
        launcher.putExtra("EXT", ext);
        launcher.putExtra("ENCRYPT", encrypt);
        // Using the id as request code gives each seqno its own PendingIntent; FLAG_UPDATE_CURRENT
        // refreshes the extras when the same id comes again.
        PendingIntent pi = PendingIntent.getActivity(context, id, launcher, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = context.getPackageName() + "_1";
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again keeps its settings, so this can run on every
            // message; the app's name becomes the channel's visible name.
            nm.createNotificationChannel(new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH));
            if (builder != null && builder.channel != null) nm.createNotificationChannel(builder.channel);
        }
        int icon = context.getApplicationInfo().icon;
        if (builder != null) {
            nm.notify("fcm", id, PushManager.buildNotification(context, builder, pi, icon));
            return;
        }
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId).setAutoCancel(true)
                .setContentIntent(pi).setContentTitle(title).setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(title))
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        // When the application has no icon id (0), no small icon is set.
        if (icon != 0) b.setSmallIcon(icon);
        nm.notify("fcm", id, b.build());
    }

    /**
     * Accepts a JSONObject or JSON text; invalid text throws out of handleMessage, and any other
     * value gives an empty object so the optString fallbacks apply.
     */
    private static JSONObject part(JSONObject payload, String key) throws Exception {
        Object o = payload.opt(key);
        if (o instanceof JSONObject) return (JSONObject) o;
        return o instanceof String ? new JSONObject((String) o) : new JSONObject();
    }
}
