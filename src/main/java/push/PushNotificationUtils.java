/*
 * Helpers for push notifications. They create broadcast PendingIntents aimed at
 * ZalvitraFirebaseReceiver. cancelNotification sends a CANCEL_NOTIFICATION broadcast carrying
 * "nid", the extra that handleCancelNotificationAction reads before cancelling under the tag
 * push_notification_tag. handleNotificationOpened reports the open to MessageService and
 * rebroadcasts the extras under a package-prefixed action. Then, if PushConfig allows deep links
 * or the move-activity mode, it opens a deep link, a url_link in a Custom Tab, or the app.
 * buildActivityIntents computes a similar launch stack from a payload bundle without starting it.
 */
package push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.NotificationManagerCompat;

import action.UriAction;
import app.config.PushConfig;
import logging.Logger;
import io.zalvitra.message.csap.ZalvitraFirebaseReceiver;
import io.zalvitra.message.csap.MessageService;
import io.zalvitra.message.csap.R;
import messaging.MessageType2;
import messaging.StringUtils;
import util.Constants;

public class PushNotificationUtils {
  public static final String TAG = Logger.getTag(PushNotificationUtils.class);

  /**
   * Creates pending intent of specified action.
   *
   * @param context The App Context
   * @param action  Intent action
   * @param extra   Extra bundle to send to specified action
   */
  public static PendingIntent createPendingIntent(final Context context, final String action, final Bundle extra) {
    // An explicit target class means only ZalvitraFirebaseReceiver gets the broadcast.
    Intent intent = new Intent(action).setClass(context, ZalvitraFirebaseReceiver.class);

    if (extra != null) {
      intent.putExtras(extra);
    }

    // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added there.
    // Older versions use FLAG_ONE_SHOT, so the intent fires once. The random request code keeps
    // each PendingIntent separate.
    if (Build.VERSION.SDK_INT > 30) {
      return PendingIntent.getBroadcast(context, Constants.RANDOM.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    } else {
      return PendingIntent.getBroadcast(context, Constants.RANDOM.nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
    }
  }

  public static void cancelNotification(final Context context, final int nid) {
    try {
      // The whole send is wrapped, so a failure is only logged and never reaches the caller.
      Logger.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION, String.valueOf(nid)));

      Intent cancelIntent = new Intent("io.zalvitra.action.CANCEL_NOTIFICATION").setClass(context, ZalvitraFirebaseReceiver.class);
      cancelIntent.putExtra("nid", nid);

      Constants.sendBroadcast(context, cancelIntent);
    } catch (Exception exception) {
      Logger.error(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_CANCEL_NOTIFICATION_EXCEPTION), exception);
    }
  }

  /**
   * Processes notification oppened intent.
   */
  public static void handleNotificationOpened(Context context, Intent intent) {

    try {
      // The steps run in order: report the open, then broadcast, then navigate. An exception at
      // any step is logged and skips the remaining steps.
      MessageService messageSDK = MessageService.getInstance();
      messageSDK.onNotificationOpened(intent);

      Logger.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SEND_NOTIFICATION_OPENED_BROADCAST));
      // The action becomes "<package name>.intent.PUSH_NOTIFICATION_OPENED", built by
      // sendInternalBroadcast.
      sendInternalBroadcast(context, ".intent.PUSH_NOTIFICATION_OPENED", intent.getExtras());

      PushConfig pushConfig = new PushConfig(context);
      if (pushConfig.shouldHandleDeepLinks() || pushConfig.isMoveActivityEnabled()) {
        // The move-activity flag is also passed as shouldUseInApp, choosing between the in-app
        // UriAction and the launch activity for the fallback.
        openNotificationTarget(context, intent, pushConfig.isMoveActivityEnabled());
      }
    } catch (Exception exception) {
      Logger.error(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_OPENED_EXCEPTION), exception);
    }
  }

  /**
   * Opens the target associated with this notification and bundles additional data such as the campaign ID.
   * A deep link is handled by a URI action, a url_link alone is opened in a custom tab,
   * otherwise the in-app URI action or the launch activity is started.
   */
  public static void openNotificationTarget(final Context context, final Intent intent, boolean shouldUseInApp) {
    // Reuses the intent's "extra" bundle, or a fresh one when absent, so cid can always be added,
    // even as null.
    Bundle targetUriBundle = intent.getBundleExtra("extra");

    if (targetUriBundle == null) {
      targetUriBundle = new Bundle();
    }

    targetUriBundle.putString("cid", intent.getStringExtra("cid"));

    String deepLink = intent.getStringExtra("deep_link");
    String pushLink = intent.getStringExtra("url_link");

    // A non-empty deep_link takes priority over url_link.
    if (!StringUtils.isNullOrEmpty(deepLink)) {
      Logger.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_NOTIFICATION_OPENED_INTENT_FOUND_DEEP_LINK, deepLink));
      targetUriBundle.putString("deep_link", deepLink);
      MessageType2 messageType = MessageType2.PUSH;

      UriAction uriAction = null;
      if (!StringUtils.isNullOrEmpty(deepLink) && Uri.parse(deepLink) != null) {
        uriAction = new UriAction(Uri.parse(deepLink), targetUriBundle, messageType);
      }

      uriAction.execute(context);
    } else if (!StringUtils.isNullOrEmpty(deepLink) || StringUtils.isNullOrEmpty(pushLink)) { // Open fallback activity
      if (shouldUseInApp) {
        MessageType2 messageType = MessageType2.PUSH;
        UriAction uriAction = new UriAction(true, intent, messageType);
        uriAction.execute(context);
      } else {
        Logger.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_NOTIFICATION_OPENED_INTENT));
        context.startActivity(LaunchIntentUtils.createLaunchIntent(context, targetUriBundle));
      }
    } else {
      CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
      intentBuilder.setShowTitle(true);
      CustomTabsIntent intents = intentBuilder.build();
      Intent mainActivityIntent = null;

      // The tab starts in a new, cleared task, with its data set to url_link.
      intents.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intents.intent.setData(Uri.parse(pushLink));
      mainActivityIntent = intents.intent;

      Intent[] activities;
      // When the app is not in the foreground, the launch activity is started first and the tab
      // second; otherwise only the tab is started.
      if (!StringUtils.isAppInForeground(context)) {
        Intent postPushMain = LaunchIntentUtils.createLaunchIntent(context, targetUriBundle);
        activities = new Intent[]{postPushMain, mainActivityIntent};
      } else {
        activities = new Intent[]{mainActivityIntent};
      }

      // Up to API 25 the activities are started one after another
      if (Build.VERSION.SDK_INT <= 25 && activities.length > 1) {
        // targetUriBundle is passed here as the options argument of each start, as it is for
        // startActivities below.
        context.startActivity(activities[0], targetUriBundle);
        context.startActivity(activities[1], targetUriBundle);
      } else {
        context.startActivities(activities, targetUriBundle);
      }
    }
  }

  /**
   * Logs a push delivery event.
   *
   * @param context - The App Context
   * @param extra   - The payload to parse provided by push receiver, if not found, will be skipped from logging
   */
  public static void logDeliveryEvent(Context context, Bundle extra) {
    // A null bundle is only logged. Only a non-empty cid triggers logPushDelivery, and type, count
    // and sendDtm are passed on even when null.
    if (extra != null) {
      String cid = extra.getString("cid");
      String type = extra.getString("type");
      String pushMsgCount = extra.getString("push_msg_cnt");
      String sendDtm = extra.getString("sendDtm");

      if (!StringUtils.isNullOrEmpty(cid)) {
        MessageService.getInstance().logPushDelivery(cid, type, pushMsgCount, sendDtm);
      } else {
        Logger.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_LOG_PUSH_DELIVERY_EVENT_CAMPAIGN_ID_IS_NULL, cid));
      }
    } else {
      Logger.debug(TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_LOG_PUSH_DELIVERY_EVENT_EXTRA_IS_NULL));
    }
  }

  /**
   * Example: with a deep link and deep-link handling on, the result is one Custom Tabs intent with
   * the deep link as data. Otherwise index 0 is the launch intent or the move-activity class, and
   * index 1 is the url_link tab when url_link is non-empty.
   */
  public static Intent[] buildActivityIntents(PushConfig push_config, Context context, Bundle extra) {
    String deepLink = extra.getString("deep_link");
    String pushLink = extra.getString("url_link");

    CustomTabsIntent urlIntent = null;
    // The url tab is built only when the deep link will not be used and url_link is non-empty.
    if ((StringUtils.isNullOrEmpty(deepLink) || !push_config.shouldHandleDeepLinks()) && !StringUtils.isNullOrEmpty(pushLink)) {
      String uriLocation = pushLink;

      if (!StringUtils.isNullOrEmpty(deepLink) && push_config.shouldHandleDeepLinks()) {
        uriLocation = deepLink;
      }

      CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
      intentBuilder.setShowTitle(true);
      urlIntent = intentBuilder.build();
      urlIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      urlIntent.intent.setData(Uri.parse(uriLocation));
    }

    Intent[] activitiesToLaunch;
    if (!StringUtils.isNullOrEmpty(deepLink) && push_config.shouldHandleDeepLinks()) {
      activitiesToLaunch = new Intent[1];

      CustomTabsIntent.Builder deepIntentBuilder = new CustomTabsIntent.Builder();
      deepIntentBuilder.setShowTitle(true);
      CustomTabsIntent deepIntent = deepIntentBuilder.build();
      deepIntent.intent.setData(Uri.parse(deepLink));
      activitiesToLaunch[0] = deepIntent.intent;
    } else {
      if (!StringUtils.isNullOrEmpty(pushLink) && urlIntent != null) {
        activitiesToLaunch = new Intent[2];
        activitiesToLaunch[1] = urlIntent.intent;
      } else {
        activitiesToLaunch = new Intent[1];
      }

      // With move-activity on, the configured class is started with NEW_TASK; an empty class name
      // falls back to the launch intent.
      if (!push_config.isMoveActivityEnabled()) {
        activitiesToLaunch[0] = LaunchIntentUtils.createLaunchIntent(context, null);
      } else {
        String moveActivityToFront = push_config.getMoveActivityClassName();

        if (!StringUtils.isNullOrEmpty(moveActivityToFront)) {
          Logger.info(TAG, context.getString(R.string.URI_ACTION_START_MAIN_ACTIVITY));
          activitiesToLaunch[0] = new Intent().setClassName(context, moveActivityToFront).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
          activitiesToLaunch[0] = LaunchIntentUtils.createLaunchIntent(context, null);
        }
      }
    }

    // setFlags replaces all flags on the first intent, e.g. the launch intent's
    // CLEAR_TOP|SINGLE_TOP|NEW_TASK become SINGLE_TOP alone.
    activitiesToLaunch[0].setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    return activitiesToLaunch;
  }

  public static void sendInternalBroadcast(final Context context, String suffix, final Bundle extra) {
    // Example: suffix ".intent.PUSH_NOTIFICATION_OPENED" is appended directly to the package name.
    String receiverString = context.getPackageName() + suffix;
    Intent pushIntent = new Intent(receiverString);

    if (extra != null) {
      pushIntent.putExtras(extra);
    }

    Constants.sendBroadcast(context, pushIntent);
  }

  /** Removes the posted notification named by the intent's "nid". */
  public static void handleCancelNotificationAction(final Context context, final Intent intent) {
    // A missing "nid" gives -1. Only a notification posted with this same tag and id is removed.
    NotificationManagerCompat.from(context).cancel("push_notification_tag", intent.getIntExtra("nid", -1));
  }

  public static void handleNotificationDeleted(final Context context, final Intent intent) {
    // Only logs the cid; no other state changes.
    Logger.debug(TAG, "Notification deleted: " + intent.getStringExtra("cid"));
  }

  public static void handleNotificationReceived(final Context context, final Bundle extras) {
    // Receipt is handled only as a delivery event, with the same null and empty-cid rules.
    logDeliveryEvent(context, extras);
  }
}
