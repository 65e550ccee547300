/*
 * Turns incoming push broadcasts into system notifications and sends notification-related actions
 * (cancel, action button click, open, delete) to the push helper classes. onReceive switches on
 * the intent action. Incoming messages go through handleReceiveMessage, which works out a
 * notification id, fills one NotificationCompat.Builder from keys in the intent's extras, posts it
 * under a fixed tag, and then passes the same extras to
 * PushNotificationUtils.handleNotificationReceived. A missing extras bundle leaves every optional
 * setting off, and nearly every optional step catches its own exception so the notification is
 * still posted.
 */
package io.zalvitra.message.csap;

import messaging.StringUtils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.config.PushConfig;


import logging.Logger;

import notification.NotificationHelper;
import notification.NotificationStyleFactory;

import push.PushNotificationActions;
import push.PushNotificationUtils;

public class ZalvitraFirebaseReceiver extends BroadcastReceiver {
    /**
     * Built from PushNotificationUtils' class, so log lines from this receiver carry the same tag
     * as that helper.
     */
    public static final String logTag = Logger.getTag(PushNotificationUtils.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(logTag, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_ON_RECEIVE,
                intent.toString()));

        // The action can be null; every branch compares against a constant with equals, so a null
        // action falls through to the final verbose log.
        String action = intent.getAction();

        // Both the raw messaging RECEIVE action and the routing action go to the same display
        // path.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)
                || "firebase_messaging_service_routing_action".equals(action)) {
            handleReceiveMessage(context, intent);
        } else if ("io.zalvitra.action.CANCEL_NOTIFICATION".equals(action)) {
            // The cancel, action-clicked, opened and deleted actions are handled entirely by the
            // helper classes; this receiver only forwards the context and intent.
            PushNotificationUtils.handleCancelNotificationAction(context, intent);
        } else if ("io.zalvitra.action.PUSH_ACTION_CLICKED".equals(action)) {
            PushNotificationActions.handleNotificationActionClicked(context, intent);
        } else if ("io.zalvitra.action.PUSH_CLICKED".equals(action)) {
            PushNotificationUtils.handleNotificationOpened(context, intent);
        } else if ("io.zalvitra.action.PUSH_DELETED".equals(action)) {
            PushNotificationUtils.handleNotificationDeleted(context, intent);
        } else {
            Logger.verbose(logTag, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_ON_RECEIVE_NOT_MATCHING_ACTION));
        }
    }

    /**
     * Display a notification to the user when a push message is received
     *
     * @param context {@link Context}
     * @param intent  {@link Intent}
     */
    private static void handleReceiveMessage(@NonNull final Context context, @NonNull final Intent intent) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // A deleted_messages intent only logs how many messages were dropped and posts no
        // notification, but the code after the if/else still reports it through
        // handleNotificationReceived.
        if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
            // If total_deleted value is absent from the intent, fallback to -1 value
            int total = intent.getIntExtra("total_deleted", -1);
            // -1 means the count was absent, not that it was zero; a real count of 0 takes the
            // info branch.
            if (total == -1) {
                Logger.warn(logTag, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_HANDLE_RECEIVE_MESSAGE_UNABLE_FCM, intent.toString()));
            } else {
                Logger.info(logTag, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_HANDLE_RECEIVE_MESSAGE_FCM_DELETE, String.valueOf(total)));
            }
        } else {
            Bundle extras = intent.getExtras();
            Logger.info(logTag, context.getString(R.string.ZALVITRA_FIREBASE_RECEIVER_HANDLE_RECEIVE_MESSAGE, extras));
            Bundle analyticsExtras = new Bundle();

            int notificationId;

            if (extras != null) {
                //get the notification id
                if (extras.containsKey("n")) {
                    try {
                        // If "n" holds a non-string value, getString returns null and parseInt
                        // throws NumberFormatException, so that case also ends up at -1.
                        notificationId = Integer.parseInt(extras.getString("n"));
                        Logger.debug(PushNotificationUtils.TAG, "Using notification id provided in the message's extras bundle: " + notificationId);
                    } catch (NumberFormatException nfe) {
                        notificationId = -1;
                        Logger.error(PushNotificationUtils.TAG, "Unable to parse notification id provided in the message's extras bundle. Using default notification id instead: -1", nfe);
                    }
                } else {
                    // Missing title or body count as empty strings; for example title "Hi" with no
                    // body hashes "Hi" to 72*31+105 = 2337. Two messages with the same title and
                    // body therefore get the same id, and the second replaces the first.
                    int hashCode = (extras.getString("title", "") + extras.getString("body", "")).hashCode();
                    Logger.debug(PushNotificationUtils.TAG, "Message without notification id provided in the extras bundle received. Using a hash of the message: " + hashCode);
                    notificationId = hashCode;
                }
            } else {
                notificationId = -1;
                Logger.debug(PushNotificationUtils.TAG, "Message without extras bundle received. Using default notification id: ");
            }

            //get notification configuration
            final PushConfig config = new PushConfig(context);

            //get the notification channel id
            String channelId = NotificationHelper.getInstance()
                    .getNotificationChannelId(context, extras);

            //build the notification
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, channelId)
                            .setAutoCancel(true);

            if (extras != null) {
                Logger.debug(PushNotificationUtils.TAG, "Setting title for notification");
                // Title, text and ticker are set even when the keys are missing; getString then
                // returns null and the builder simply shows nothing for that field.
                builder.setContentTitle(extras.getString("title"));
            }

            if (extras != null) {
                Logger.debug(PushNotificationUtils.TAG, "Setting content for notification");
                builder.setContentText(extras.getString("body"));
            }

            if (extras != null) {
                Logger.debug(PushNotificationUtils.TAG, "Setting ticker for notification");
                builder.setTicker(extras.getString("title"));
            }

            try {
                // On API 31 and above, a tap starts the activity stack directly through
                // getActivities. FLAG_IMMUTABLE marks the pending intent immutable, and
                // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent
                // with request code 0.
                if (Build.VERSION.SDK_INT>30) {
                    Intent[] activityIntent = PushNotificationUtils.buildActivityIntents(config, context, extras);
                    PendingIntent pIntent = PendingIntent.getActivities(
                            context,
                            0,
                            activityIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(pIntent);
                } else {
                    // On older versions the tap pending intent carries the PUSH_CLICKED action,
                    // the same action onReceive sends to handleNotificationOpened.
                    builder.setContentIntent(PushNotificationUtils.createPendingIntent(context, "io.zalvitra.action.PUSH_CLICKED", extras));
                }
            } catch (Exception e) {
                Logger.error(PushNotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_CONTENT_INTENT_EXCEPTION), e);
            }

            try {
                Logger.debug(PushNotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_DELETE_INTENT));
                // The delete pending intent carries PUSH_DELETED, which onReceive sends to
                // handleNotificationDeleted when the user dismisses the notification.
                builder.setDeleteIntent(PushNotificationUtils.createPendingIntent(context, "io.zalvitra.action.PUSH_DELETED", extras));
            } catch (Exception e) {
                Logger.error(PushNotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_DELETE_INTENT_EXCEPTION), e);
            }

            int smallIconResId = config.getNotificationIconResource(PushConfig.IconSize.small);
            // A resource id of 0 means no small icon is configured. The app icon is used instead
            // because a notification needs a small icon.
            if (smallIconResId == 0) {
                Logger.debug(PushNotificationUtils.TAG, "Small notification icon resource was not found. Will use the app icon when displaying notifications.");
                smallIconResId = config.getApplicationIconResourceId();
            } else {
                Logger.debug(PushNotificationUtils.TAG, "Setting small icon for notification via resource id");
            }
            builder.setSmallIcon(smallIconResId);

            // the large icon is set from the url when given, otherwise from the large icon resource
            boolean largeIconSet = false;
            try {
                Bitmap largeIcon = null;
                // A URL in "l_icon" takes precedence over the configured large icon resource. If
                // load returns null, setLargeIcon(null) still runs and largeIconSet becomes true.
                if(extras != null && extras.containsKey("l_icon")) {
                    Logger.debug(PushNotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_URL));
                    final String largeIconUrl = extras.getString("l_icon");
                    largeIcon = AppComponent.getInstance().getImageLoader().load(largeIconUrl);
                    builder.setLargeIcon(largeIcon);
                    // Not reached if load throws, so the flag stays false and the no-large-icon
                    // message below is logged.
                    largeIconSet = true;
                } else {
                    Logger.debug(PushNotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_RESOURCE));
                        int resId = config.getNotificationIconResource(PushConfig.IconSize.large);
                    // 0 means no large icon resource is configured, so no bitmap is decoded.
                    if (resId!=0 ) {
                        largeIcon = BitmapFactory.decodeResource(context.getResources(), resId);
                        builder.setLargeIcon(largeIcon);
                        largeIconSet = true;
                    } else {
                        Logger.debug(PushNotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_RESOURCE_NOT_FOUND));
                    }
                }
            } catch (Exception e) {
                Logger.error(PushNotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_EXCEPTION), e);
            }
            if(!largeIconSet) {
                Logger.debug(PushNotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_LARGE_ICON_NO_SETTING));
            }

            if (extras != null && extras.containsKey("s")) {
                final String soundName = extras.getString("s");

                if (soundName != null) {
                    // The literal "d" selects the system default sound; any other value is treated
                    // as a sound URI string. On API 26 and above the notification channel's own
                    // sound settings take precedence over both.
                    if (soundName.equals("d")) {
                        // use default
                        Logger.debug(PushNotificationUtils.TAG, "Setting default sound for notification.");
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                    } else {
                        Logger.debug(PushNotificationUtils.TAG, "Setting sound for notification via uri.");
                        builder.setSound(Uri.parse(soundName));
                    }
                }

            } else {
                Logger.debug(PushNotificationUtils.TAG, "Sound key not present in notification extras. Not setting sound for notification.");
            }

            if (extras != null && extras.containsKey("sub_txt")) {
                String content = extras.getString("sub_txt");
                // The key may be present with a null or non-string value; in that case the sub
                // text is skipped and no log line is written.
                if (content != null) {
                    Logger.debug(PushNotificationUtils.TAG, "Setting summary text for notification");
                    builder.setSubText(content);
                }
            } else {
                Logger.debug(PushNotificationUtils.TAG, "Summary text not present in notification extras. Not setting summary text for notification.");
            }

            //style the notification
            if (extras != null && extras.containsKey("b_title") && extras.containsKey("b_body")) {
                Logger.debug(PushNotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_SET_STYLE));

                // The factory is tried first; a null result means it produced no style for these
                // extras, and a plain big-text style is built instead.
                NotificationCompat.Style style = NotificationStyleFactory.getBigNotificationStyle(context, extras);
                if (style == null) {
                    Logger.debug(NotificationStyleFactory.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_STYLE_FACTORY_GET_BIG_NOTIFICATION_STYLE_TEXT));

                    style = new NotificationCompat.BigTextStyle();
                    // Both keys are known to exist inside this branch, but their values can still
                    // be null, hence the checks below.
                    final String body = extras.containsKey("b_body") ? extras.getString("b_body") : null;
                    final String title = extras.containsKey("b_title") ? extras.getString("b_title") : null;

                    if (body != null) {
                        ((NotificationCompat.BigTextStyle) style).bigText(body);
                    }

                    if (title != null) {
                        ((NotificationCompat.BigTextStyle) style).setBigContentTitle(title);
                    }
                }

                builder.setStyle(style);
            }

            //build notification actions
            try {
                if (extras == null) {
                    Logger.verbose(PushNotificationActions.TAG,
                            context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_EXTRA_IS_NULL));
                } else {
                    int i = 0;
                    // Action indices are read from 0 upward and stop at the first empty
                    // "pa_type_*", so a gap in the indices drops every later action. An exception
                    // ends the loop, but the notification is still posted.
                    while (!StringUtils.isEmpty(PushNotificationActions.getIndexedString(i, extras, "pa_type_*"))) {
                        // Each call adds the action button for index i; the helper reads that
                        // index's keys from extras.
                        PushNotificationActions.addNotificationAction(context, builder, extras, i);
                        i++;
                    }
                }
            } catch (Exception e) {
                Logger.error(PushNotificationActions.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_ACTION_UTILS_EXCEPTION), e);
            }

            // Color.parseColor accepts forms such as "#FF0000" (giving 0xFFFF0000), "#80FF0000" or
            // a color name. An unknown string, or a null value, throws and falls back to the
            // configured default accent color.
            if (extras != null && extras.containsKey("ac_color")) {
                Logger.debug(PushNotificationUtils.TAG, "Using accent color for notification from extras bundle");
                String accentColor = extras.getString("ac_color");
                try {
                    builder.setColor(Color.parseColor(accentColor));
                } catch (Exception e) {
                    Logger.error(PushNotificationUtils.TAG, "Unable to parse accent color from extras bundle. Using default accent color instead.", e);
                    builder.setColor(config.getDefaultNotificationAccentColorInt());
                }
            } else {
                Logger.debug(PushNotificationUtils.TAG, "Using default accent color for notification");

                // The value passed to setColor comes from getDefaultNotificationAccentColorInt.
                int accentColorResId = config.getDefaultNotificationAccentColorInt();
                builder.setColor(accentColorResId);
            }

            //set notification category
            if (extras != null && extras.containsKey("p_ct")) {
                Logger.debug(PushNotificationUtils.TAG, "Setting category for notification");
                // The category string is passed through as given, with no check against the
                // NotificationCompat category constants.
                builder.setCategory(extras.getString("p_ct"));
            } else {
                Logger.debug(PushNotificationUtils.TAG, "Category not present in notification extras. Not setting category for notification.");
            }

            if (extras != null && extras.containsKey("p_vs")) {
                try {
                    int visibility = Integer.parseInt(extras.getString("p_vs"));
                    // Only the three platform constants are accepted: VISIBILITY_PUBLIC (1),
                    // VISIBILITY_PRIVATE (0) and VISIBILITY_SECRET (-1). For example "2" parses
                    // but is rejected with a warning, while "public" fails parsing and is logged
                    // as an error.
                    if (visibility == Notification.VISIBILITY_PRIVATE ||
                            visibility == Notification.VISIBILITY_PUBLIC ||
                            visibility == Notification.VISIBILITY_SECRET) {
                        Logger.debug(PushNotificationUtils.TAG, "Setting visibility for notification");
                        builder.setVisibility(visibility);
                    } else {
                        Logger.warn(PushNotificationUtils.TAG, "Received invalid notification visibility " + visibility);
                    }
                } catch (Exception e) {
                    Logger.error(PushNotificationUtils.TAG, "Failed to parse visibility from notificationExtras", e);
                }
            }
            // set the badge number of the app
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String notificationNumberStr = extras != null ? extras.getString("pn_bc", null) : null;
                if (!StringUtils.isEmpty(notificationNumberStr)) {
                    try {
                        int notificationNumber = Integer.parseInt(notificationNumberStr);
                        builder.setNumber(notificationNumber);
                    } catch (NumberFormatException e) {
                        Logger.error(PushNotificationUtils.TAG, "Caught exception while setting number on notification.", e);
                    }
                }
            }
            Notification notification = builder.build();
            // The notification is identified by the fixed tag together with notificationId.
            // Posting again with the same pair replaces the visible notification, and cancelling
            // it needs both values.
            notificationManager.notify("push_notification_tag", notificationId, notification);
        }

        //handle the received message
        try {
            // Runs for deleted_messages intents as well as displayed messages; extras may be null
            // here and are passed on unchanged. Any exception is logged so onReceive still returns
            // normally.
            Bundle extras = intent.getExtras();
            PushNotificationUtils.handleNotificationReceived(context, extras);
        } catch (Exception e) {
            Logger.error(PushNotificationUtils.TAG, context.getString(R.string.ZALVITRA_NOTIFICATION_UTILS_HANDLE_NOTIFICATION_RECEIVED_EXCEPTION), e);
        }
    }
}
