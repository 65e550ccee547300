package push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import logging.Logger;
import io.zalvitra.message.csap.ZalvitraFirebaseReceiver;
import io.zalvitra.message.csap.R;

import util.Constants;

public class PushNotificationActions {
  public static final String TAG = Logger.getTag(PushNotificationActions.class);

  /**
   * Each "*" in key becomes the index, e.g. index 1 and "btn_*" give "btn_1". A missing key yields
   * "", never null, so callers can compare without null checks.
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
    // Works on a copy so the caller's extras keep their original keys.
    Bundle b = new Bundle(extra);
    String pa_type = getIndexedString(index, extra, "pa_type_tp");
    b.putInt("push_action_index", index);
    b.putString("push_action_type", pa_type);
    b.putString("push_action_id", getIndexedString(index, extra, "pa_id_tp"));
    b.putString("push_action_uri", getIndexedString(index, extra, "pa_uri_tp"));
    b.putString("push_action_use_webview", getIndexedString(index, extra, "push_action_use_webview_tp"));
    // Only actions of type "pa_none" become buttons; any other type adds nothing.
    if (pa_type.equals("pa_none")) {
      Logger.verbose(TAG, appContext.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_ADD_NOTIFICATION_ACTION, pa_type));
      Intent selectIntent = new Intent("io.zalvitra.action.PUSH_ACTION_CLICKED").setClass(appContext, ZalvitraFirebaseReceiver.class);
      selectIntent.putExtras(b);
      int flags = 134217728;
      // A random request code keeps this PendingIntent from being matched to another button's,
      // since extras alone do not make PendingIntents distinct.
      PendingIntent selectAction = PendingIntent.getBroadcast(appContext, Constants.RANDOM.nextInt(), selectIntent, flags);
      String buttonName = getIndexedString(index, extra, "pa_txt_tp");
      // Icon 0 means the button has no icon resource. The action gets its own copy of the extras.
      NotificationCompat.Action.Builder actionBuilder = new NotificationCompat.Action.Builder(0, buttonName, selectAction);
      actionBuilder.addExtras(new Bundle(b));
      NotificationCompat.Action action = actionBuilder.build();
      builder.addAction(action);
    }
  }
}
