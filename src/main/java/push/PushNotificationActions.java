/*
 * Builds notification action buttons from indexed payload keys and handles taps on them.
 * addNotificationAction reads one button's pa_* fields for an index and copies them into fixed
 * push_action_* keys. Only for type "pa_none" does it add a button whose broadcast to
 * ZalvitraFirebaseReceiver carries that bundle. handleNotificationActionClicked reads those same
 * push_action_* keys, so the names on both sides must stay in step.
 */
package push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.NotificationCompat;

import logging.Logger;
import io.zalvitra.message.csap.ZalvitraFirebaseReceiver;
import io.zalvitra.message.csap.R;

import util.Constants;

public class PushNotificationActions {
  public static final String TAG = Logger.getTag(PushNotificationActions.class);

  /**
   * Every '*' in key becomes the index, e.g. index 2 with "pa_id_*" reads "pa_id_2"; a missing
   * value returns "" so callers never see null.
   */
  public static String getIndexedString(int index, Bundle buttons, String key) {
    String base = key.replace("*", String.valueOf(index));
    String ret = buttons.getString(base);
    if (ret == null) {
      ret = "";
    }
    return ret;
  }

  public static void addNotificationAction(Context appContext, NotificationCompat.Builder builder, Bundle extra, int index) {
    // Works on a copy so the added push_action_* entries do not change the caller's bundle.
    Bundle b = new Bundle(extra);
    String pa_type = getIndexedString(index, extra, "pa_type_*");
    b.putInt("push_action_index", index);
    b.putString("push_action_type", pa_type);
    b.putString("push_action_id", getIndexedString(index, extra, "pa_id_*"));
    b.putString("push_action_uri", getIndexedString(index, extra, "pa_uri_*"));
    b.putString("push_action_use_webview", getIndexedString(index, extra, "push_action_use_webview_*"));
    // Any other type, including the "" returned for a missing key, adds no button.
    if (pa_type.equals("pa_none")) {
      Logger.verbose(TAG, appContext.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_ADD_NOTIFICATION_ACTION, pa_type));
      Intent selectIntent = new Intent("io.zalvitra.action.PUSH_ACTION_CLICKED").setClass(appContext, ZalvitraFirebaseReceiver.class);
      selectIntent.putExtras(b);
      int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
      // A random request code keeps each button's PendingIntent distinct, so FLAG_UPDATE_CURRENT
      // does not replace another button's extras.
      PendingIntent selectAction = PendingIntent.getBroadcast(appContext, Constants.RANDOM.nextInt(), selectIntent, flags);
      String buttonName = getIndexedString(index, extra, "pa_txt_*");
      NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(0, buttonName, selectAction);
      actionBuilder.addExtras(new Bundle(b));
      NotificationCompat.Action action = actionBuilder.build();
      builder.addAction(action);
    }
  }

  /**
   * A tapped action button: closes its notification, then opens the button's uri (in a Custom Tab
   * when push_action_use_webview is "true"), or the app when the button has none.
   */
  public static void handleNotificationActionClicked(Context context, Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras == null) {
      Logger.verbose(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_EXTRA_IS_NULL));
      return;
    }
    int nid;
    try {
      // Example: with no "n", title "Hi" and body "" give "Hi".hashCode(). A non-numeric or
      // non-string "n" makes parseInt throw, giving -1.
      nid = extras.containsKey("n") ? Integer.parseInt(extras.getString("n")) : (extras.getString("title", "") + extras.getString("body", "")).hashCode();
    } catch (NumberFormatException e) {
      nid = -1;
    }
    // The notification is cancelled before any target is opened.
    PushNotificationUtils.cancelNotification(context, nid);

    String uri = extras.getString("push_action_uri", "");
    if (uri.isEmpty()) {
      // A missing uri defaults to "", so the app's launch activity opens with all extras.
      context.startActivity(LaunchIntentUtils.createLaunchIntent(context, extras));
    } else if ("true".equalsIgnoreCase(extras.getString("push_action_use_webview"))) {
      CustomTabsIntent tab = new CustomTabsIntent.Builder().setShowTitle(true).build();
      // NEW_TASK lets the tab start from a context that is not an Activity.
      tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      tab.launchUrl(context, Uri.parse(uri));
    } else {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }
}
