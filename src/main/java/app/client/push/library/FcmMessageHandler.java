/*
 * Receives Firebase data messages, logs their fields and routes the "message" payload through
 * dispatchMessage. An empty payload becomes the "DOZ_DUMMY" marker, and a JSON payload whose
 * mps.batch is "1" is dropped. The sequence number is the collapse key, or the SEQNO data field
 * when that is empty. On the main looper, dummy markers are de-duplicated, then schedule wake and
 * reconnect alarms and keep-awake toggles. Other payloads are de-duplicated by FCM sequence
 * number, decrypted when mps.enc asks for it, and sent as two local broadcasts.
 */
package app.client.push.library;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import app.client.push.library.common.DebugLog;
import app.client.push.library.common.PushConfig;
import app.client.push.library.common.UpnsLogger;
import m.client.push.library.receiver.UpnsActionReceiver;
import client.push.library.service.GCMIntentService;
import client.push.library.service.PushConnectionManager;
import app.client.push.library.utils.DeviceKeyStore;
import app.client.push.library.utils.PushUtils;
import app.client.push.library.utils.PushWatchdog;
import m.client.push.library.seed.SeedCipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state; every method works from the Context it is given and from settings
 * read through PushUtils.
 */
public class FcmMessageHandler {

    /**
     * Shared instance, created by the first getInstance call.
     */
    static FcmMessageHandler instance;

    public static FcmMessageHandler getInstance() {

        if (instance == null) {

            instance = new FcmMessageHandler();

        }
        return instance;
    }

    /**
     * With a null remoteMessage, only the posted file-log setup below runs and nothing is
     * dispatched.
     */
    public void onMessageReceived(Context context, RemoteMessage remoteMessage) {

        // Posted rather than run inline, so when called on the main thread the file-log setup
        // happens after the synchronous logging below.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);

                if (pushConfig != null && pushConfig.isEnabled()) {
                    UpnsLogger.enableFileLog(context, "Y", true);
                }

            }
        });


        String data = null;
        if (remoteMessage != null) {
            // Any failure while reading metadata is caught and logged as a single error, so a
            // logging problem never stops the message from being processed.
            try {
                UpnsLogger.info("onMessageReceived", "data : " + remoteMessage.getData().toString());
                UpnsLogger.info("onMessageReceived", "collapsekey : " + remoteMessage.getCollapseKey());
                UpnsLogger.info("onMessageReceived", "from : " + remoteMessage.getFrom());
                UpnsLogger.info("onMessageReceived", "messageid : " + remoteMessage.getMessageId());
                UpnsLogger.info("onMessageReceived", "msg type : " + remoteMessage.getMessageType());
                UpnsLogger.info("onMessageReceived", "getTo : " + remoteMessage.getTo());
                UpnsLogger.info("onMessageReceived", "sentTime : " + remoteMessage.getSentTime());
                UpnsLogger.info("onMessageReceived", " Ttl : " + remoteMessage.getTtl());
            } catch (Exception e) {
                DebugLog.logError("messsge is null");
            }

            // May be null when the data map has no "message" key.
            data = (String) remoteMessage.getData().get("message");
            // Non-empty non-dummy text is logged as JSON indented by 1, and text that is not JSON
            // falls into the catch and is logged raw. Null or empty text is replaced by
            // "DOZ_DUMMY" so it takes the dummy path in dispatchMessage, and from here on data is
            // never null or empty.
            try {
                if (!TextUtils.isEmpty(data) && !data.contains("DOZ_DUMMY")) {
                    UpnsLogger.info("onMessageReceived", new JSONObject(data).toString(1));
                } else {
                    if (!TextUtils.isEmpty(data)) {
                        UpnsLogger.info("onMessageReceived", data);
                    } else {
                        data = "DOZ_DUMMY";
                    }
                }
            } catch (JSONException e1) {
                if (!TextUtils.isEmpty(data)) {
                    UpnsLogger.info("onMessageReceived", data.toString());
                } else
                    UpnsLogger.info("onMessageReceived", "data is null");
            }


            // Only a payload that parses as JSON can be dropped here; text that does not parse
            // skips the batch check and is still dispatched.
            if (!data.equals("DOZ_DUMMY")) {
                try {
                    JSONObject root = new JSONObject(data);
                    JSONObject mps = root.optJSONObject("mps");



                    // A missing mps object yields "", so the message is kept.
                    String batch = mps != null ? mps.optString("batch") : "";


                    if (batch.equals("1")) {
                        return;
                    }
                } catch (JSONException err) {
                }
            }

            if (!TextUtils.isEmpty(data)) {
                // Example: a message with no collapse key and SEQNO "42" is dispatched with seqno
                // "42"; if getCollapseKey throws, the default "0" is used.
                String collapseKey = "0";
                try {
                    collapseKey = remoteMessage.getCollapseKey();
                } catch (Exception e) {

                }

                if (TextUtils.isEmpty(collapseKey)) {
                    try {
                        collapseKey = (String) remoteMessage.getData().get("SEQNO");
                    } catch (Exception e) {

                    }
                }

                dispatchMessage(context, data, collapseKey);
            }
        }
    }


    /**
     * Token refresh is left entirely to PushUtils.
     */
    public void initPush(Context context) {
        PushUtils.refreshToken(context);
    }


    /**
     * The caller's intent is modified in place, pointed at GCMIntentService in this package, and
     * started as a service with its extras unchanged.
     */
    public void restartService(final Context context, final Intent intent) {

        DebugLog.logError(" app is kill");
        context.startService(
                intent.setComponent(new ComponentName(context.getPackageName(), GCMIntentService.class.getName()))
        );
    }


    /**
     * An alarm-clock alarm fires even when the device is idle; it broadcasts to UpnsActionReceiver
     * 500 ms from now. Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent
     * for this action-less intent, and failures are silently ignored.
     */
    static void scheduleWakeAlarm(Context context) {
        try {
            AlarmManager alarmMgr2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent2 = new Intent(context, UpnsActionReceiver.class);

            int pIntentFlags = (PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            PendingIntent pIntent2 = PendingIntent.getBroadcast(context, 0, intent2, pIntentFlags);
            alarmMgr2.setAlarmClock(new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 500, null), pIntent2);
        } catch (Exception e) {
        }
    }

    /**
     * Fires an exact, idle-allowed RTC wakeup 2000 ms from now carrying action
     * package+".ACTION_UPNS" and BUNDLE ".ALARM_ON". The action makes this a different
     * PendingIntent from the one in scheduleWakeAlarm despite the shared request code 0.
     * FLAG_UPDATE_CURRENT reuses an existing one and only refreshes its extras.
     */
    private void scheduleReconnectAlarm(Context context) {
        try {
            Intent intent = new Intent(context, UpnsActionReceiver.class);
            intent.setAction(context.getPackageName() + ".ACTION_UPNS");
            intent.putExtra("BUNDLE", ".ALARM_ON");
            int pIntentFlags = (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, pIntentFlags);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 2000,
                    pIntent
            );
        } catch (Exception e) {
        }
    }

    /**
     * With KEY_IS_DUMMY_RECONNECT (default false) the connection is torn down first, and the
     * watchdog check runs 100 ms later only if it is still disconnected. Otherwise the watchdog
     * checks at once.
     */
    private void reconnectIfNeeded(final Context context) {
        if (PushUtils.getBooleanConfig("KEY_IS_DUMMY_RECONNECT", context, false)) {
            PushConnectionManager.getInstance().disconnect(context);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PushConnectionManager.getInstance().isConnected()) {
                        PushWatchdog.checkConnection(context);
                    }
                }
            }, 100);

        } else {
            PushWatchdog.checkConnection(context);
        }
    }

    /**
     * Falls back to "DUMMY" when the label is not a string resource (labelRes 0) or the lookup
     * throws.
     */
    private static String getAppName(Context context) {
        String appName = "DUMMY";
        try {
            int stringId = context.getApplicationInfo().labelRes;
            if (stringId != 0) {
                appName = context.getString(stringId);
            }
        } catch (Exception e) {
        }
        return appName;
    }
    /**
     * All work runs on the main looper, and seqno is the key for duplicate suppression, kept in
     * separate stores for dummy and normal messages.
     */
    private void dispatchMessage(Context context, String data, String seqno) {
        UpnsLogger.info("notificatoin", data);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(data)) {
                        UpnsLogger.debug("GCMIntentService", "JsonString::: " + data);
                        return;
                    }

                    // Any payload containing the marker, not only an exact match, takes this path;
                    // receiving one clears UPNS_STOP before the duplicate check.
                    if (data.contains("DOZ_DUMMY")) {
                        DebugLog.debugLog("UPNS START : true");
                        PushUtils.setBooleanConfig("UPNS_STOP", false, context);

                        if (PushUtils.hasUpnsSeqNo(context, seqno)) {
                            DebugLog.debugLog("UPNS is already received ");
                            return;
                        } else {
                            // The seqno is stored before the alarms are set, so a repeat delivery
                            // of the same dummy is ignored even if scheduling below fails.
                            PushUtils.saveUpnsSeqNo(context, seqno);
                        }

                        UpnsLogger.debug("GCM IntentService", "[IntentService] DOZ_DUMMY received.");

                        // Wake the device and restore the push connection
                        try {
                            // Order on receipt: wake alarm at +500 ms, reconnect alarm at +2 s,
                            // keep-awake on, then an immediate connection check.
                            scheduleWakeAlarm(context);
                            scheduleReconnectAlarm(context);
                            PushConnectionManager.getInstance().setKeepAwake(true, context);

                            reconnectIfNeeded(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 100 ms later the notification tagged ".DOZE_DUMMY_STRING" with id 0 is
                        // cancelled; KEY_IS_DOZEMODE_DELAY_CONNECTION defaults to true.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UpnsLogger.info("GCM IntentService", "[IntentService] doze.");

                                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotificationManager.cancel(".DOZE_DUMMY_STRING", 0);
                                UpnsLogger.debug("GCM IntentService", "[IntentService] DOZE NOTIFICATION CANCEL");


                                boolean isDozeDealy = PushUtils.getBooleanConfig("KEY_IS_DOZEMODE_DELAY_CONNECTION", context, true);
                                DebugLog.debugLog("doze delay :" + isDozeDealy);
                                if (isDozeDealy) {
                                    // The log below is posted 3 seconds later so the main
                                    // looper keeps running meanwhile.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            UpnsLogger.debug("GCM IntentService", "[IntentService] DOZE MODE GCM Received :: [UPNSCallback] connectionLost:: UPNSService Reconnect");
                                        }
                                    }, 3000);
                                    // Both branches end with the same log line, and the setting
                                    // only changes whether it is written now or 3 s later.
                                    return;
                                }


                                UpnsLogger.debug("GCM IntentService", "[IntentService] DOZE MODE GCM Received :: [UPNSCallback] connectionLost:: UPNSService Reconnect");


                            }
                        }, 100);

                        // At +5 s keep-awake is cycled off and on, then turned off at +20 s,
                        // ending the period started above unless other code changes it.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                PushConnectionManager.getInstance().setKeepAwake(false, context);
                                PushConnectionManager.getInstance().setKeepAwake(true, context);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PushConnectionManager.getInstance().setKeepAwake(false, context);
                                    }
                                }, 15000);
                            }
                        }, 5000);

                        // Dummy messages stop here and are never broadcast.
                        return;
                    }


                    // A seqno already in the FCM store is dropped. For push type "MULTI", the
                    // message must also pass isFirstReceive for the "fcm" channel. The seqno is
                    // saved only after both checks pass, so a rejected message is not recorded.
                    if (PushUtils.hasFcmSeqNo(context, seqno)) {
                        UpnsLogger.debug("fcm multi push", "============== multiple fcm message seqno [ " + seqno + "] exception =============");
                        return;
                    } else {
                        if (PushHandler.getInstance().getPushConfig(context).getPushType().equals("MULTI")) {
                            boolean isFirstReceive = PushUtils.isFirstReceive(context, seqno, "fcm");
                            Log.d("isfirstreceive_fcm::", String.valueOf(isFirstReceive));
                            if (!isFirstReceive) {
                                return;
                            }
                        }

                        PushUtils.saveFcmSeqNo(context, seqno);
                    }


                    // A JSONException here or below aborts the dispatch with a stack trace, and
                    // nothing is broadcast.
                    JSONObject root = new JSONObject(data);

                    JSONObject aps = root.optJSONObject("aps");
                    JSONObject mps = root.optJSONObject("mps");

                    if (mps != null) mps.optString("appid");
                    {
                        // mps.enc selects the key: "PBK" uses a key derived from the device key
                        // store, "PVK" uses the stored GCM_PSID, and any other value, including
                        // "", leaves the payload as received.
                        String algType = PushUtils.getJsonStringOrNull(mps, "enc", "");
                        {

                            String key = "";
                            String alert = "";
                            String ext = "";
                            String psid = "";

                            String keystr = "";
                            if (algType.equals("PBK")) {
                                alert = PushUtils.getJsonStringOrNull(aps, "alert", "");
                                ext = PushUtils.getJsonStringOrNull(mps, "ext", "");

                                try {
                                    DeviceKeyStore deviceKeyStore = DeviceKeyStore.getInstance(context);
                                    String secret = deviceKeyStore.getSecret();
                                    key = deviceKeyStore.deriveKey(secret);
                                    // A 16-character key is doubled, e.g. "0123456789abcdef"
                                    // becomes "0123456789abcdef0123456789abcdef"; if derivation
                                    // throws, key stays "".
                                    if (key.length() == 16) {
                                        key += key;
                                    }
                                } catch (Exception e1) {

                                }

                                // Alert and ext are decrypted independently; a failure leaves that
                                // field's original text in the JSON and only logs an error.
                                try {
                                    keystr = new String(SeedCipher.decrypt(alert, key));
                                    aps.put("alert", keystr);
                                    DebugLog.logDecrypted(keystr);
                                } catch (Exception e) {
                                    DebugLog.logError("[IntentService] alert decrypt error");
                                }

                                try {
                                    keystr = new String(SeedCipher.decrypt(ext, key));
                                    mps.put("ext", keystr);
                                    DebugLog.logDecrypted(keystr);
                                } catch (Exception e) {
                                    DebugLog.logError("[IntentService] ext decrypt error");
                                }
                            } else if (algType.equals("PVK")) {
                                alert = PushUtils.getJsonStringOrNull(aps, "alert", "");
                                ext = PushUtils.getJsonStringOrNull(mps, "ext", "");
                                psid = PushUtils.getStringValue("GCM_PSID", context);
                                try {
                                    keystr = new String(SeedCipher.decrypt(alert, psid));
                                    aps.put("alert", keystr);
                                    DebugLog.logDecrypted(keystr);
                                } catch (Exception e) {
                                    DebugLog.logError("[IntentService] alert decrypt error");
                                }

                                try {
                                    keystr = new String(SeedCipher.decrypt(ext, psid));
                                    mps.put("ext", keystr);
                                    DebugLog.logDecrypted(keystr);
                                } catch (Exception e) {
                                    DebugLog.logError("[IntentService] ext decrypt error");
                                }
                            }
                        }
                    }

                    // Both intents carry identical extras: JSON holds the possibly decrypted tree,
                    // and the ORIGINAL_PAYLOAD extras keep the text exactly as received.
                    String intentAction = context.getPackageName() + ".GCM_MESSAGE_ARRIVED";
                    String basicAction = context.getPackageName() + ".BASIC_MESSAGE_ARRIVED";
                    Intent gcmIntent = new Intent(intentAction);
                    Intent msgIntent = new Intent(basicAction);
                    String json = root.toString();
                    gcmIntent.putExtra("JSON", json);
                    gcmIntent.putExtra("PSID", PushUtils.getStringValue("GCM_PSID", context));
                    gcmIntent.putExtra("ORIGINAL_PAYLOAD_STRING", data);
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    gcmIntent.putExtra("ORIGINAL_PAYLOAD_BYTES", data.getBytes());

                    msgIntent.putExtra("JSON", json);
                    msgIntent.putExtra("PSID", PushUtils.getStringValue("GCM_PSID", context));
                    msgIntent.putExtra("ORIGINAL_PAYLOAD_STRING", data);
                    msgIntent.putExtra("ORIGINAL_PAYLOAD_BYTES", data.getBytes());


                    // KEY_USE_SCREEN_LOCK defaults to true, keeping the device awake for 15 s
                    // around delivery.
                    boolean isScreenOn = PushUtils.getBooleanConfig("KEY_USE_SCREEN_LOCK", context, true);
                    if (isScreenOn) {
                        PushConnectionManager.getInstance().setKeepAwake(true, context);

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PushConnectionManager.getInstance().setKeepAwake(false, context);
                            }
                        }, 15000);
                    }
                    // Both broadcasts are sent after keep-awake is set, so receivers run while it
                    // is held.
                    PushUtils.sendLocalBroadcast(context, ".GCM_MESSAGE_ARRIVED", gcmIntent);
                    PushUtils.sendLocalBroadcast(context, ".BASIC_MESSAGE_ARRIVED", msgIntent);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
