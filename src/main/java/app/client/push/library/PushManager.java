/*
 * Exposes one entry object for an app's push features and hands nearly all work to PushHandler, to
 * settings stored through PushUtils, and to broadcast intents. Most public methods first run
 * initializeCore when the initialized flag is false, and the unregister methods clear that flag so
 * the next call initializes again. Incoming message JSON, either flat or wrapped under an "mps"
 * object, is mapped into PushSettings and reported back as a receive or read confirmation.
 * Purchase and last-session calls post JSON through RequestTask, which also keeps a stored comma
 * list of up to ten purchased campaign IDs. buildNotification turns a NotificationBuilder into a
 * Notification.
 */
package app.client.push.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.client.push.library.common.PushConfig;
import app.client.push.library.common.PushSettings;
import app.client.push.library.common.ReceiverRegistrar;
import app.client.push.library.common.UpnsLogger;
import client.push.library.network.HttpClient2;
import client.push.library.network.JsonMessageHandler;
import app.client.push.library.notification.NotificationBuilder;
import client.push.library.service.PushRegistrar2;
import app.client.push.library.utils.PushUtils;
import com.mcore.permission.PermissionChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    private static final String TAG = "d";

    /**
     * Created lazily on the first getInstance call and then kept for the life of the class.
     */
    private static PushManager instance = null;
    /**
     * Records whether PushHandler.initialize has run for this object. initializeCore sets it and
     * the unregister methods clear it, so a guarded call made after unregistering initializes the
     * handler again.
     */
    private boolean initialized = false;

    /**
     * Creates the shared object only when none exists yet. Later calls return the same object, so
     * every caller that goes through here shares one initialized flag.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Copies server and push-type overrides from json into stored settings and into the current
     * PushConfig. An absent URL key stores an empty string, so a call without it clears an earlier
     * custom URL. The push type comes from json when present, and is then stored; otherwise it
     * comes from the stored EDIT_PUSH_TYPE. With a null json, only the final log step runs.
     */
    private void applyCustomConfig(Context context, JSONObject json) {
        if (json != null) {
            UpnsLogger.info("SERVER_INFO [PARAMS]", json.toString());
            PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
            try {
                String customReceiverServer = json.has("CUSTOM_RECEIVER_SERVER_URL")?json.getString("CUSTOM_RECEIVER_SERVER_URL"):"";
                String customUPNServer = json.has("CUSTOM_UPNS_SERVER_URL")?json.getString("CUSTOM_UPNS_SERVER_URL"):"";
                PushUtils.setStringConfig("CUSTOM_RECEIVER_SERVER_URL", customReceiverServer, context);
                PushUtils.setStringConfig("CUSTOM_UPNS_SERVER_URL", customUPNServer, context);
                String pushType = PushUtils.getStringValue("EDIT_PUSH_TYPE", context);
                if (json.has("EDIT_PUSH_TYPE")) {
                    pushType = json.getString("EDIT_PUSH_TYPE");
                    PushUtils.setStringConfig("EDIT_PUSH_TYPE", pushType, context);
                }
                // FCM is renamed to GCM first, so both select the same type. ALL and MULTI set the
                // transport push type to UPNS, while setSelectedPushType keeps the original word.
                // For example, MULTI gives push type UPNS and selected type MULTI, and FCM gives
                // GCM for both.
                if (!TextUtils.isEmpty(pushType)) {
                    if (pushType.equals("FCM")) {
                        pushType = "GCM";
                    }
                    // 푸시타입에 따라 EDIT_PUSH_TYPE 서버값 분기처리
                    if (pushType.equals("ALL")) {    // 전체 : UPNS 사용
                        pushConfig.setPushType("UPNS");
                    } else if (pushType.equals("MULTI")) {
                        pushConfig.setPushType("UPNS");
                    } else {
                        pushConfig.setPushType(pushType);
                    }
                    pushConfig.setSelectedPushType(pushType);
                }

                // Normalises the receiver URL so it ends in exactly one slash. A value like
                // server/api becomes server/api/, and a value that already ends in a slash is left
                // as it is. The result is written to both PushConfig and the RECEIVER_SERVER_URL
                // setting.
                if (!TextUtils.isEmpty(customReceiverServer)) {
                    if (!customReceiverServer.endsWith("/")) {
                        customReceiverServer = customReceiverServer + "/";
                    }
                    if (pushConfig != null) {
                        UpnsLogger.info("SERVER_INFO", "UPMC SET [" + customReceiverServer + "]");
                        pushConfig.setReceiverServerUrl(customReceiverServer);
                        PushUtils.setStringConfig("RECEIVER_SERVER_URL", customReceiverServer, context);
                    }
                } else {
                    UpnsLogger.info("SERVER_INFO", "UPMC CUSTOM URL is NULL");
                }
            } catch (JSONException e) {
                UpnsLogger.error("PushHandler", "[initPushConfigInfo] Check user settings.");
            }
        }
        // Logs the JSON indented by two spaces, or the word null. This runs whether or not the
        // block above ran.
        try {
            if (json != null)
                UpnsLogger.info("custom setting info", json.toString(2));
            else
                UpnsLogger.info("custom setting info", "null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Most lazy-init guards in this class call this method. Unlike initPushServer, it neither
     * applies custom config nor loads stored config.
     */
    private void initializeCore(Context context) {
        PushHandler.getInstance().initialize(context);
        initialized = true;
    }

    /**
     * Hands the raw JSON, which may be null, to PushHandler.loadConfig. Only initPushServer calls
     * it, and only after the core has been initialized.
     */
    private void applyConfig(Context context, JSONObject json) {
        PushHandler.getInstance().loadConfig(context, json);
    }

    public boolean checkPushEnabled(Context context, String editPushType, String editUpnsType) {
        return PushUtils.isFirstReceive(context, editPushType, editUpnsType);
    }

    /**
     * Same as initPushServer with a null json. No new custom URLs or push type are applied; only
     * what is already stored takes effect.
     */
    public void initPushService(Context context) {
        initPushServer(context, null);
    }

    /**
     * Entry point for a raw message. It passes -1 as the badge argument, so receiveMessage never
     * reads a badge from the message and the read confirmation carries -1 as its badge.
     */
    public void handleMessage(Context context, String publicMessage) {
        if (!initialized) {
            initializeCore(context);
        }
        receiveMessage(context, publicMessage, "-1");
    }

    /**
     * Builds a read confirmation from a message and sends it through PushHandler.sendReadConfirm.
     * The encryptedData argument doubles as the badge value. When it is 1, the badge is taken from
     * the message (BADGENO or badgeno, defaulting to 0); any other value is sent unchanged. Parse
     * errors and other exceptions are logged and the confirmation is dropped.
     */
    public void receiveMessage(Context context, String publicMessage, String encryptedData) {
        // Unlike most methods, this takes the full initPushService path, which also loads stored
        // config before the PushConfig lookups below.
        if (!initialized) {
            getInstance().initPushService(context);
        }

        PushSettings push_settings = new PushSettings();
        String message = publicMessage;
        try {
            JSONObject json_msg = new JSONObject(message);
            String CUID = "", PSID = "", MESSAGEID = "", SENDERCODE = "", SEQNO = "", SENDDATE = "", db_in = "";
            // Messages without an mps object carry their IDs at top level and are tagged UPNS.
            // With mps, PSID and CUID come from the stored GCM_PSID and CUID settings, the message
            // fields use lowercase names, and the confirmation is tagged GCM and also carries a
            // pushkey.
            if (!json_msg.has("mps")) {
                CUID = PushUtils.getJsonString(json_msg, "CUID");
                PSID = PushUtils.getJsonString(json_msg, "PSID");
                MESSAGEID = PushUtils.getJsonString(json_msg, "MESSAGEID");
                SEQNO = PushUtils.getJsonString(json_msg, "SEQNO");
                SENDERCODE = PushUtils.getJsonString(json_msg, "SENDERCODE");
                SENDDATE = PushUtils.getJsonString(json_msg, "SENDDATE");
                db_in = PushUtils.getJsonString(json_msg, "DB_IN");

                if (encryptedData.equals("1")) {
                    encryptedData = PushUtils.getJsonStringOr(json_msg, "BADGENO", "0");
                }
                push_settings.setPushType("UPNS");
            } else {
                JSONObject customization = json_msg.getJSONObject("mps");
                PSID = PushUtils.getStringValue("GCM_PSID", context);
                CUID = PushUtils.getStringValue("CUID", context);

                MESSAGEID = PushUtils.getJsonString(customization, "messageuniquekey");
                SEQNO = PushUtils.getJsonString(customization, "seqno");
                SENDERCODE = PushUtils.getJsonString(customization, "sender");
                SENDDATE = PushUtils.getJsonString(customization, "senddate");
                db_in = PushUtils.getJsonString(customization, "db_in");
                push_settings.setPushKey(PushUtils.getJsonString(customization, "pushkey"));

                if (encryptedData.equals("1")) {
                    encryptedData = PushUtils.getJsonStringOr(customization, "badgeno", "0");
                }
                push_settings.setPushType("GCM");
            }
            push_settings.setCuid(CUID);
            push_settings.setPsid(PSID);
            push_settings.setSeqNo(SEQNO);
            push_settings.setAppId(PushUtils.getPackageNameSetting(context));
            push_settings.setSenderCode(SENDERCODE);
            push_settings.setSendDate(SENDDATE);
            push_settings.setDbIn(db_in);
            // Status 3 goes with sendReadConfirm here. showNotification pairs status 2 with
            // sendReceiveConfirm, and confirmUpnsReceive uses status 1.
            push_settings.setMessageStatus("3");
            push_settings.setBadgeNo(encryptedData);
            push_settings.setMessageId(MESSAGEID);
            // Server URL, service type and server type are read from the current PushConfig, so
            // they reflect any earlier applyCustomConfig call.
            push_settings.setReceiverServerUrl(PushHandler.getInstance().getPushConfig(context).getReceiverServerUrl());
            push_settings.setServiceType(PushHandler.getInstance().getPushConfig(context).getServiceType());
            push_settings.setServerType(PushHandler.getInstance().getPushConfig(context).getServerType());
            PushHandler.getInstance().sendReadConfirm(context, push_settings);
        } catch (Exception e) {
            Log.e("Exception::", e.getMessage());
        }
    }

    /**
     * Sends a status-3 read confirmation for a message identified only by sequence number, sender
     * and DB_IN value, using the stored PSID and CUID. Nothing is sent unless
     * PushUtils.isVersionAbove4 holds. An empty dbIn is sent as N; for example, dbIn "" with seqNo
     * 42 reports DB_IN N and SEQNO 42. The push type is the configured one rather than one derived
     * from the message shape.
     */
    public void reportMessageReceived(Context context, String seqNo, String senderCode, String dbIn) {
        PushSettings push_settings = new PushSettings();
        if (PushUtils.isVersionAbove4(context)) {
            String userMyCode = dbIn;
            if (dbIn.isEmpty())
                userMyCode = "N";
            String userPsid = PushUtils.getStringValue("GCM_PSID", context);
            String userCuid = PushUtils.getStringValue("CUID", context);
            push_settings.setMessageStatus("3");
            push_settings.setReceiverServerUrl(PushHandler.getInstance().getPushConfig(context).getReceiverServerUrl());
            push_settings.setServiceType(PushHandler.getInstance().getPushConfig(context).getServiceType());
            push_settings.setServerType(PushHandler.getInstance().getPushConfig(context).getServerType());
            push_settings.setPushType(getPushConfig(context).getPushType());
            push_settings.setSeqNo(seqNo);
            push_settings.setCuid(userCuid);
            push_settings.setAppId(PushUtils.getPackageNameSetting(context));
            push_settings.setPsid(userPsid);
            push_settings.setDbIn(userMyCode);
            push_settings.setSenderCode(senderCode);
            PushHandler.getInstance().sendReadConfirm(context, push_settings);
        }
    }

    /**
     * Reports a status-2 receive confirmation for the message JSON in encryptedData, using the
     * same two message shapes as receiveMessage. It does not build or post a notification itself.
     * A flat message without DB_IN gets an empty string, and the confirm type comes from
     * PushConfig.
     */
    public void showNotification(Context context, String encryptedData) {
        if (!initialized) {
            initializeCore(context);
        }
        try {
            String message = encryptedData;
            JSONObject json = new JSONObject(message);
            PushSettings push_settings = new PushSettings();
            String CUID = "", PSID = "", MESSAGEID = "", SENDERCODE = "", SEQNO = "", SENDDATE = "", db_in = "";
            if (!json.has("mps")) {
                CUID = PushUtils.getJsonString(json, "CUID");
                PSID = PushUtils.getJsonString(json, "PSID");
                MESSAGEID = PushUtils.getJsonString(json, "MESSAGEID");
                SEQNO = PushUtils.getJsonString(json, "SEQNO");
                SENDERCODE = PushUtils.getJsonString(json, "SENDERCODE");
                SENDDATE = PushUtils.getJsonString(json, "SENDDATE");
                db_in = PushUtils.getJsonStringOr(json, "DB_IN", "");
                push_settings.setPushType("UPNS");
            } else {
                JSONObject customization = json.getJSONObject("mps");
                PSID = PushUtils.getStringValue("GCM_PSID", context);
                CUID = PushUtils.getStringValue("CUID", context);

                MESSAGEID = PushUtils.getJsonString(customization, "messageuniquekey");
                SEQNO = PushUtils.getJsonString(customization, "seqno");
                SENDERCODE = PushUtils.getJsonString(customization, "sender");
                SENDDATE = PushUtils.getJsonString(customization, "senddate");
                db_in = PushUtils.getJsonString(customization, "db_in");
                push_settings.setPushType("GCM");
            }
            push_settings.setAppId(PushUtils.getPackageNameSetting(context));
            push_settings.setMessageStatus("2");
            push_settings.setSeqNo(SEQNO);
            push_settings.setSenderCode(SENDERCODE);
            push_settings.setSendDate(SENDDATE);
            push_settings.setMessageId(MESSAGEID);
            push_settings.setPsid(PSID);
            push_settings.setCuid(CUID);
            push_settings.setDbIn(db_in);
            push_settings.setConfirmType(PushHandler.getInstance().getPushConfig(context).getConfirmType());
            // On API 33 and above, the confirmation is sent only when POST_NOTIFICATIONS is
            // granted, so a denied permission means no receive report. Earlier versions always
            // report.
            if (Build.VERSION.SDK_INT >= 33) {
                if (PermissionChecker.checkPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                    Log.w("permission::", "POST_NOTIFICATIONS_isGranted");
                    PushHandler.getInstance().sendReceiveConfirm(context, push_settings);
                }
            } else {
                PushHandler.getInstance().sendReceiveConfirm(context, push_settings);
            }

        } catch (Exception e) {
            // Exceptions, including malformed JSON, are printed and swallowed, so the caller gets
            // no signal of failure.
            e.printStackTrace();
        }
    }

    /**
     * Returns at once with an error log when there is no network, before any initialization. When
     * PushUtils.isRegistrationReady is false, it starts the permission check and registration.
     * Otherwise it only refreshes state by rechecking registered services and sending an app-alive
     * request.
     */
    public void registerPushService(Context context) {
        if (!PushUtils.checkNetwork(context)) {
            UpnsLogger.error(TAG, "[registerPushService] network is not connected.");
            return;
        }
        if (!initialized) {
            initializeCore(context);
        }
        if (!PushUtils.isRegistrationReady(context)) {
            PushHandler.getInstance().checkPermissionAndRegister(context);
        } else {
            getInstance().refreshPushState(context);
        }
    }

    /**
     * Stores a non-empty otn as STB_ID, both in persistent config and in PushUtils, then goes
     * through registerPushService, which repeats the network check. An empty otn is logged, but
     * registration still proceeds with any STB_ID stored earlier.
     */
    @Deprecated
    public void registerPushServiceWithStb(Context context, String otn) {
        if (!PushUtils.checkNetwork(context)) {
            UpnsLogger.error(TAG, "[registerPushService] network is not connected.");
            return;
        }

        if (!initialized) {
            initializeCore(context);
        }

        if (!TextUtils.isEmpty(otn)) {
            PushUtils.setStringConfig("STB_ID", otn, context);
            PushUtils.setStbId(otn);
        } else {
            UpnsLogger.error(TAG, "[registerPushService] stbId is null.");
        }

        registerPushService(context);
    }

    /**
     * Follows the same flow as registerPushServiceWithStb: stores the STB ID, then delegates to
     * registerPushService.
     */
    @Deprecated
    public void registerPushServiceWithStbAndUser(Context context, String stbId, String name) {
        if (!PushUtils.checkNetwork(context)) {
            UpnsLogger.error(TAG, "[registerPushService] network is not connected.");
            return;
        }

        if (!initialized) {
            initializeCore(context);
        }

        if (!TextUtils.isEmpty(stbId)) {
            PushUtils.setStringConfig("STB_ID", stbId, context);
            PushUtils.setStbId(stbId);
        } else {
            UpnsLogger.error(TAG, "[registerPushService] stbId is null.");
        }

        registerPushService(context);
    }

    /**
     * Saves customer info from json and always starts the permission check and registration. It
     * skips the isRegistrationReady shortcut that registerPushService uses, and applies no custom
     * server or push-type settings.
     */
    public void registerPushServiceWithConfig(Context context, JSONObject json) {
        if (!PushUtils.checkNetwork(context)) {
            UpnsLogger.error(TAG, "[registerPushService] network is not connected.");
            return;
        }

        if (!initialized) {
            initializeCore(context);
        }
        PushUtils.saveCustomerInfo(context, json);
        PushHandler.getInstance().checkPermissionAndRegister(context);
    }

    /**
     * Registers the user through PushHandler without any network check.
     */
    @Deprecated
    public void setUserInfo(Context context, String cuid, String cname) {
        if (!initialized) {
            initializeCore(context);
        }
        PushHandler.getInstance().registerUser(context, cuid, cname);
    }

    /**
     * Customer info is saved before CUID and CNAME are read. A missing key becomes an empty string
     * for registerUser.
     */
    public void setUserInfoFromJson(Context context, JSONObject json) {
        if (!initialized) {
            initializeCore(context);
        }
        try {
            PushUtils.saveCustomerInfo(context, json);
            String cuid = json.has("CUID") ? json.getString("CUID") : "";
            String cname = json.has("CNAME") ? json.getString("CNAME") : "";
            PushHandler.getInstance().registerUser(context, cuid, cname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a network connection. Both the permission check and the user registration are left
     * to PushHandler.
     */
    public void registerServiceAndUser(Context context, String cuid, String cname) {
        if (!PushUtils.checkNetwork(context)) {
            UpnsLogger.error(TAG, "[registerServiceAndUser] network is not connected.");
            return;
        }

        if (!initialized) {
            initializeCore(context);
        }

        PushHandler.getInstance().checkPermissionAndRegisterUser(context, cuid, cname);
    }

    /**
     * Stores the STB ID as the other deprecated STB variants do, then delegates to
     * registerServiceAndUser, which checks the network a second time.
     */
    @Deprecated
    public void registerServiceAndUserWithStb(Context context, String cuid, String cname, String stbId) {
        if (!PushUtils.checkNetwork(context)) {
            UpnsLogger.error(TAG, "[registerServiceAndUser] network is not connected.");
            return;
        }

        if (!initialized) {
            initializeCore(context);
        }

        if (!TextUtils.isEmpty(stbId)) {
            PushUtils.setStringConfig("STB_ID", stbId, context);
            PushUtils.setStbId(stbId);
        } else {
            UpnsLogger.error(TAG, "[registerServiceAndUser] stbId is null.");
        }

        registerServiceAndUser(context, cuid, cname);
    }

    /**
     * The fullest registration path: logs the JSON, initializes the core, applies custom URLs and
     * push type, saves customer info, and then registers with the CUID and CNAME from json. A null
     * json is accepted, and both IDs then default to empty strings.
     */
    public void registerServiceAndUserWithConfig(Context context, JSONObject json) {
        if (!PushUtils.checkNetwork(context)) {
            UpnsLogger.error(TAG, "[registerServiceAndUser] network is not connected.");
            return;
        }
        try {

            if (json != null)
                UpnsLogger.info("custom setting info", json.toString(2));
            else
                UpnsLogger.info("custom setting info", "null");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!initialized) {
            initializeCore(context);
        }

        try {

            // Custom config is applied before registration, so the updated URLs and push type are
            // already stored when checkPermissionAndRegisterUser is called.
            applyCustomConfig(context, json);
            PushUtils.saveCustomerInfo(context, json);
            String cuid = json != null && json.has("CUID") ? json.getString("CUID") : "";
            String cname = json != null && json.has("CNAME") ? json.getString("CNAME") : "";
            PushHandler.getInstance().checkPermissionAndRegisterUser(context, cuid, cname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the device to the named group through PushHandler.registerGroup.
     */
    public void setMessageSetting(Context context, String groupName) {
        if (!initialized) {
            initializeCore(context);
        }
        PushHandler.getInstance().registerGroup(context, groupName);
    }

    /**
     * Only calls PushHandler.clearJsonData, and no initialization guard runs first.
     */
    public void startPushReceiver(Context context) {
        PushHandler.getInstance().clearJsonData(context);
    }

    /**
     * Calls PushHandler.removeStoredInfo without initializing the core.
     */
    public void stopPushReceiver(Context context) {
        PushHandler.getInstance().removeStoredInfo(context);
    }

    public void startPushService(Context context) {
        if (!initialized) {
            initializeCore(context);
        }
        PushHandler.getInstance().startPushService(context);
    }

    /**
     * Sends through sendMessageDefault with fixed defaults: sound alert.aif, empty group, type E,
     * app device-android, dtype 3, drs N and badge 0002. An empty fromCuid falls back to the
     * stored CUID, and the app ID is always this package's name.
     */
    @Deprecated
    public void sendAlertMessage(Context context, String uns, String uid, String fromCuid) {
        if (!initialized) {
            initializeCore(context);
        }
        String cuid;
        if (TextUtils.isEmpty(fromCuid)) {
            cuid = PushUtils.getStringValue("CUID", context);
        } else {
            cuid = fromCuid;
        }
        String appid = context.getPackageName();
        String sound = "alert.aif";
        String grp = "";
        String type = "E";
        String app = "device-android";
        String dtype = "3";
        String drs = "N";
        String badge = "0002";

        PushHandler.getInstance().sendMessageDefault(context, cuid, appid,
                uns, sound, grp, type, app, uid, dtype, drs, badge);
    }

    /**
     * Uses the same fixed defaults as sendAlertMessage, except that the badge is the caller's
     * value, passed through unchanged.
     */
    public void sendMessage(Context context, String uns, String uid, String fromCuid, String badge) {
        if (!initialized) {
            initializeCore(context);
        }
        String cuid;
        if (TextUtils.isEmpty(fromCuid)) {
            cuid = PushUtils.getStringValue("CUID", context);
        } else {
            cuid = fromCuid;
        }
        String appid = context.getPackageName();
        String sound = "alert.aif";
        String grp = "";
        String type = "E";
        String app = "device-android";
        String dtype = "3";
        String drs = "N";
        String badgeno = badge;
        PushHandler.getInstance().sendMessageDefault(context, cuid, appid,
                uns, sound, grp, type, app, uid, dtype, drs, badgeno);
    }

    /**
     * Uses the same defaults, with the caller choosing the app type and sound file. The badge
     * stays 0002.
     */
    public void sendMessageWithSound(Context context, String uns, String uid, String fromCuid,
                                     String apptype, String soundFile) {
        if (!initialized) {
            initializeCore(context);
        }
        String cuid;
        if (TextUtils.isEmpty(fromCuid)) {
            cuid = PushUtils.getStringValue("CUID", context);
        } else {
            cuid = fromCuid;
        }
        String appid = context.getPackageName();
        String sound = soundFile;
        String grp = "";
        String type = "E";
        String app = apptype;
        String dtype = "3";
        String drs = "N";
        String badge = "0002";
        PushHandler.getInstance().sendMessageDefault(context, cuid, appid,
                uns, sound, grp, type, app, uid, dtype, drs, badge);
    }

    /**
     * Passes every field straight to sendMessageDefault. Only an empty cuid is replaced, by the
     * stored CUID.
     */
    public void sendCustomMessage(Context context, String cuid, String appid, String uns, String sound,
                                  String grp, String type, String app, String uid, String dtype, String drs, String badge) {
        if (!initialized) {
            initializeCore(context);
        }
        String customCuid;
        if (TextUtils.isEmpty(cuid)) {
            customCuid = PushUtils.getStringValue("CUID", context);
        } else {
            customCuid = cuid;
        }
        PushHandler.getInstance().sendMessageDefault(context, customCuid, appid,
                uns, sound, grp, type, app, uid, dtype, drs, badge);
    }

    /**
     * Works like sendCustomMessage, but calls PushHandler.sendMessage and passes an extra ttl
     * value.
     */
    public void sendFullMessage(Context context, String cuid, String appid, String uns, String sound,
                                String grp, String type, String app, String uid, String dtype, String drs, String badge, String ttl) {
        if (!initialized) {
            initializeCore(context);
        }
        String customCuid;
        if (TextUtils.isEmpty(cuid)) {
            customCuid = PushUtils.getStringValue("CUID", context);
        } else {
            customCuid = cuid;
        }
        PushHandler.getInstance().sendMessage(context, customCuid, appid,
                uns, sound, grp, type, app, uid, dtype, drs, badge, ttl);
    }

    /**
     * Forwards the key to PushHandler.setCallback without running an initialization guard.
     */
    public void deleteMessage(Context context, String messageKey) {
        PushHandler.getInstance().setCallback(context, messageKey);
    }

    /**
     * Records cls under CUSTOM_PUSH when it has a public getInstance that can be invoked
     * reflectively and at least one public method named showNotification. A class with getInstance
     * but no showNotification stores an empty string. Any exception, such as a missing or throwing
     * getInstance, also stores an empty string, so a failed call clears an earlier registration.
     */
    public void registerCustomPushClass(Context context, Class<?> cls) {
        try {
            // getInstance() 호출 가능 여부 확인
            Method m = cls.getMethod("getInstance");
            // getInstance is invoked with a null receiver, so it must be static. Its result is
            // then used as the receiver of a second call.
            m.invoke(m.invoke(null));
            Method[] methods = cls.getMethods();
            String pushclassname = "";
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("showNotification"))
                    pushclassname = cls.getName();
            }

            PushUtils.setStringConfig("CUSTOM_PUSH", pushclassname, context);
        } catch (Exception e) {
            String message = String.valueOf(e.getMessage());
            Log.e("exception:", message);
            PushUtils.setStringConfig("CUSTOM_PUSH", "", context);
        }
    }

    /**
     * Broadcasts a launcher badge update carrying this package, the launcher activity class from
     * PushUtils, and the count. The count string goes through Integer.parseInt, so a value such as
     * 3a throws NumberFormatException to the caller before anything is broadcast.
     */
    public void updateBadgeCount(Context context, String pushbadgenum) {
        if (!initialized) {
            initializeCore(context);
        }

        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badge.putExtra("badge_count_package_name", context.getPackageName());
        badge.putExtra("badge_count_class_name", PushUtils.getLauncherActivity(context));

        badge.putExtra("badge_count", Integer.parseInt(pushbadgenum));
        context.sendBroadcast(badge);
    }

    /**
     * Logs the requested EDIT_PUSH_TYPE at error level. If json lacks that key, only the
     * JSONException is printed, and the change is still handed to PushHandler.
     */
    public void changePushService(Context context, JSONObject json) {
        try {
            UpnsLogger.error(TAG, "[changePushService] " + json.getString("EDIT_PUSH_TYPE"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PushHandler.getInstance().changePushService(context, json);
    }

    /**
     * Forwards the interval to setRestartInterval without initializing the core. setPushInterval
     * does the same for the retry interval.
     */
    public void setPushTimeout(Context context, long interval) {
        PushHandler.getInstance().setRestartInterval(context, interval);
    }

    /**
     * Does nothing below API 33, where notifications need no runtime permission, and the listener
     * is not called there. From API 33, the dialog appears only when permission is denied and no
     * rationale should be shown. Otherwise (permission granted, or denied with a rationale
     * pending) the listener is called directly with a null dialog and BUTTON_POSITIVE, so
     * listeners must accept a null DialogInterface.
     */
    public void requestNotificationPermission(final AppCompatActivity activity, ActivityResultCallback<ActivityResult> activityResultCallback,
                                              final DialogInterface.OnClickListener listener) {
        if (Build.VERSION.SDK_INT >= 33) {
            boolean shouldProvideRationale = activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
            if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED && !shouldProvideRationale) {
                showNotificationDialog(activity, listener, activityResultCallback);
            } else {
                listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
        }
    }

    /**
     * The settings launcher is registered with the activity's result registry each time the
     * dialog is shown, which works in any lifecycle state. The confirm button opens this app's
     * notification settings and reports the result to callback, and the cancel string is paired
     * with negativeListener.
     */
    private void showNotificationDialog(AppCompatActivity activity,
                                        final DialogInterface.OnClickListener negativeListener,
                                        ActivityResultCallback<ActivityResult> callback) {
        final Intent settingIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        settingIntent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        final ActivityResultLauncher<Intent> launcher = activity.getActivityResultRegistry().register(
                "push_notification_settings", new ActivityResultContracts.StartActivityForResult(),
                callback
        );
        // setCancelable(false) blocks back presses and outside taps, so the user has to choose one
        // of the two buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.mcore_push_notice_title))
                .setMessage(activity.getString(R.string.mcore_push_notice_contents))
                .setCancelable(false)
                .setNegativeButton(activity.getString(R.string.mcore_push_cancel), negativeListener)
                .setPositiveButton(activity.getString(R.string.mcore_push_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launcher.launch(settingIntent);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Used by registerPushService when registration is already in place. It rechecks registered
     * services first, then requests app-alive status.
     */
    private void refreshPushState(Context context) {
        PushHandler.getInstance().checkRegisteredServices(context);
        PushHandler.getInstance().requestAppAlive(context);
    }

    /**
     * Stores the name with a res/ prefix, so a manifest given as a.xml is saved as res/a.xml under
     * KEY_MANIFEST_FILE.
     */
    public void setManifestFile(Context context, String manifest) {
        if (!initialized) {
            initializeCore(context);
        }
        PushUtils.setUserString("KEY_MANIFEST_FILE", "res/" + manifest, context);
    }

    public void setPushInterval(Context context, long interval) {
        PushHandler.getInstance().setRetryInterval(context, interval);
    }

    /**
     * Registered here means only that a non-empty UPNS_PSID is stored locally; the server is not
     * consulted.
     */
    public boolean isUpnsRegistered(Context context) {
        if (!initialized) {
            initializeCore(context);
        }
        String registeredPsid = PushUtils.getStringValue("UPNS_PSID", context);
        return !TextUtils.isEmpty(registeredPsid);
    }

    /**
     * UpnsLogger is used statically, so this switch affects logcat output for every caller in the
     * process.
     */
    public void setLogEnabled(boolean isLogEnable) {
        UpnsLogger.setLogcatEnabled(isLogEnable);
    }

    /**
     * Clears the class recorded by registerCustomPushClass by storing an empty string.
     */
    public void clearCustomPush(Context context) {
        PushUtils.setStringConfig("CUSTOM_PUSH", "", context);
    }

    /**
     * Hands the token to PushHandler.setJsonData. getPushSessionId reads back through
     * PushHandler.getJsonData.
     */
    public void setDeviceToken(Context context, String gcmToken) {
        PushHandler.getInstance().setJsonData(context, gcmToken);
    }

    /**
     * When this object is garbage collected, PushHandler.clearInstance is called before the
     * superclass finalizer.
     */
    @Override
    protected void finalize() throws Throwable {
        PushHandler.getInstance().clearInstance();
        super.finalize();
    }

    public void setCustomInfo(Context context, String userName, String userEmail, String userPhone) {
        PushHandler.getInstance().saveUserInfo(context, userName, userEmail, userPhone);
    }

    public String getRegistrationId(Context context) {
        return PushHandler.getInstance().getCallback(context);
    }

    public void resetPushState(Context context) {
        PushHandler.getInstance().startUpnsService(context);
    }

    public void enablePush(Context context) {
        if (!initialized) {
            initializeCore(context);
        }
        PushHandler.getInstance().stopService(context);
    }

    /**
     * Reads the stored UPNS_STOP flag, which is false when it was never set.
     */
    public boolean isPushStopped(Context context) {
        if (!initialized) {
            initializeCore(context);
        }
        return PushUtils.getBooleanConfig("UPNS_STOP", context, false);
    }

    public void pausePush(Context context) {
        PushHandler.getInstance().stopGcmService(context);
    }

    /**
     * This public accessor also performs lazy initialization, and initPushServer relies on that to
     * initialize the core.
     */
    public PushConfig getPushConfig(Context context) {
        if (!initialized) {
            initializeCore(context);
        }
        return PushHandler.getInstance().getPushConfig(context);
    }

    /**
     * Clears initialized after unregistering, so the next guarded call runs initializeCore again.
     */
    public void unregisterPushService(Context context) {
        if (!initialized) {
            initializeCore(context);
        }
        PushHandler.getInstance().unregisterService(context);
        initialized = false;
    }

    /**
     * Stores a non-empty STB ID before unregistering, as the other deprecated STB methods do, and
     * then clears initialized.
     */
    @Deprecated
    public void unregisterWithStb(Context context, String stbId) {
        if (!initialized) {
            initializeCore(context);
        }

        if (!TextUtils.isEmpty(stbId)) {
            PushUtils.setStringConfig("STB_ID", stbId, context);
            PushUtils.setStbId(stbId);
        } else {
            UpnsLogger.error(TAG, "[unregisterPushService] stbId is null.");
        }

        PushHandler.getInstance().unregisterService(context);
        initialized = false;
    }

    /**
     * Uses initPushService for lazy initialization, which loads stored config before the CUID is
     * read.
     */
    public String getPushId(Context context) {
        if (!initialized) {
            getInstance().initPushService(context);
        }
        return PushHandler.getInstance().getCuid(context);
    }

    /**
     * Saves customer info from json before unregistering, and then clears initialized.
     */
    public void unregisterWithConfig(Context context, JSONObject json) {
        if (!initialized) {
            initializeCore(context);
        }
        PushUtils.saveCustomerInfo(context, json);
        PushHandler.getInstance().unregisterService(context);
        initialized = false;
    }

    public String getPushSessionId(Context context) {
        return PushHandler.getInstance().getJsonData(context);
    }

    /**
     * Returns PushHandler.getPsid after the same full initialization that getPushId uses.
     */
    public String getPushStatus(Context context) {
        if (!initialized) {
            getInstance().initPushService(context);
        }
        return PushHandler.getInstance().getPsid(context);
    }

    public void setUserAndName(Context context, String cuid, String cname) {
        if (!initialized) {
            initializeCore(context);
        }
        PushHandler.getInstance().changeUserService(context, cuid, cname);
    }

    // 1: 등록 진행 중, 0: 등록됨, 2: 미등록
    public int getUpnsState(Context context) {
        // The running registration task is checked before the stored PSID, so a registration in
        // progress reports 1 even when an older PSID exists. A pending or finished task falls
        // through to the PSID check.
        if (!initialized) {
            initializeCore(context);
        }
        String psid = PushUtils.getStringValue("UPNS_PSID", context);
        AsyncTask<Void, Void, Void> task = PushRegistrar2.registerTask;
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            return 1;
        }
        if (TextUtils.isEmpty(psid)) {
            return 2;
        }
        return 0;
    }

    /**
     * Reads CUID and CNAME, with missing keys as empty strings, and changes the user through
     * PushHandler. Unlike setUserInfoFromJson, it does not save customer info.
     */
    public void setUserFromJsonAndName(Context context, JSONObject json) {
        if (!initialized) {
            initializeCore(context);
        }

        try {
            String cuid = json.has("CUID") ? json.getString("CUID") : "";
            String cname = json.has("CNAME") ? json.getString("CNAME") : "";
            PushHandler.getInstance().changeUserService(context, cuid, cname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getPushInfo(Context context) {
        return PushHandler.getInstance().buildClientInfo(context);
    }

    /**
     * Removes the device from the named group through unregisterGroup.
     */
    public void setPushOption(Context context, String groupName) {
        if (!initialized) {
            initializeCore(context);
        }
        PushHandler.getInstance().unregisterGroup(context, groupName);
    }

    public String getPushSettings(Context context) {
        return PushHandler.getInstance().getStatus(context);
    }

    /**
     * 구매 요청
     *
     * @param context    context
     * @param campaignId campaign id
     * @param cuid       user cuid info
     * @param resp       callback
     */
    public void requestPurchase(Context context, String campaignId, String cuid, JsonMessageHandler resp) {
        if (!initialized) {
            initializeCore(context);
        }
        try {
            // The timeout defaults to 10000 when UMPC_UMPC_TIMEOUT is unset. With no
            // UMPC_SERVER_URL stored, the call returns without ever invoking resp.
            int timeOut = PushUtils.getIntConfig("UMPC_UMPC_TIMEOUT", context, 10000);
            String url = PushUtils.getStringConfig("UMPC_SERVER_URL", context, "");
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // url and timeout travel in the same map as the body fields. RequestTask removes them
            // before posting, so the server receives only appId, cuid and id.
            Map<String, String> map = new HashMap<>();
            map.put("url", url + "mobile/purchase");
            map.put("timeout", timeOut + "");
            map.put("appId", PushUtils.getPackageNameSetting(context));
            map.put("cuid", cuid);
            map.put("id", campaignId);
            // UMPC_CAMPAIN_IDS is a comma list kept up to date by RequestTask. A campaign already
            // listed is answered locally with code 201 and no request is made; for example, stored
            // a,b with campaignId b yields code 201.
            String campainIds = PushUtils.getStringConfig("UMPC_CAMPAIN_IDS", context, "");
            if (!TextUtils.isEmpty(campainIds)) {
                String[] ids = campainIds.split(",");
                List<String> idList = new ArrayList<>(Arrays.asList(ids));
                if (idList.contains(campaignId)) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("code", 201);
                        object.put("message", "campain id " + campaignId + " is already purchase");
                        resp.handleJson(object);
                        return;
                    } catch (JSONException e) {
                    }
                }
            }

            RequestTask task = new RequestTask(context);
            task.setListener(resp);
            // THREAD_POOL_EXECUTOR lets these requests run in parallel instead of queueing on
            // AsyncTask's serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
        } catch (Exception e) {
        }
    }

    /**
     * Clamps the level before passing it on: -5 becomes 0, 1500 becomes 1000, and values from 0 to
     * 999 pass unchanged. A non-numeric level fails to parse, the exception is printed, and the
     * original string is still sent to initBadgeNo.
     */
    public void setPushLevel(Context context, String level) {
        if (!initialized) {
            initializeCore(context);
        }
        try {
            int pushLvl = Integer.valueOf(level);
            if (pushLvl < 0) {
                level = "0";
            }

            if (pushLvl > 999) {
                level = "1000";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PushHandler.getInstance().initBadgeNo(context, level);

    }

    /**
     * 구매 요청
     *
     * @param context context
     * @param params  request params (cuid, id, timeout, url)
     * @param resp    callback
     */
    public void requestPurchaseFromJson(Context context, JSONObject params, JsonMessageHandler resp) {
        if (!initialized) {
            initializeCore(context);
        }
        Map<String, String> map = new HashMap<>();

        // optString and optInt return an empty string and 0 for missing keys. An absent url, or a
        // timeout of 0 or less, therefore falls back to UMPC_SERVER_URL and UMPC_UMPC_TIMEOUT
        // (default 10000). Unlike requestPurchase, there is no early return when the resolved URL
        // is empty.
        String reqUrl = params.optString("url");
        int reqTimeout = params.optInt("timeout");
        String reqCuid = params.optString("cuid");
        String reqCampainIds = params.optString("id");

        // The duplicate check against stored campaign IDs runs before the URL and timeout defaults
        // are resolved, so a listed ID is answered with code 201 whatever the params say.
        String campainIds = PushUtils.getStringConfig("UMPC_CAMPAIN_IDS", context, "");
        if (!TextUtils.isEmpty(campainIds)) {
            String[] ids = campainIds.split(",");
            List<String> idList = new ArrayList<>(Arrays.asList(ids));
            if (idList.contains(reqCampainIds)) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", 201);
                    object.put("message", "campain id " + reqCampainIds + " is already purchase");
                    resp.handleJson(object);
                    return;
                } catch (JSONException e) {
                }
            }
        }


        String url = TextUtils.isEmpty(reqUrl) ? PushUtils.getStringConfig("UMPC_SERVER_URL", context, "") : reqUrl;
        int timeOut = reqTimeout <= 0 ? PushUtils.getIntConfig("UMPC_UMPC_TIMEOUT", context, 10000) : reqTimeout;

        map.put("url", url + "mobile/purchase");
        map.put("timeout", timeOut + "");
        map.put("appId", PushUtils.getPackageNameSetting(context));
        map.put("cuid", reqCuid);
        map.put("id", reqCampainIds);
        RequestTask task = new RequestTask(context);
        task.setListener(resp);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
    }

    /**
     * 마지막 세션 정보 요청
     *
     * @param context    context
     * @param cuid       user cuid info
     * @param resp       callback
     */
    public void requestLastSession(Context context, String cuid, JsonMessageHandler resp) {
        if (!initialized) {
            initializeCore(context);
        }
        try {
            // Uses the same timeout and URL rules as requestPurchase, with no campaign list
            // involved. An empty UMPC_SERVER_URL returns without calling resp.
            int timeOut = PushUtils.getIntConfig("UMPC_UMPC_TIMEOUT", context, 10000);
            String url = PushUtils.getStringConfig("UMPC_SERVER_URL", context, "");
            if (TextUtils.isEmpty(url)) {
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put("url", url + "mobile/last-session");
            map.put("timeout", timeOut + "");
            map.put("appId", PushUtils.getPackageNameSetting(context));
            map.put("cuid", cuid);

            RequestTask task = new RequestTask(context);
            task.setListener(resp);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
        } catch (Exception e) {
        }
    }

    /**
     * 마지막 세션 정보 요청
     *
     * @param context context
     * @param params  request params (cuid, timeout, url)
     * @param resp    callback
     */
    public void requestLastSessionFromJson(Context context, JSONObject params, JsonMessageHandler resp) {
        if (!initialized) {
            initializeCore(context);
        }
        Map<String, String> map = new HashMap<>();

        // A missing url, or a timeout of 0 or less, in params falls back to the stored settings,
        // as in requestPurchaseFromJson.
        String reqUrl = params.optString("url");
        int reqTimeout = params.optInt("timeout");
        String reqCuid = params.optString("cuid");

        String url = TextUtils.isEmpty(reqUrl) ? PushUtils.getStringConfig("UMPC_SERVER_URL", context, "") : reqUrl;
        int timeOut = reqTimeout <= 0 ? PushUtils.getIntConfig("UMPC_UMPC_TIMEOUT", context, 10000) : reqTimeout;

        map.put("url", url + "mobile/last-session");
        map.put("timeout", timeOut + "");
        map.put("appId", PushUtils.getPackageNameSetting(context));
        map.put("cuid", reqCuid);

        RequestTask task = new RequestTask(context);
        task.setListener(resp);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
    }

    /**
     * Custom config is applied on every call, even when the core is already initialized. On the
     * first call, getPushConfig runs initializeCore and sets initialized; then stored prefs are
     * migrated, the JSON config is loaded into PushHandler, and customer info is saved. A later
     * call with new json therefore only updates URLs and push type.
     */
    public void initPushServer(Context context, JSONObject json) {
        applyCustomConfig(context, json);
        if (initialized) {
            UpnsLogger.debug(TAG, "[initPushServer] Already Registered.");
        } else {
            // Called for its lazy-initialization effect, which must happen before the migration
            // and config load that follow.
            getInstance().getPushConfig(context);
            PushUtils.migrateEncryptedPrefs(context);
            applyConfig(context, json);
            PushUtils.saveCustomerInfo(context, json);
        }
    }


    /**
     * Acts only when the configured UPNS type is set and is not auto. It then dispatches a
     * status-1 confirmation for uid on this package's ACTION_UPNS action, tagged with the
     * UPNS_RECEIVE_CONFIRM bundle value.
     */
    public void confirmUpnsReceive(Context context, String uid) {
        if (!initialized) {
            initializeCore(context);
        }
        String pushtype = getPushConfig(context).getUpnsType();
        if (TextUtils.isEmpty(pushtype) || "auto".equals(pushtype)) {
            UpnsLogger.debug(TAG, "[upnsMessageReceiveConfirm] Not Supported type.");
        } else {
            PushSettings pushSettings = new PushSettings();
            pushSettings.setMessageStatus("1");
            pushSettings.setMessageId(uid);
            pushSettings.setPushType("UPNS");
            Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            intent.putExtra("BUNDLE", ".UPNS_RECEIVE_CONFIRM");
            intent.putExtra("receive_msg_info", pushSettings);
            PushUtils.dispatchAction(context, intent);
        }
    }

    /**
     * Stores the STB ID and then runs initPushServer. The ID is stored even when the core is
     * already initialized.
     */
    @Deprecated
    public void initPushServerWithStb(Context context, JSONObject json, String stbId) {
        if (!TextUtils.isEmpty(stbId)) {
            PushUtils.setStringConfig("STB_ID", stbId, context);
            PushUtils.setStbId(stbId);
        } else {
            UpnsLogger.error(TAG, "[initPushServer] stbId is null.");
        }
        initPushServer(context, json);
    }

    /**
     * Dispatches the UPNS subscribe action before starting the UPNS service.
     */
    public void subscribeUpns(Context context) {
        if (!initialized) {
            initializeCore(context);
        }
        Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
        intent.putExtra("BUNDLE", ".UPNS_SUBSCRIBE");
        PushUtils.dispatchAction(context, intent);
        PushHandler.getInstance().startUpnsService(context);
    }

    /**
     * Registers the receivers listed in the current PushConfig through ReceiverRegistrar.
     * checkDeviceInfo queries the same registrar for the configured receiver name.
     */
    public void saveDeviceInfo(Context context) {
        ReceiverRegistrar receiver = new ReceiverRegistrar(context);
        receiver.register(PushHandler.getInstance().getPushConfig(context).getReceiverList());
    }

    public void setHandler(Context context, Handler handler) {
        if (!initialized) {
            initializeCore(context);
        }
        PushHandler.getInstance().isGcmTokenChanged(context, handler);
    }

    public boolean checkDeviceInfo(Context context) {

        return new ReceiverRegistrar(context).isRegistered(PushHandler.getInstance().getPushConfig(context).getReceiverName());

    }

    /**
     * Static, so it needs no initialized instance. Fields of customBuilder take precedence, and
     * the channel ID, small icon and content intent fall back to the package name and the
     * smallIcon and intent arguments. Most other fields are applied only when set, so zero, false
     * or null leave the NotificationCompat defaults.
     */
    @SuppressLint("WrongConstant")
    public static Notification buildNotification(Context context, NotificationBuilder customBuilder, PendingIntent intent, int smallIcon) {
        String PACKAGE_NAME = context.getPackageName();

        Log.e("customBuilder::", String.valueOf(customBuilder.localOnly));
        // customBuilder's channel ID is used only when a channel object is present; without one,
        // the package name is the channel ID. On Android 8 and later, a notification posted to a
        // channel that does not exist is not shown.
        final String resolvedChannelId = customBuilder.channel != null ? customBuilder.channelId : PACKAGE_NAME;
        NotificationCompat.Builder notifbuilder = new NotificationCompat.Builder(context, resolvedChannelId);

        if (customBuilder.localOnly)
            notifbuilder.setLocalOnly(true);

        notifbuilder.setShortcutId(customBuilder.shortcutId);
        notifbuilder.setSortKey(customBuilder.sortKey);

        if (customBuilder.smallIcon != 0)
            notifbuilder.setSmallIcon(customBuilder.smallIcon);
        else
            notifbuilder.setSmallIcon(smallIcon);

        if (customBuilder.largeIcon != null)
            notifbuilder.setLargeIcon(customBuilder.largeIcon);

        if (customBuilder.sound != null)
            notifbuilder.setSound(customBuilder.sound);

        if (customBuilder.contentIntent != null)
            notifbuilder.setContentIntent(customBuilder.contentIntent);
        else
            notifbuilder.setContentIntent(intent);

        // Priority starts from importance. A non-zero priority set further down replaces it, so
        // priority wins when both are given.
        notifbuilder.setPriority(customBuilder.importance);


        if (customBuilder.defaults != 0)
            notifbuilder.setDefaults(customBuilder.defaults);

        if (customBuilder.style != null)
            notifbuilder.setStyle(customBuilder.style);
        else {
            // Without a custom style, a BigTextStyle is attached through its builder constructor,
            // so the expanded view shows the full content text and title.
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle(notifbuilder);
            bigStyle.bigText(customBuilder.contentText);
            bigStyle.setBigContentTitle(customBuilder.contentTitle);
        }

        if (customBuilder.contentTitle != null)
            notifbuilder.setContentTitle(customBuilder.contentTitle);

        if (customBuilder.contentInfo != null)
            notifbuilder.setContentInfo(customBuilder.contentInfo);

        if (customBuilder.contentText != null)
            notifbuilder.setContentText(customBuilder.contentText);

        if (customBuilder.onlyAlertOnce)
            notifbuilder.setOnlyAlertOnce(true);

        notifbuilder.setCategory(customBuilder.category);

        if (customBuilder.showWhen)
            notifbuilder.setShowWhen(true);

        if (customBuilder.autoCancel)
            notifbuilder.setAutoCancel(true);

        if (customBuilder.ongoing)
            notifbuilder.setOngoing(true);

        if (customBuilder.groupSummary)
            notifbuilder.setGroupSummary(true);

        if (customBuilder.group != null)
            notifbuilder.setGroup(customBuilder.group);

        if (customBuilder.vibratePattern != null)
            notifbuilder.setVibrate(customBuilder.vibratePattern);

        if (customBuilder.visibility != 1)
            notifbuilder.setVisibility(customBuilder.visibility);

        if (customBuilder.subText != null)
            notifbuilder.setSubText(customBuilder.subText);

        if (customBuilder.number != 0)
            notifbuilder.setNumber(customBuilder.number);

        if (customBuilder.priority != 0)
            notifbuilder.setPriority(customBuilder.priority);

        return notifbuilder.build();
    }

    /**
     * Runs one HTTP JSON request off the main thread and passes the parsed reply to a
     * JsonMessageHandler on the main thread. The input map mixes control keys (url, timeout) with
     * body fields. The reply is tagged with url and id so onPostExecute can record purchases, and
     * those tags are removed before the listener sees it.
     */
    class RequestTask extends AsyncTask<Map<String, String>, Integer, JSONObject> {

        Context context;
        JsonMessageHandler listener;

        public RequestTask(Context context) {
            this.context = context;
        }

        @Override
        protected JSONObject doInBackground(Map<String, String>... params) {
            HttpClient2 httpClient = new HttpClient2();
            // The cast relies on a HashMap, which is what every caller in this class passes.
            HashMap<String, String> extraMap = (HashMap<String, String>) params[0];
            String url = extraMap.get("url");
            // The timeout falls back to 30000 when missing. Map.getOrDefault exists only from API
            // 24, so older versions catch a parse failure instead.
            int timeout = 30000;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                timeout = Integer.parseInt(extraMap.getOrDefault("timeout", "30000"));
            } else {
                try {
                    timeout = Integer.parseInt(extraMap.get("timeout"));
                } catch (Exception e) {
                    timeout = 30000;
                }
            }
            httpClient.setTimeout(timeout);
            // Removing url and timeout leaves only body fields in the map before it becomes the
            // request JSON. This changes the caller's map in place.
            params[0].remove("url");
            params[0].remove("timeout");

            JSONObject resObj = null;
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                String resN = httpClient.request(url, jsonObject, this.context, "application/json; charset=utf-8");
                resObj = new JSONObject(resN);
                // Tags the reply with the request URL and the campaign id (-1 when absent) for
                // onPostExecute.
                resObj.put("url", url);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    resObj.put("id", extraMap.getOrDefault("id", "-1"));
                } else {
                    try {
                        resObj.put("id", extraMap.get("id"));
                    } catch (Exception ex) {
                        resObj.put("id", "-1");
                    }
                }
            } catch (IOException e) {
                // 통신 실패 시에도 오류 코드를 콜백으로 전달
                if (resObj == null) {
                    resObj = new JSONObject();
                }
                try {
                    // Code 9999 marks a transport failure. Since url is not set in this case,
                    // onPostExecute leaves the campaign list alone.
                    resObj.put("code", 9999);
                    resObj.put("message", e.getMessage());
                } catch (Exception ee) {
                }
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A reply that is not valid JSON leaves resObj null, and onPostExecute then returns
            // without calling the listener.
            return resObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            // Only replies to purchase URLs update the stored campaign list, and the id is
            // recorded whatever code the server returned.
            String url = jsonObject.optString("url");
            if (url.contains("mobile/purchase")) {
                String id = jsonObject.optString("id");
                String campainIds = PushUtils.getStringConfig("UMPC_CAMPAIN_IDS", context, "");
                StringBuffer tokens = new StringBuffer();
                if (TextUtils.isEmpty(campainIds)) {
                    tokens.append(id);
                } else {
                    String[] ids = campainIds.split(",");
                    List<String> idList = new ArrayList<>(Arrays.asList(ids));
                    // The id is appended only when it is new, and the list keeps at most ten
                    // entries by dropping the oldest. For example, ten stored ids c1 to c10 plus
                    // c11 leave c2 to c11, while stored a,b plus a stays a,b.
                    if (!idList.contains(id)) {
                        idList.add(id);
                        if (idList.size() > 10) {
                            idList.remove(0);
                        }
                    }
                    // Joins the list back with commas, writing the last entry without a trailing
                    // comma.
                    for (int i = 0; i < idList.size() - 1; i++) {
                        tokens.append(idList.get(i));
                        tokens.append(",");
                    }

                    tokens.append(idList.get(idList.size() - 1));
                }

                PushUtils.setStringConfig("UMPC_CAMPAIN_IDS", tokens.toString(), context);
            }

            try {
                // The internal tags are removed so the listener sees only the server's fields, or
                // just code and message after a transport failure.
                jsonObject.remove("url");
                jsonObject.remove("id");
            } catch (Exception e) {
            }
            listener.handleJson(jsonObject);
        }

        public void setListener(JsonMessageHandler listener) {
            this.listener = listener;
        }
    }
}
