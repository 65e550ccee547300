package app.client.push.library.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import callback.TokenCallback;
import app.client.push.library.PushHandler;
import app.client.push.library.PushManager;
import app.client.push.library.common.ClientInfo;
import app.client.push.library.common.DebugLog;
import app.client.push.library.common.PushConfig;
import app.client.push.library.common.PushConstants;
import app.client.push.library.common.UpnsLogger;
import client.push.library.network.NetworkStateMonitor;
import m.client.push.library.receiver.FcmActionReceiver;
import m.client.push.library.receiver.ServiceHandleReceiver;
import m.client.push.library.receiver.UpnsActionReceiver;
import client.push.library.service.AppLogUploader;
import client.push.library.service.PushRegistrar;
import client.push.library.service.UPNSConnectService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PushUtils {

    /**
     * A stored value of 0 means unset, and getLongSafe also returns 0 when the key is missing or
     * the read fails; in that case PushConstants.DEFAULT_TIMEOUT is returned. Any non-zero value,
     * including a negative one, is returned as it is.
     */
    public static long getKeepAliveInterval(Context mContext) {
        long interval = getLongSafe("KEEPALIVE_INTERVAL", mContext);
        if (interval == 0) {
            return PushConstants.DEFAULT_TIMEOUT;
        } else {
            return interval;
        }
    }

    /**
     * Deletes every file in the app's shared_prefs directory, found as the parent of the files
     * directory. That covers this library's stores and any other preference file the app keeps
     * there, not just the push ones.
     */
    public static void clearSharedPrefs(Context context) {
        if (context == null) return;
        File dir = new File(context.getFilesDir().getParent() + "/shared_prefs/");
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
            new File(dir, children[i]).delete();
        }
    }

    /**
     * Asks PackageManager for every MAIN/LAUNCHER activity on the device and returns the class
     * name of the first one whose package equals this app's package, ignoring case. Returns null
     * if the app has none or the context is null.
     */
    public static String getLauncherActivity(Context context) {
        if (context == null) return null;
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo ri : list) {
            if (ri.activityInfo.applicationInfo.packageName
                    .equalsIgnoreCase(context.getPackageName()))
                return ri.activityInfo.name;
        }
        return null;
    }


    /**
     * Set by saveCustomerInfo or setStbId and kept only in memory. When this is empty, for example
     * after a process restart, createStbDeviceUuid falls back to the stored STB_ID.
     */
    public static String stbId;
    /**
     * Set by saveCustomerInfo and setStbDeviceId. When no DEVICE_ID is stored, getDeviceId returns
     * this for device type "stb".
     */
    public static String stbDeviceId;
    public static boolean broadcastUpns;
    /**
     * Decides whether refreshToken uploads app logs. setBroadcastFcm stores KEY_BROADCAST_FCM but
     * does not assign this field.
     */
    public static boolean broadcastFcm;

    /**
     * Runs once per install, guarded by KEY_IS_MIGRATION in USER_PUSH_CONFIG. It copies every
     * String, Boolean, Integer and Long entry of the encrypted security_mobile_config store into
     * the plain USER_PUSH_CONFIG store. Values of other types, such as Float or string sets, are
     * skipped.
     */
    public static void migrateToSecureStorage(Context context) {
        if (!getUserBoolean("KEY_IS_MIGRATION", context, false)) {
            try {
                // The alias, key scheme, file name and both encryption schemes are repeated in
                // every Secure method. All copies have to stay identical for them to read the same
                // file.
                MasterKey masterKey = new MasterKey.Builder(context,
                        "_androidx_security_master_key_")
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();
                SharedPreferences securePref = EncryptedSharedPreferences.create(
                        context,
                        context.getPackageName() + ".security_mobile_config",
                        masterKey,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                );
                Map<String, ?> map = securePref.getAll();
                if (map != null) {
                    Set<String> set = map.keySet();
                    Iterator<String> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = map.get(key);
                        // A failure on one entry is printed and the loop moves on, so one bad
                        // value does not stop the other entries from being copied.
                        try {
                            if (value instanceof String) {
                                String valueStr = securePref.getString(key, "");
                                if (!TextUtils.isEmpty(key)) {
                                    setUserString(key, valueStr, context);
                                }
                            } else if (value instanceof Boolean) {
                                boolean valueBln = securePref.getBoolean(key, false);
                                setUserBoolean(key, valueBln, context);
                            } else if (value instanceof Integer) {
                                int valueInt = securePref.getInt(key, 0);
                                setUserInt(key, valueInt, context);
                            } else if (value instanceof Long) {
                                long valueLong = securePref.getLong(key, 0L);
                                setUserLong(key, valueLong, context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The flag is set even when single entries failed, so a partial copy is not
                    // retried.
                    setUserBoolean("KEY_IS_MIGRATION", true, context);
                } else {
                    setUserBoolean("KEY_IS_MIGRATION", true, context);
                }
            } catch (NoClassDefFoundError e) {
                // 설정 Gradle Library 없는 경우 security-crypt 라이브러리 없음..
                // 마이그레이션 종료.
            } catch (Exception e) {
                // Any other failure, such as while building the master key, leaves
                // KEY_IS_MIGRATION unset, so the next call tries again. The missing-library case
                // above also leaves the flag unset.
                e.printStackTrace();
            }
        }
    }

    /**
     * Never throws. A failure in getLongConfig, for example when PushHandler returns no config, is
     * logged and 0 is returned, the same value callers treat as unset.
     */
    public static long getLongSafe(String key, Context context) {
        try {
            return getLongConfig(key, context, 0);
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        return 0;
    }

    /**
     * Routes an intent by a substring of its action. .ACTION_UPNS and .ACTION_GCM go to their
     * receiver paths, and .ACTION_COMPLETED goes to local receivers and out as a system broadcast.
     * Any other action goes to the service handler path, if one is known. The extras read at the
     * top are only for the debug log, and a missing bundle is ignored there.
     */
    public static void dispatchAction(Context context, Intent intent) {

        if (context == null) return;

        try {
            String bundle = intent.getExtras().getString("BUNDLE");
            String api_type = intent.getExtras().getString("API_TYPE");
            DebugLog.debug("action : [" + intent.getAction() + "] bundle [" + bundle + "]" + "event type [" + api_type + "]");
        } catch (Exception e) {
        }

        PushConfig config = PushHandler.getInstance().getPushConfig(context);
        String pr_type = config.getPushType();
        // Both "GCM" and "FCM" count as the Firebase provider. Any other push type, such as "UPNS"
        // or "UPNC", sets up the UPNS receiver set. A null push type throws here, before the
        // routing try block.
        final boolean useFCM = (pr_type.equals("GCM") || (pr_type.equals("FCM"))) ? true : false;

        // Fills receiverPaths only for keys not yet present, so paths placed earlier are kept and
        // repeated calls add nothing.
        registerActionReceivers(context, useFCM);

        try {
            // A null action throws here and lands in the catch below, which falls back to a system
            // broadcast.
            if (intent.getAction().contains(".ACTION_UPNS")) {
                // The UPNS receiver is registered only for the package name followed by
                // .ACTION_UPNS.
                sendBroadcastForPath(context, intent, "upns-action-receiver-path", new String[]{".ACTION_UPNS"});
            } else if (intent.getAction().contains(".ACTION_GCM")) {
                sendBroadcastForPath(context, intent, "fcm-action-receiver-path", new String[]{".ACTION_GCM"});
            } else if (intent.getAction().contains(".ACTION_COMPLETED")) {
                // Local delivery is tried first. It returns true only when at least one local
                // receiver got the intent.
                boolean isComplete = sendLocalBroadcast(context, ".ACTION_COMPLETED", intent);
                // An ordered broadcast reaches only receivers that hold the package's
                // MPUSH_PERMISSION. The plain variant is limited to this package with setPackage,
                // so other apps do not receive it.
                if (config.isOrderedBroadcast()) {
                    context.sendOrderedBroadcast(intent, context.getPackageName() + ".permission.MPUSH_PERMISSION");
                } else {
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }

                // When no local receiver was found, the intent is still sent through
                // LocalBroadcastManager, reaching any receiver registered there for this action.
                if (!isComplete) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }

            } else {
                // registerActionReceivers adds service-handler-path only in UPNS mode, so in FCM
                // mode this branch sends only if the path was put there some other way. The START,
                // STOP and RESTART service actions share one filter.
                if (!TextUtils.isEmpty(getReceiverPaths().get("service-handler-path"))) {
                    sendBroadcastForPath(context, intent, "service-handler-path", new String[]{".START_PUSHSERVICE", ".STOP_PUSHSERVICE", ".RESTART_PUSHSERVICE"});
                }
            }
        } catch (Exception e) {
            // Fallback for any exception during routing: the same system broadcast as the
            // ACTION_COMPLETED branch, with its own errors logged. sendBroadcastForPath logs its
            // own errors, so those do not reach this catch.
            if (config.isOrderedBroadcast()) {
                try {
                    context.sendOrderedBroadcast(intent, context.getPackageName() + ".permission.MPUSH_PERMISSION");
                } catch (Exception e1) {
                    DebugLog.logException(e1);
                }
            } else {
                try {
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } catch (Exception e1) {
                    DebugLog.logException(e1);
                }

            }
        }
    }

    /**
     * All typed config getters share this store choice. When KEY_IS_ENCRYPTION is false,
     * USER_PUSH_CONFIG is read. Otherwise the encrypted store is read, unless PushConfig asks for
     * plain preferences. In that case PUSH_CONFIG_40 is read, falling back to the older
     * PUSH_CONFIG when the key is absent. The flag defaults to true, so when it was never stored
     * the choice falls to PushConfig.
     */
    public static long getLongConfig(String key, Context context, long defaultValue) {
        boolean isSec = getUserBoolean("KEY_IS_ENCRYPTION", context, true);
        if (!isSec) {
            return getUserLong(key, context, defaultValue);
        } else {
            // getPushConfig is called outside the try, so a null config throws to the caller;
            // getLongSafe catches that.
            PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
            if (!pushConfig.usePlainPreferences() && isSec) {
                return getLongSecure(key, context, defaultValue);
            } else {
                try {
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
                    // A key found in PUSH_CONFIG_40 wins. PUSH_CONFIG is read only for keys not in
                    // the newer file, and a key missing from both gives defaultValue.
                    if (sharedPreferences.contains(key)) {
                        return sharedPreferences.getLong(key, defaultValue);
                    } else {
                        return getPushConfigPrefs(context).getLong(key, defaultValue);
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                    return defaultValue;
                }
            }
        }
    }

    /**
     * Stores the current time in epoch milliseconds under key through setLongConfig.
     * isTokenExpired compares the current time against such a value.
     */
    public static void saveTimestamp(Context context, String key) {

        if (context == null) return;

        setLongConfig(key, System.currentTimeMillis(), context);
    }

    /**
     * Each call builds the master key and opens the encrypted file again. On
     * GeneralSecurityException, IOException or a missing security-crypto class it reads
     * USER_PUSH_CONFIG instead, which is where the set Secure methods write when they fail. Other
     * runtime exceptions propagate to the caller.
     */
    public static long getLongSecure(String key, Context context, long defaultValue) {
        long value = defaultValue;
        try {
            MasterKey masterKey = new MasterKey.Builder(context,
                    "_androidx_security_master_key_")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            SharedPreferences securePref = EncryptedSharedPreferences.create(
                    context,
                    context.getPackageName() + ".security_mobile_config",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            value = securePref.getLong(key, defaultValue);
        } catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
            Log.d("getLongSecStorage", key + ", " + e);
            value = getUserLong(key, context, defaultValue);
        }

        return value;
    }

    /**
     * commit writes synchronously, and its boolean result is ignored. On the same three failures
     * as the readers, the value goes to USER_PUSH_CONFIG instead.
     */
    public static void setBooleanSecure(String key, boolean value, Context context) {
        try {
            MasterKey masterKey = new MasterKey.Builder(context,
                    "_androidx_security_master_key_")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            SharedPreferences securePref = EncryptedSharedPreferences.create(
                    context,
                    context.getPackageName() + ".security_mobile_config",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            SharedPreferences.Editor editor = securePref.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
            setUserBoolean(key, value, context);
            Log.d("setBoolSecStorage", key + ", " + e);
        }
    }

    /**
     * A 0 from getLongSafe maps to 180, whether the key is unset, stored as 0 or the read failed.
     * setMqttKeepAlive writes the same key.
     */
    public static long getMqttKeepAlive(Context context) {
        long longVal = getLongSafe("KEY_MQTT_KEEPALIVE_INTERVAL", context);
        if (longVal == 0) {
            longVal = 180L;
        }
        return longVal;
    }

    /**
     * Writes to the store that getBooleanConfig reads, chosen the same way. In plain mode it
     * writes only PUSH_CONFIG_40, never the older PUSH_CONFIG. Booleans are not passed through
     * DeviceKeyStore even when KEY_IS_SECURITY is on; only strings are.
     */
    public static void setBooleanConfig(String key, boolean value, Context context) {
        if (!getUserBoolean("KEY_IS_ENCRYPTION", context, true)) {
            setUserBoolean(key, value, context);
        } else {
            PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
            if (!pushConfig.usePlainPreferences()) {
                setBooleanSecure(key, value, context);
            } else {
                try {
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(key, value);
                    editor.commit();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }
    }

    /**
     * Uses the same rule as getMqttKeepAlive, where 0 means unset, with 10 as the default.
     */
    public static long getMqttWaitSecs(Context context) {
        long longVal = getLongSafe("KEY_MQTT_KEEPALIVE_WAITSECS", context);
        if (longVal == 0) {
            longVal = 10L;
        }
        return longVal;
    }

    /**
     * Stores the flag only. The static broadcastFcm field that refreshToken checks is left
     * unchanged.
     */
    public static void setBroadcastFcm(Context context, boolean broadcastFcm) {
        DebugLog.info("setBroadcastFcm : " + broadcastFcm);
        setBooleanConfig("KEY_BROADCAST_FCM", broadcastFcm, context);
    }

    /**
     * In-process string map used by putStringInMemory and getStringFromMemory. With
     * KEY_IS_SECURITY on it holds DeviceKeyStore-encrypted keys and values. It is a plain HashMap,
     * so its entries are lost with the process.
     */
    public static HashMap<String, String> memoryStorage = new HashMap();

    /**
     * Returns the receivers that sendLocalBroadcast created for an action suffix such as
     * ".ACTION_COMPLETED", or null until a list has been stored.
     */
    public static List<BroadcastReceiver> getLocalReceivers(String action) {
        return localReceivers.get(action);
    }

    /**
     * Maps a receiver path key, such as "upns-action-receiver-path", to the one instance
     * registered with LocalBroadcastManager, so later sends do not register a second one.
     */
    private static final HashMap<String, BroadcastReceiver> receiverMap = new HashMap<>();

    /**
     * Stores each of CUID, CNAME, STB_ID and DEVICE_ID only when it is present and non-empty, so a
     * partial object leaves the other stored values in place. STB_ID and DEVICE_ID are also copied
     * into the static fields that the device id code reads. An exception partway through stops the
     * fields after it.
     */
    public static void saveCustomerInfo(Context context, JSONObject data) {
        if (data == null) return;
        if (context == null) return;

        try {
            String cuid = data.has("CUID") ? data.getString("CUID") : "";
            if (!TextUtils.isEmpty(cuid)) {
                setStringConfig("CUID", cuid, context);
            }

            String cname = data.has("CNAME") ? data.getString("CNAME") : "";
            if (!TextUtils.isEmpty(cname)) {
                setStringConfig("CNAME", cname, context);
            }

            String stb_id = data.has("STB_ID") ? data.getString("STB_ID") : "";
            if (!TextUtils.isEmpty(stb_id)) {
                setStringConfig("STB_ID", stb_id, context);
                setStbId(stb_id);
            }

            String devid_id = data.has("DEVICE_ID") ? data.getString("DEVICE_ID") : "";
            if (!TextUtils.isEmpty(devid_id)) {
                setStringConfig("DEVICE_ID", devid_id, context);
                setStbDeviceId(devid_id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HashMap<String, BroadcastReceiver> getReceiverMap() {
        return receiverMap;
    }

    /**
     * Keeps KEY_FCM_SEQNOS as a JSON array of {id, time} objects, newest first. The new entry goes
     * in at index 0. Older entries are copied after it only if they are under 24 hours old, have a
     * non-empty id and differ from seqNo. A repeated seqNo therefore moves to the front with a
     * fresh time instead of appearing twice.
     */
    public static void saveFcmSeqNo(Context context, String seqNo) {
        if (context == null) return;

        JSONObject obj = new JSONObject();
        try {
            // A JSONException here is only printed, and the half-built object is still put first
            // in the array.
            obj.put(idKey, seqNo);
            obj.put(timeKey, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String data = getStringConfig("KEY_FCM_SEQNOS", context, "");
            JSONArray jsonArray;
            if (!TextUtils.isEmpty(data)) {
                // Stored text that is not a JSON array throws and is caught below, leaving the
                // stored list unchanged.
                jsonArray = new JSONArray(data);
            } else {
                jsonArray = new JSONArray();
            }

            JSONArray newArray = new JSONArray();
            newArray.put(obj);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                long time = object.optLong(timeKey);
                String id = object.optString(idKey);
                // Worked case: an entry saved 25 hours ago gives 25 >= 24 and is dropped, while
                // one saved 23 hours 59 minutes ago truncates to 23 and stays. An entry with no
                // time reads as 0 through optLong, so it counts as expired.
                if (isTimeExpired(24, time) || TextUtils.isEmpty(id) || id.equals(seqNo)) {
                } else {
                    newArray.put(object);
                }
            }

            setStringConfig("KEY_FCM_SEQNOS", newArray.toString(), context);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Field names in each stored FCM entry. containsFcmSeqNo and hasFcmSeqNo read the literal
     * "id", so these names must stay in step with them.
     */
    static final String idKey = "id";
    static final String timeKey = "time";

    /**
     * Older plain store, used as a read fallback and by resetPreferences. Returns null for a null
     * context.
     */
    private static SharedPreferences getPushConfigPrefs(Context context) {
        if (context == null) return null;
        return context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Empties the library's plain stores, PUSH_CONFIG_40 and the older PUSH_CONFIG, which the
     * storage chosen at load does not use; the app's other preferences stay.
     */
    public static void resetPreferences(Context context) {
        context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS).edit().clear().commit();
        // Both clears use commit, which writes synchronously, so both files are empty on disk
        // before this returns.
        getPushConfigPrefs(context).edit().clear().commit();
    }

    /**
     * Builds the same pruned list as saveFcmSeqNo, read from KEY_FCM_SEQNOS, but writes it under
     * KEY_FCM_SEQNOS1. KEY_FCM_SEQNOS itself is left unchanged, and the lookups in this class read
     * KEY_FCM_SEQNOS.
     */
    public static void saveFcmSeqNo1(Context context, String seqNo) {
        if (context == null) return;

        JSONObject obj = new JSONObject();
        try {
            obj.put(idKey, seqNo);
            obj.put(timeKey, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String data = getStringConfig("KEY_FCM_SEQNOS", context, "");
            JSONArray jsonArray;
            if (!TextUtils.isEmpty(data)) {
                jsonArray = new JSONArray(data);
            } else {
                jsonArray = new JSONArray();
            }

            JSONArray newArray = new JSONArray();
            newArray.put(obj);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                long time = object.optLong(timeKey);
                String id = object.optString(idKey);
                if (isTimeExpired(24, time) || TextUtils.isEmpty(id) || id.equals(seqNo)) {
                } else {
                    newArray.put(object);
                }
            }

            setStringConfig("KEY_FCM_SEQNOS1", newArray.toString(), context);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    static String upnsPrefix = ".UPNS_";
    static String gcmPrefix = ".GCM_";

    /**
     * Maps an action suffix to receiver class names and is filled by putLocalPaths.
     * sendBroadcastForPath looks up the first suffix of its action list here, and
     * sendLocalBroadcast looks up its single action.
     */
    static HashMap<String, ArrayList<String>> localPaths = new HashMap<>();
    /**
     * Maps an action suffix to the receivers sendLocalBroadcast has registered, so each set is
     * registered once per process.
     */
    static HashMap<String, List<BroadcastReceiver>> localReceivers = new HashMap<>();

    public static ArrayList<String> getLocalPaths(String action) {
        return localPaths.get(action);
    }

    /**
     * Follows the same pattern as setLongSecure for an int: the encrypted file first, and
     * USER_PUSH_CONFIG when that fails.
     */
    public static void setIntSecure(String key, int value, Context context) {
        try {
            MasterKey masterKey = new MasterKey.Builder(context,
                    "_androidx_security_master_key_")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            SharedPreferences securePref = EncryptedSharedPreferences.create(
                    context,
                    context.getPackageName() + ".security_mobile_config",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            SharedPreferences.Editor editor = securePref.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
            setUserInt(key, value, context);
            Log.d("setIntSecStorage", key + ", " + e);
        }
    }

    /**
     * Maps a receiver path key to the class name sendBroadcastForPath creates. Default entries
     * come from registerActionReceivers, which never overwrites an existing entry.
     */
    private static final HashMap<String, String> receiverPaths = new HashMap<>();

    public static HashMap<String, String> getReceiverPaths() {
        return receiverPaths;
    }

    /**
     * Writer that matches getIntConfig's store choice. The plain branch writes only
     * PUSH_CONFIG_40.
     */
    public static void setIntConfig(String key, int value, Context context) {
        boolean isSec = getUserBoolean("KEY_IS_ENCRYPTION", context, true);
        if (!isSec) {
            setUserInt(key, value, context);
        } else {
            PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
            if (!pushConfig.usePlainPreferences() && isSec) {
                setIntSecure(key, value, context);
            } else {
                try {
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(key, value);
                    editor.commit();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }
    }

    /**
     * Reads only the static field, so it returns null until saveCustomerInfo or setStbDeviceId has
     * run in this process.
     */
    public static String getStbDeviceId() {
        UpnsLogger.debug("mStbDeviceId", "getStbDeviceId: " + stbDeviceId);
        return stbDeviceId;
    }

    public static void setKeepAliveInterval(long keepAlive, Context context) {
        setLongConfig("KEEPALIVE_INTERVAL", keepAlive, context);
    }

    /**
     * Used only for device type "stb". It reads the eth0 sysfs address file, lower-cases it and
     * keeps the first 17 characters, the length of an address such as "aa:bb:cc:dd:ee:ff", which
     * drops any trailing newline. A missing or shorter file ends in the catch and gives "". Other
     * device types get "" without the file being read.
     */
    public static String getStbMacAddress(Context context) {
        if (context == null) return "";
        PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
        String pt = pushConfig.getDeviceType();
        if (pt.equals("stb")) {
            try {
                String url = "/sys/class/net/eth0/address";
                String txtMac = readFileText(url).toLowerCase();
                return txtMac.substring(0, 17);

            } catch (Exception e) {
                UpnsLogger.debug("getStbDeviceMacAddress", "/sys/class/net/eth0/address not found.");
            }
        }
        return "";
    }

    public static void setLastConnectionInterval(long interval, Context context) {
        setLongConfig("CBS_LASTCONNECTION_INTERVAL", interval, context);
    }

    public static String getStbId() {
        return stbId;
    }

    /**
     * Encrypted-store writer for longs. On failure the value goes to USER_PUSH_CONFIG, which
     * getLongSecure also reads when it fails.
     */
    public static void setLongSecure(String key, long value, Context context) {
        try {
            MasterKey masterKey = new MasterKey.Builder(context,
                    "_androidx_security_master_key_")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            SharedPreferences securePref = EncryptedSharedPreferences.create(
                    context,
                    context.getPackageName() + ".security_mobile_config",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            SharedPreferences.Editor editor = securePref.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
            setUserLong(key, value, context);
            Log.d("setLongSecStorage", key + ", " + e);
        }
    }

    /**
     * Acts as a gate for KEY_DUMY: when USE_DUMMY is false it returns "" without reading the
     * store. Every other key is read with getStringConfig and "" as the default, and any exception
     * is logged and gives "".
     */
    public static String getStringValue(String key, Context context) {
        String value = "";
        try {
            if (!TextUtils.isEmpty(key) && key.equals("KEY_DUMY")) {
                if (!isDummyEnabled(context)) {
                    return "";
                }
            }
            value = getStringConfig(key, context, "");
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return value;
    }

    /**
     * Writer that matches getLongConfig's store choice. The plain branch writes only
     * PUSH_CONFIG_40.
     */
    public static void setLongConfig(String key, long value, Context context) {
        boolean isSec = getUserBoolean("KEY_IS_ENCRYPTION", context, true);
        if (!isSec) {
            setUserLong(key, value, context);
        } else {
            PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
            if (!pushConfig.usePlainPreferences() && isSec) {
                setLongSecure(key, value, context);
            } else {
                try {
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong(key, value);
                    editor.commit();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }
    }

    /**
     * Reads a string with the shared store choice, adding one layer in plain mode. When
     * KEY_IS_SECURITY is on, both the key and the stored value are DeviceKeyStore-encrypted, so
     * the lookup encrypts the key first and decrypts what it finds. A null context returns defVal
     * unchanged.
     */
    public static String getStringConfig(String key, Context context, String defVal) {
        String value = defVal;

        if (context == null) return value;

        boolean isSec = getUserBoolean("KEY_IS_ENCRYPTION", context, true);
        if (!isSec) {
            value = getUserString(key, context, defVal);
        } else {
            PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
            if (!pushConfig.usePlainPreferences() && isSec) {
                value = getStringSecure(key, context, defVal);
            } else {
                try {
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
                    // With security off this does the same PUSH_CONFIG_40 then PUSH_CONFIG lookup
                    // as the other typed getters, using plain key names.
                    if (!isSecurityEnabled(context)) {
                        if (sharedPreferences.contains(key)) {
                            value = sharedPreferences.getString(key, value);
                        } else {
                            value = getPushConfigPrefs(context).getString(key, value);
                        }
                        return value;
                    }

                    try {
                        DeviceKeyStore deviceKeyStore = DeviceKeyStore.getInstance(context);
                        // The lookup succeeds only if encrypt gives the same output for the same
                        // key every time, because setStringConfig and migrateEncryptedPrefs made
                        // the stored name with the same call.
                        String encKey = deviceKeyStore.encrypt(key);
                        if (sharedPreferences.contains(encKey)) {
                            String encValue = sharedPreferences.getString(encKey, value);
                            value = deviceKeyStore.decrypt(encValue);
                        } else {
                            // If neither file holds the encrypted key, decrypt receives the
                            // default value itself. A throw there falls through to the plain-key
                            // lookup below.
                            String encValue = getPushConfigPrefs(context).getString(encKey, value);
                            value = deviceKeyStore.decrypt(encValue);
                        }
                    } catch (Exception e) {
                        // Falls back to plain key names, which also finds values written before
                        // migrateEncryptedPrefs ran or while security was off.
                        UpnsLogger.debug("getStringFromStorage", "getStringFromStorage packge: " + context.getPackageName() + " - key: " + key + " - value: " + value);
                        if (sharedPreferences.contains(key)) {
                            value = sharedPreferences.getString(key, value);
                        } else {
                            value = getPushConfigPrefs(context).getString(key, value);
                        }
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }
        return value;

    }

    /**
     * Read back by getMqttKeepAlive, where 0 means the default of 180.
     */
    public static void setMqttKeepAlive(long keepAlive, Context context) {
        setLongConfig("KEY_MQTT_KEEPALIVE_INTERVAL", keepAlive, context);
    }

    /**
     * A missing key gives the empty string; see getJsonStringOr.
     */
    public static String getJsonString(JSONObject object, String key) {
        return getJsonStringOr(object, key, "");
    }

    /**
     * Read back by getMqttWaitSecs, where 0 means the default of 10.
     */
    public static void setMqttWaitSecs(long waitSecs, Context context) {
        setLongConfig("KEY_MQTT_KEEPALIVE_WAITSECS", waitSecs, context);
    }

    /**
     * has() is checked first, so a missing key returns defValue without an exception. Only
     * JSONException is caught, so a null object throws NullPointerException to the caller.
     */
    public static String getJsonStringOr(JSONObject object, String key, String defValue) {
        String value = defValue;
        try {
            if (object.has(key)) {
                value = object.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Keeps KEY_UPNS_SEQNOS as a comma-separated list of at most 10 sequence numbers, oldest
     * first. Worked case: with "1,2,...,10" stored, adding "11" makes 11 items, index 0 is removed
     * and "2,3,...,11" is saved. A seqNo already in the list leaves the list as it was, and the
     * same text is written back.
     */
    public static void saveUpnsSeqNo(Context context, String seqNo) {

        if (context == null) return;

        try {
            String seqNos = getStringConfig("KEY_UPNS_SEQNOS", context, "");
            String[] seqnos = null;
            StringBuffer stringBuffer = new StringBuffer();
            // For the first entry the list becomes just seqNo, with no comma.
            if (TextUtils.isEmpty(seqNos)) {
                stringBuffer.append(seqNo);
            } else {
                seqnos = seqNos.split(",");
                ArrayList<String> integerList = null;
                integerList = new ArrayList<>(Arrays.asList(seqnos));
                if (!integerList.contains(seqNo)) {
                    integerList.add(seqNo);
                    int size = integerList.size();
                    if (size > 10) {
                        integerList.remove(0);
                    }
                }
                // Joins the items with commas and no trailing separator. The list has at least one
                // item here, because split on non-empty text yields at least one element.
                for (int i = 0; i < integerList.size() - 1; i++) {
                    stringBuffer.append(integerList.get(i));
                    stringBuffer.append(",");
                }
                stringBuffer.append(integerList.get(integerList.size() - 1));
            }

            setStringConfig("KEY_UPNS_SEQNOS", stringBuffer.toString(), context);

        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Encrypted-store reader for strings. It falls back to USER_PUSH_CONFIG on the same three
     * failures as the other Secure readers.
     */
    public static String getStringSecure(String key, Context context, String defVal) {
        String value = defVal;
        try {
            MasterKey masterKey = new MasterKey.Builder(context,
                    "_androidx_security_master_key_")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            SharedPreferences securePref = EncryptedSharedPreferences.create(
                    context,
                    context.getPackageName() + ".security_mobile_config",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            value = securePref.getString(key, defVal);
        } catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
            Log.d("getStringSecStorage", key + ", " + e);
            value = getUserString(key, context, defVal);
        }

        return value;
    }


    /**
     * Stored under KEY_REFRESH_TOKEN_REGIST; isRefreshTokenRegist reads it with false as the
     * default.
     */
    public static void setRefreshTokenFlag(Context context, boolean regist) {
        DebugLog.info("refresh token : " + regist);
        setBooleanConfig("KEY_REFRESH_TOKEN_REGIST", regist, context);
    }

    /**
     * Returns true both for a null context and when USE_DUMMY was never stored, so KEY_DUMY stays
     * readable until setUseDummy(false) is called.
     */
    public static boolean isDummyEnabled(Context context) {
        if (context == null) {
            return true;
        }
        return getBooleanConfig("USE_DUMMY", context, true);
    }

    /**
     * Encrypted-store writer for strings. On failure the plain value goes to USER_PUSH_CONFIG
     * without DeviceKeyStore encryption.
     */
    public static void setStringSecure(String key, String value, Context context) {
        try {
            MasterKey masterKey = new MasterKey.Builder(context,
                    "_androidx_security_master_key_")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            SharedPreferences securePref = EncryptedSharedPreferences.create(
                    context,
                    context.getPackageName() + ".security_mobile_config",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            SharedPreferences.Editor editor = securePref.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
            setUserString(key, value, context);
            Log.d("setSecStorage", key + ", " + e);
        }
    }

    /**
     * Reads the plain USER_PUSH_CONFIG file, which also holds KEY_IS_ENCRYPTION, so the store
     * choice never depends on the encrypted store. Any exception, including one from a null
     * context, is logged and gives defValue. This lets isFirstReceive call it before its own null
     * check without throwing.
     */
    public static boolean getUserBoolean(String key, Context context, boolean defValue) {
        boolean value = defValue;
        try {
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            value = pref.getBoolean(key, defValue);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return value;
    }

    public static void setStbDeviceId(String devid_id) {
        stbDeviceId = devid_id;
    }

    /**
     * Plain USER_PUSH_CONFIG int reader and the fallback for getIntSecure. A failure gives
     * defValue.
     */
    public static int getUserInt(String key, Context context, int defValue) {
        int value = defValue;
        try {
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            value = pref.getInt(key, defValue);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return value;
    }

    public static void setStbId(String cube_id) {
        UpnsLogger.debug("setStbId", "setStbId: " + cube_id);
        stbId = cube_id;
    }

    /**
     * Plain USER_PUSH_CONFIG long reader and the fallback for getLongSecure. A failure gives
     * defValue.
     */
    public static long getUserLong(String key, Context context, long defValue) {
        long value = defValue;
        try {
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            value = pref.getLong(key, defValue);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return value;
    }

    /**
     * Writer that matches getStringConfig. In plain mode with KEY_IS_SECURITY on, the key and the
     * value are both encrypted before the put. If encryption throws after the key was already
     * replaced, the encrypted key is stored with the plain value.
     */
    public static void setStringConfig(String key, String value, Context context) {
        boolean isSec = getUserBoolean("KEY_IS_ENCRYPTION", context, true);
        if (!isSec) {
            setUserString(key, value, context);
        } else {
            PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
            if (!pushConfig.usePlainPreferences() && isSec) {
                setStringSecure(key, value, context);
            } else {
                try {
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (isSecurityEnabled(context)) {
                        DeviceKeyStore deviceKeyStore = DeviceKeyStore.getInstance(context);
                        try {
                            key = deviceKeyStore.encrypt(key);
                            value = deviceKeyStore.encrypt(value);
                        } catch (Exception e) {
                            UpnsLogger.debug("setStringToStorage", "setStringToStorage packge: " + " - key: " + key + " - value: " + value);
                        }
                    }

                    editor.putString(key, value);
                    editor.commit();
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }
    }

    public static String getUserString(String key, Context context, String defValue) {
        String value = defValue;
        try {
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            value = pref.getString(key, defValue);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return value;
    }

    /**
     * Turns the KEY_DUMY gate in getStringValue on or off.
     */
    public static void setUseDummy(Context context, boolean flag) {

        if (context == null) return;

        setBooleanConfig("USE_DUMMY", flag, context);
    }

    /**
     * Mirrors putStringInMemory. With KEY_IS_SECURITY on, the key is encrypted again to find the
     * entry and the value is decrypted, which requires encrypt to give the same output for the
     * same key. Any failure returns defVal. A null context returns "" rather than defVal.
     */
    public static String getStringFromMemory(Context context, String key, String defVal) {
        if (context == null) return "";

        if (isSecurityEnabled(context)) {
            DeviceKeyStore deviceKeyStore = DeviceKeyStore.getInstance(context);
            try {
                key = deviceKeyStore.encrypt(key);
                if (memoryStorage != null) {
                    if (memoryStorage.containsKey(key)) {
                        String value = memoryStorage.get(key);
                        defVal = deviceKeyStore.decrypt(value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defVal;
        } else {
            if (memoryStorage != null) {
                if (memoryStorage.containsKey(key)) {
                    return memoryStorage.get(key);
                }
            }
            return defVal;
        }
    }

    /**
     * Plain USER_PUSH_CONFIG writer. It stores the KEY_IS_ENCRYPTION and KEY_IS_MIGRATION flags
     * and takes every boolean Secure fallback.
     */
    public static void setUserBoolean(String key, boolean value, Context context) {
        try {
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Lists only the top level of the assets folder, so a nested name such as "res/Manifest.xml"
     * is never found here. isAssetExists opens the path instead and handles subfolders.
     */
    public static boolean hasAsset(Context context, String AssetFileName) {

        if (context == null) return false;

        AssetManager mAssetManager = context.getAssets();
        boolean resultFlag = false;
        List<String> list = null;
        try {
            list = Arrays.asList(mAssetManager.list(""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (list != null && list.contains(AssetFileName)) {
            resultFlag = true;
        }
        return resultFlag;

    }

    /**
     * Parses Build.VERSION.RELEASE as a float. For five characters or more, the first three are
     * used: "4.4.2" gives 4.4 and "2.3.6" gives 2.3. For one to four characters, the whole
     * string is used: "3.1" gives 3.1 and "10" gives 10. An empty string returns false. A
     * non-numeric prefix throws NumberFormatException, which is not caught.
     */
    public static boolean isReleaseAtLeast31() {
        String version = Build.VERSION.RELEASE;
        if (version != null && version.length() >= 5) {
            // Worked cases: "12.1.1" gives "12.", which parses to 12.0. "4.4" has only three
            // characters and is parsed whole, as 4.4.
            Float ver = Float.parseFloat(version.substring(0, 3));
            if (ver >= 3.1f) {
                return true;
            } else {
                return false;
            }
        } else if (version != null && version.length() >= 1) {
            Float ver = Float.parseFloat(version);
            if (ver >= 3.1f) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static void setUserInt(String key, int value, Context context) {
        try {
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Returns false only when NetworkStateMonitor reports no connected network. Before returning
     * false it dispatches an ACTION_COMPLETED intent with BUNDLE ".NETWORK_CHECK" and RESULT_CODE
     * 600. Any exception counts as connected and returns true.
     */
    public static boolean checkNetwork(Context context) {
        try {
            NetworkStateMonitor networkStateMonitor = new NetworkStateMonitor(context);
            boolean connected = networkStateMonitor.hasAnyConnectedNetwork(context);
            if (!connected) {
                UpnsLogger.debug("checkNetwork", "Network Error: Not connected.");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("RESULT_CODE", "600");
                    // The message is wrapped in literal double quotes, so RESULT carries them
                    // inside the JSON string value.
                    obj.put("RESULT_MSG", "\"Network Error : Not Connected\"");
                    Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                    intent.putExtra("BUNDLE", ".NETWORK_CHECK");
                    intent.putExtra("RESULT", obj.toString());
                    PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
                    intent.putExtra("API_TYPE", pushConfig.getPushType());
                    dispatchAction(context, intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return true;
    }

    /**
     * Adds default receiver class names to receiverPaths. UPNS mode adds the service handler, FCM
     * and UPNS receivers, while FCM mode adds only the FCM receiver. Only missing keys are added,
     * so an entry put there earlier wins. Nothing is registered with LocalBroadcastManager here;
     * sendBroadcastForPath does that on first use.
     */
    private static void registerActionReceivers(Context context, boolean fcmProvider) {

        if (context == null) return;

        if (!fcmProvider) {
            //use upnc
            String[] keys = new String[]{"service-handler-path", "fcm-action-receiver-path", "upns-action-receiver-path"};
            String[] values = new String[]{
                    ServiceHandleReceiver.class.getCanonicalName()
                    , FcmActionReceiver.class.getCanonicalName()
                    , UpnsActionReceiver.class.getCanonicalName()
            };
            for (int ix = 0; ix < keys.length; ix++) {
                String key = keys[ix];
                if (!getReceiverPaths().containsKey(key)) {
                    getReceiverPaths().put(key, values[ix]);
                    DebugLog.verbose(values[ix]);
                }
            }

        } else {
            //use fcm
            String[] keys = new String[]{"fcm-action-receiver-path"};
            String[] values = new String[]{FcmActionReceiver.class.getCanonicalName()};
            for (int ix = 0; ix < keys.length; ix++) {
                String key = keys[ix];
                if (!getReceiverPaths().containsKey(key)) {
                    getReceiverPaths().put(key, values[ix]);
                    DebugLog.verbose(values[ix]);
                }
            }
        }

    }

    public static void setUserLong(String key, long value, Context context) {
        try {
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Accepts an intent only when its API_TYPE equals the configured push type, it carries a
     * BUNDLE extra and its action contains .ACTION_COMPLETED. A configured "UPNC" is compared as
     * "UPNS". Example: config "UPNC" with API_TYPE "UPNS" passes the first test, while API_TYPE
     * "GCM" against config "FCM" fails.
     */
    public static boolean isValidRegisterIntent(Intent intent, Context mContext) {
        UpnsLogger.debug("MainActivity", "[MainActivity] register action:: " + intent.getAction());
        if (mContext == null) return false;

        PushConfig pushConfig = PushHandler.getInstance().getPushConfig(mContext);
        DebugLog.debug(pushConfig.getPushType());
        String api_type = intent.getExtras().getString("API_TYPE");
        String pushType = pushConfig.getPushType();
        if (!TextUtils.isEmpty(pushType) && "UPNC".equals(pushType)) {
            pushType = "UPNS";
        }

        if (api_type != null && api_type.equals(pushType)) {
            if (intent.getStringExtra("BUNDLE") == null) {
                UpnsLogger.info("[MainActivity]", "Not Support Bundle ");
                return false;
            }
            if (!intent.getAction().contains(".ACTION_COMPLETED")) {
                UpnsLogger.info("[MainActivity]", "worng packege name");
                return false;
            }
            return true;
        } else {
            UpnsLogger.info("[MainActivity]", "worng push type");
            return false;
        }
    }

    /**
     * Registers one UPNS and one FCM receiver with LocalBroadcastManager, each for the package
     * name plus its action. Both are recorded in receiverMap under the keys sendBroadcastForPath
     * uses, so neither is registered twice.
     */
    private static void registerLocalReceivers(Context context) {
        if (context == null) return;

        BroadcastReceiver[] receivers = new BroadcastReceiver[]{new UpnsActionReceiver(), new FcmActionReceiver()};
        String[] actions = new String[]{".ACTION_UPNS", ".ACTION_GCM",};
        String[] paths = new String[]{"upns-action-receiver-path", "fcm-action-receiver-path",};
        for (int ix = 0; ix < 2; ix++) {
            BroadcastReceiver receiver = receivers[ix];
            IntentFilter filter = new IntentFilter();
            filter.addAction(context.getPackageName() + actions[ix]);
            if (!getReceiverMap().containsKey(paths[ix])) {
                DebugLog.info(receiver.getClass().getName() + "filter [" + filter.getAction(0) + "]");
                LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
                getReceiverMap().put(paths[ix], receiver);
            }

        }
    }

    public static void setUserString(String key, String value, Context context) {
        try {
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".USER_PUSH_CONFIG", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * With KEY_IS_SECURITY on, stores the DeviceKeyStore-encrypted key and value. If encryption
     * throws, whatever was already replaced is kept, so the key may be encrypted while the value
     * is not, or both may stay plain. memoryStorage is recreated if it has been set to null.
     */
    public static void putStringInMemory(Context context, String key, String value) {
        if (context == null) return;

        if (isSecurityEnabled(context)) {
            DeviceKeyStore deviceKeyStore = DeviceKeyStore.getInstance(context);
            try {
                key = deviceKeyStore.encrypt(key);
                value = deviceKeyStore.encrypt(value);
            } catch (Exception e) {
                UpnsLogger.debug("setStringToStorage", "setStringToStorage packge: " + " - key: " + key + " - value: " + value);
            }
            if (memoryStorage == null) {
                memoryStorage = new HashMap();
            }
            memoryStorage.put(key, value);
        } else {
            if (memoryStorage == null) {
                memoryStorage = new HashMap();
            }
            memoryStorage.put(key, value);
        }
    }

    /**
     * Removes one level of string escaping, so that a JSON object embedded as a quoted string
     * becomes a real object. Escaped \n and \r are swapped for placeholders, every other backslash
     * is removed, the quotes before { and after } are dropped, and the placeholders are turned
     * back. Worked case: {"a":"{\"b\":1}"} becomes {"a":"{"b":1}"} and then {"a":{"b":1}}. Input
     * that already contains the placeholder text is turned into \n or \r as well.
     */
    public static String cleanJsonString(String str) {
        str = str.replace("\\n", "^$n^!");
        str = str.replace("\\r", "^$r^!");
        str = str.replace("\\", "");
        str = str.replace("\"{", "{");
        str = str.replace("}\",", "},");
        str = str.replace("}\"", "}");
        str = str.replace("^$n^!", "\\n");
        str = str.replace("^$r^!", "\\r");
        return str;
    }

    /**
     * Initializes PushHandler when it has no config yet, then checks the stored tokens. In mode
     * "ALL" the type passed is just "ALL", which hasRequiredTokens ignores in that mode.
     */
    public static boolean isRegistrationReady(Context context) {
        if (context == null) return false;

        if (PushHandler.getInstance().getPushConfig(context) == null) {
            PushHandler.getInstance().initialize(context);
        }

        String type = "ALL";
        if (!PushHandler.getInstance().getPushConfig(context).getPushMode().equals("ALL")) {
            type = PushHandler.getInstance().getPushConfig(context).getPushType();
        }

        return hasRequiredTokens(context, type);
    }

    /**
     * Derives a name-based version 3 UUID from the UTF-8 bytes of Settings.Secure.ANDROID_ID, so
     * the same ANDROID_ID always gives the same UUID. It differs from createDeviceUuid only by the
     * null check and the log line.
     */
    public static String createMobileDeviceUuid(Context context) {

        if (context == null) return "";

        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceUuid = UUID.nameUUIDFromBytes(android_id.getBytes(StandardCharsets.UTF_8)).toString();
        DebugLog.info("createMobileDeviceUUID: " + deviceUuid);
        return deviceUuid;
    }

    /**
     * CUID is always required. In push mode ALL, all three values must be set and pushType is
     * ignored. Otherwise the types "GCM" and "FCM" check GCM_PSID; every other type checks
     * UPNS_PSID.
     */
    public static boolean hasRequiredTokens(Context context, String pushType) {

        if (context == null) return false;

        String cuid = PushUtils.getStringConfig("CUID", context, "");
        String upns_psid = PushUtils.getStringConfig("UPNS_PSID", context, "");
        String gcm_psid = PushUtils.getStringConfig("GCM_PSID", context, "");

        if (PushHandler.getInstance().getPushConfig(context).getPushMode().equals("ALL")) {
            return !cuid.equals("") && !upns_psid.equals("") && !gcm_psid.equals("");
        } else {
            // Worked case for a mode other than ALL: type "FCM" needs CUID and GCM_PSID, while
            // type "UPNS", "UPNC" or any other type needs CUID and UPNS_PSID.
            if (pushType.equals("GCM") || pushType.equals("FCM")) {
                return !cuid.equals("") && !gcm_psid.equals("");
            } else {
                return !cuid.equals("") && !upns_psid.equals("");
            }
        }
    }

    /**
     * The toast is posted to the main looper, so this can be called from any thread and returns
     * at once.
     */
    public static void showTokenFailureToast(Context context) {

        if (context == null) return;

        // Shown only when KEY_IS_TOKEN_ACQUIRE_INFO is true; the flag defaults to false.
        if (PushUtils.getBooleanConfig("KEY_IS_TOKEN_ACQUIRE_INFO", context, false)) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Failed to acquire fcm token", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Gives the same UUID as createMobileDeviceUuid but has no null check, so a null context
     * throws.
     */
    public static String createDeviceUuid(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceUuid = UUID.nameUUIDFromBytes(android_id.getBytes(StandardCharsets.UTF_8)).toString();
        return deviceUuid;
    }

    /**
     * Opens the asset and closes it at once. Any failure, including a missing file, means false.
     * Nested paths work here, unlike in hasAsset.
     */
    public static boolean isAssetExists(Context ctx, String assetFileName) {
        AssetManager assets = ctx.getAssets();
        boolean _retVal = true;
        try {
            InputStream in = assets.open(assetFileName, AssetManager.ACCESS_BUFFER);
            in.close();
        } catch (Exception e) {
            _retVal = false;
        }
        return _retVal;
    }

    /**
     * Gives the same result as createDeviceUuid; getDeviceId calls it in kids mode.
     */
    public static String createDeviceUuidCopy(Context context) {

        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceUuid = UUID.nameUUIDFromBytes(android_id.getBytes(StandardCharsets.UTF_8)).toString();
        return deviceUuid;
    }

    /**
     * Maps each seqNo to the api type that reached isFirstReceive first, kept in memory only.
     * putIfAbsent makes the claim atomic when UPNS and FCM threads race on the same number.
     */
    private static final ConcurrentHashMap<String, String> firstCallers = new ConcurrentHashMap<>();


    /**
     * Decides whether a message seqNo should be handled across the UPNS and FCM channels. An empty
     * seqNo or "0" is rejected, and MULTI_ALL_DATA accepts everything. Otherwise the first caller
     * for a seqNo in this process claims it, and a later caller for the same seqNo gets false. The
     * claimer also gets false if either stored list already has the seqNo. A true result does not
     * record the seqNo.
     */
    public static boolean isFirstReceive(Context context, String seqNo, String apiType) {
        boolean result = false;
        // Read before the null check; getUserBoolean catches a null context and returns false.
        boolean isMultiAllData = getUserBoolean("MULTI_ALL_DATA", context, false);

        // 기본 유효성 검사
        if (context == null || TextUtils.isEmpty(seqNo) || seqNo.equals("0")) {
            return false;
        }

        if (isMultiAllData) {
            return true;

        }

        //FCM과 UPNS 중 먼저 호출된 곳 기록
        String currentCaller = firstCallers.putIfAbsent(seqNo, apiType);
        if (currentCaller == null) {
            Log.d("isFirstReceive", "First caller: " + apiType + " for seqNo: " + seqNo);
        } else {
            Log.d("isFirstReceive", "Already called by: " + currentCaller + " for seqNo: " + seqNo);
            return false;
        }

        String storedFcm = getStringConfig("KEY_FCM_SEQNOS", context, "");
        String storedUpns = getStringConfig("KEY_UPNS_SEQNOS", context, "");

        try {
            JSONArray fcmArray = storedFcm.isEmpty() ? null : new JSONArray(storedFcm);
            String[] upnsArray = storedUpns.isEmpty() ? new String[0] : storedUpns.split(",");

            // apiType is compared ignoring case. Any value other than upns or fcm still claims the
            // seqNo above but returns false.
            if ("upns".equalsIgnoreCase(apiType)) {
                boolean upnsDup = containsSeqNo(seqNo, upnsArray);
                boolean fcmDup = containsFcmSeqNo(seqNo, fcmArray);

                // Worked case for UPNS: seqNo "42" in neither list returns true. In the UPNS list
                // only, the list is saved again and false is returned. In the FCM list, the result
                // is false whatever the UPNS list holds.
                if (!upnsDup && !fcmDup) {
                    result = true;
                } else if (upnsDup && !fcmDup) {
                    // saveUpnsSeqNo leaves a number that is already present where it is, so this
                    // only writes the same list back.
                    saveUpnsSeqNo(context, seqNo);
                    result = false;
                } else {
                    result = false;
                }

            } else if ("fcm".equalsIgnoreCase(apiType)) {
                boolean fcmDup = containsFcmSeqNo(seqNo, fcmArray);
                boolean upnsDup = containsSeqNo(seqNo, upnsArray);

                if (!fcmDup && !upnsDup) {
                    result = true;
                } else if (fcmDup && !upnsDup) {
                    // saveFcmSeqNo moves the entry to the front with a fresh time, so its 24-hour
                    // window starts again.
                    saveFcmSeqNo(context, seqNo);
                    result = false;
                } else {
                    result = false;
                }
            }

        } catch (Exception e) {
            // A parse error in either stored list leaves the result false, and the seqNo stays
            // claimed in firstCallers.
            Log.e("isFirstReceive", "Error checking seqNo: " + e.getMessage(), e);
        }

        return result;

    }

    /**
     * Returns ANDROID_ID as it is, without hashing; getDeviceId uses it for device type
     * "mobile_old".
     */
    public static String createMobileDeviceUuidOld(Context context) {

        if (context == null) return "";

        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceUuid = android_id;
        DebugLog.info("createMobileDeviceUUID_OLD: " + deviceUuid);
        return deviceUuid;
    }

    /**
     * The flag is stored as a string. " TRUE " is trimmed and lower-cased to true, while an empty
     * or missing value, or anything other than "true", gives false.
     */
    public static boolean isKidsMode(Context context) {
        String isKidsStr = getStringConfig("KEY_IS_FOR_KIDS", context, "false");
        if (TextUtils.isEmpty(isKidsStr)) {
            return false;
        }
        return Boolean.parseBoolean(isKidsStr.toLowerCase().trim());
    }

    /**
     * Combines part of the ANDROID_ID UUID with part of the STB id. The static stbId is used
     * first, with the stored STB_ID as fallback. Returns "" when no STB id exists or a substring
     * is out of range.
     */
    public static String createStbDeviceUuid(Context context) {
        if (context == null) return "";

        String stbId = PushUtils.stbId;
        if (TextUtils.isEmpty(stbId)) {
            stbId = getStringValue("STB_ID", context);
        }

        if (TextUtils.isEmpty(stbId)) {
            return "";
        }

        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        DebugLog.info("#######################################################");
        DebugLog.info("createStbDeviceUUID: androidId:: " + android_id);
        String deviceUuid;
        try {
            deviceUuid = UUID.nameUUIDFromBytes(android_id.getBytes(StandardCharsets.UTF_8)).toString();
            if (!TextUtils.isEmpty(stbId)) {
                // Worked case: for UUID "123e4567-e89b-12d3-a456-426614174000", substring(9, 18)
                // is "e89b-12d3", which gives "e89b12d3". An STB id of "X0123456789ABCD" adds
                // characters 1 to 13, "0123456789ABC", for "e89b12d30123456789ABC". An STB id
                // shorter than 14 characters throws, and the method returns "".
                deviceUuid = deviceUuid.substring(9, 18).replace("-", "") + stbId.substring(1, 14).replace("-", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        DebugLog.info("createStbDeviceUUID: deviceUuid+stbId:: " + deviceUuid);
        DebugLog.info("#######################################################");
        return deviceUuid;

    }

    /**
     * Looks only at the "message" entry of the data payload. Returns true if it contains
     * "DOZ_DUMMY", or contains both "appid" and "seqno". These are plain substring tests on the
     * raw text, so the words count wherever they appear.
     */
    public static boolean isMorpheusPush(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("message");
        boolean flag = false;

        try {
            if (!TextUtils.isEmpty(message)) {
                if (message.contains("DOZ_DUMMY")) {
                    flag = true;
                } else if (message.contains("appid") && message.contains("seqno")) {
                    flag = true;
                }
            }
        } catch (Exception e) {
        }
        if (flag) {
            DebugLog.info("morpheus push : " + flag);
        }
        return flag;
    }

    /**
     * One-time upgrade of PUSH_CONFIG_40 that runs only with KEY_IS_SECURITY on. When
     * ENCRYPT_VERSION is below 1 and the file is not empty, each listed key with a non-empty
     * string is rewritten under its encrypted name with an encrypted value, and the plain entry is
     * removed. ENCRYPT_VERSION then becomes 1. All changes go into one editor committed at the
     * end, so if anything throws nothing is written and the next call tries again.
     */
    public static void migrateEncryptedPrefs(Context context) {
        if (context == null) return;

        if (!isSecurityEnabled(context)) return;

        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
        DeviceKeyStore deviceKeyStore = DeviceKeyStore.getInstance(context);
        Map<String, ?> all = sharedPreferences.getAll();

        final String[] KEYSET = new String[]{
                "CUID",
                "CNAME",
                "UPNS_PSID",
                "GCM_PSID",
                "DEVICE_ID",
                "KEY_DUMY",
                "RECEIVER_SERVER_URL",
                "UPNS_SERVER_URL",
        };
        try {
            int enVersion = sharedPreferences.getInt("ENCRYPT_VERSION", 0);
            // Keys not in the list stay plain, and getStringConfig still finds them through its
            // plain-key fallback.
            if ((enVersion < 1 && all != null && all.size() > 0)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                for (int ix = 0; ix < KEYSET.length; ix++) {
                    String key = KEYSET[ix];
                    String value = sharedPreferences.getString(key, "");
                    if (!TextUtils.isEmpty(value)) {
                        editor.putString(deviceKeyStore.encrypt(key), deviceKeyStore.encrypt(value));
                        editor.remove(key);
                    }
                }
                editor.putInt("ENCRYPT_VERSION", 1);
                editor.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer division truncates to whole hours before the comparison. Worked case for hour 24:
     * 86,399,999 ms ago gives 23 and false, while 86,400,000 ms ago gives 24 and true. A checkTime
     * of 0 gives the full epoch age in hours, which fits in an int, so it counts as expired.
     */
    public static boolean isTimeExpired(int hour, long checkTime) {
        int duration = (int) ((System.currentTimeMillis() - checkTime) / 1000 / 60 / 60);
        return duration >= hour;
    }

    /**
     * Order of precedence: PACKAGE_NAME_REPLACE, the stored PACKAGE_NAME, PackageNameProvider,
     * then the manifest project id. A result from the last two is saved as PACKAGE_NAME, so later
     * calls find it stored. An empty result is saved too, and the chain runs again on the next
     * call.
     */
    public static String getPackageNameSetting(Context context) {
        String packageName = getStringValue("PACKAGE_NAME_REPLACE", context);
        if (TextUtils.isEmpty(packageName)) {
            packageName = getStringValue("PACKAGE_NAME", context);
            if (TextUtils.isEmpty(packageName)) {
                packageName = PackageNameProvider.getPackageName(context);
                if (TextUtils.isEmpty(packageName)) {
                    packageName = readManifestProjectId(context);
                }
                setStringConfig("PACKAGE_NAME", packageName, context);
            }
        }
        return packageName;
    }

    public static boolean isRefreshTokenRegist(Context context) {
        return getBooleanConfig("KEY_REFRESH_TOKEN_REGIST", context, false);
    }

    // Reads the project-id (or app-id) from the manifest asset; an ".enc" variant is decrypted first.
    public static String readManifestProjectId(Context context) {
        String path = "res/Manifest.xml";
        String projectId = "";
        InputStream stream = null;
        try {
            // KEY_MANIFEST_FILE in USER_PUSH_CONFIG can point to another asset; it defaults to
            // res/Manifest.xml.
            String manifestFile = getUserString("KEY_MANIFEST_FILE", context, "res/Manifest.xml");
            if (!TextUtils.isEmpty(manifestFile)) {
                path = manifestFile;
            }
            // This checks the assets at this path. Only when such an asset exists is the ".enc"
            // asset opened.
            if (!isAssetExists(context, path + ".enc")) {
                stream = context.getAssets().open(path);
            } else {
                stream = context.getAssets().open(path + ".enc", AssetManager.ACCESS_STREAMING);
                // Without KEY_INDEX in the encrypted store, the plain asset is opened instead. If
                // the plain asset is missing as well, this throws and the method returns "".
                String index = getStringSecure("KEY_INDEX", context, "");
                if (index.equals("")) {
                    stream.close();
                    stream = context.getAssets().open(path);
                } else {
                    // DeviceKeyStore is constructed with the index before the static readDecrypted
                    // call; the new object is not kept.
                    new DeviceKeyStore(context, index);
                    byte[] bytes = DeviceKeyStore.readDecrypted(stream);
                    if (stream != null) {
                        stream.close();
                    }
                    // The decrypted bytes replace the stream, so the parser below reads either
                    // source the same way. The finally block closes whichever stream is current.
                    stream = new ByteArrayInputStream(bytes);
                }
            }

            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(stream));
            document.getDocumentElement().normalize();

            try {
                NodeList nodes = document.getElementsByTagName("project-id");
                if (nodes != null && nodes.item(0) != null) {
                    // Takes the text of the first child of the first project-id element. An empty
                    // element has no child, so this throws, the error is ignored and projectId
                    // stays "", which sends the lookup on to app-id.
                    projectId = nodes.item(0).getChildNodes().item(0).getNodeValue();
                    DebugLog.info("project id : " + projectId);
                }
            } catch (Exception e) {
            }

            if (TextUtils.isEmpty(projectId)) {
                try {
                    NodeList nodes = document.getElementsByTagName("app-id");
                    if (nodes != null && nodes.item(0) != null) {
                        projectId = nodes.item(0).getChildNodes().item(0).getNodeValue();
                        DebugLog.info("app id : " + projectId);
                    }
                } catch (Exception e) {
                }
            }

            if (TextUtils.isEmpty(projectId)) {
                DebugLog.error("project number or app-id is empty");
                // Shown as a long toast on the main thread after 100 ms, while the method returns
                // "" at once.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "project number or app-id is empty", Toast.LENGTH_LONG).show();
                    }
                }, 100L);
            }
        } catch (SAXException | IOException | ParserConfigurationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return projectId;
    }

    /**
     * Trims each stored item before comparing, so " 7" matches "7". hasUpnsSeqNo compares without
     * trimming.
     */
    private static boolean containsSeqNo(String seq, String[] storedArray) {
        for (String item : storedArray) {
            if (item != null && item.trim().equals(seq)) return true;
        }
        return false;
    }

    /**
     * In push mode ALL with a register type other than "user", a type of "FCM" returns "GUEST".
     * Every other case returns the stored CUID, or the cuid argument when none is stored.
     */
    public static String getCuidOrGuest(Context context, String cuid, String type) {
        PushConfig struPushInfo = PushHandler.getInstance().getPushConfig(context);
        if (struPushInfo.getPushMode().equals("ALL")) {
            if (!struPushInfo.getRegisterType().equals("user")) {
                if (type.equals("FCM") || type.equals("FCM")) {
                    return "GUEST";
                }
            } else {
                return PushUtils.getStringConfig("CUID", context, cuid);
            }
        }
        return PushUtils.getStringConfig("CUID", context, cuid);
    }

    /**
     * A null array means nothing is stored. getString("id") throws for an entry without an id,
     * which ends the scan with false even if a later entry matches.
     */
    private static boolean containsFcmSeqNo(String seq, JSONArray array) {
        if (array == null) return false;
        try {
            for (int ix = 0; ix < array.length(); ix++) {
                JSONObject obj = array.getJSONObject(ix);
                if (obj.getString("id").equals(seq)) return true;
            }
        } catch (Exception e) {
            Log.e("isSeqNoInFcmArray", "Error parsing FCM array: " + e.getMessage(), e);
        }
        return false;
    }

    /**
     * Kids mode returns the ANDROID_ID UUID and stores nothing. Otherwise a stored DEVICE_ID wins.
     * If it is empty, an id is made according to the device type and saved, so later calls return
     * the saved value.
     */
    public static String getDeviceId(Context context) {
        if (context == null) return "";

        if (isKidsMode(context)) {
            return createDeviceUuidCopy(context);
        }

        PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
        String pt = pushConfig.getDeviceType();
        String deviceId = getStringValue("DEVICE_ID", context);
        if (TextUtils.isEmpty(deviceId)) {
            if (pt.equals("mobile")) {
                // Both branches give the same UUID from ANDROID_ID; createMobileDeviceUuid also
                // logs it.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                    deviceId = createMobileDeviceUuid(context);
                } else {
                    deviceId = createDeviceUuid(context);
                }
            } else if (pt.equals("mobile_old")) {
                deviceId = createMobileDeviceUuidOld(context);
            } else if (pt.equals("stb")) {
                // For "stb" the value is the in-memory stbDeviceId set by saveCustomerInfo, and it
                // is saved as DEVICE_ID like the others.
                deviceId = getStbDeviceId();
            } else {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                    deviceId = createMobileDeviceUuid(context);
                } else {
                    deviceId = createDeviceUuid(context);
                }
            }
            PushUtils.setStringConfig("DEVICE_ID", deviceId, context);
        }
        DebugLog.info("getDeviceId: " + deviceId);
        return deviceId;
    }

    /**
     * Requires a version strictly greater than 4. "4.0" and "4.0EE", which is mapped to "4.0",
     * give false, and "4.1" gives true. A null or non-numeric version is caught and gives false.
     */
    public static boolean isVersionAbove4(Context context) {
        if (context == null) {
            return false;
        }

        try {
            PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
            String uhdVer = pushConfig.getVersion();
            if ("4.0EE".equals(uhdVer)) {
                uhdVer = "4.0";
            }
            double ver = Double.parseDouble(uhdVer);
            return ver > 4;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when the top task belongs to another app, when getTopPackageName returns "" or
     * when anything throws.
     */
    public static boolean isTopAppPackage(Context context) {
        boolean isTopApp = false;
        try {
            isTopApp = getTopPackageName(context).equals(context.getPackageName());
        } catch (Exception e) {

        }
        return isTopApp;
    }

    /**
     * Returns the versionName from PackageManager, or "UNKNOWN" when this package cannot be found.
     */
    public static String getVersionName(Context context) {

        String currentVersion;
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            currentVersion = "UNKNOWN";
        }
        return currentVersion;
    }

    /**
     * Read-only check of KEY_FCM_SEQNOS. A seqNo of "0", an empty seqNo and a null context give
     * false, and entries that are not objects are skipped through optJSONObject. Unlike
     * saveFcmSeqNo it ignores the 24-hour age, so an expired entry that has not been pruned yet
     * still counts.
     */
    public static boolean hasFcmSeqNo(Context context, String seqNo) {

        if (context == null) {
            return false;
        }

        boolean hasSeqNos = false;
        if (!TextUtils.isEmpty(seqNo) && !seqNo.equals("0")) {
            String seqNos = getStringConfig("KEY_FCM_SEQNOS", context, "");

            try {
                if (!TextUtils.isEmpty(seqNos)) {
                    JSONArray seqIdArr = new JSONArray(seqNos);

                    for (int ix = 0; ix < seqIdArr.length(); ix++) {
                        final JSONObject jsonObject = seqIdArr.optJSONObject(ix);
                        if (jsonObject != null) {
                            String value = jsonObject.optString("id");
                            if (seqNo.equals(value)) {
                                hasSeqNos = true;
                                break;
                            }
                        }

                    }
                } else {
                    hasSeqNos = false;
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        return hasSeqNos;
    }

    /**
     * Returns true when the key is unset, or when getBooleanConfig throws, for example because
     * there is no PushConfig.
     */
    public static boolean getBooleanOrTrue(String key, Context context) {
        boolean value = true;
        try {
            value = getBooleanConfig(key, context, true);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return value;
    }

    /**
     * Matches exactly against the comma-separated list, without trimming. A seqNo of "0" or an
     * empty seqNo is never found.
     */
    public static boolean hasUpnsSeqNo(Context context, String seqNo) {
        if (context == null) return false;

        boolean hasSeqNos = false;

        if (!TextUtils.isEmpty(seqNo) && !seqNo.equals("0")) {
            String seqNos = getStringConfig("KEY_UPNS_SEQNOS", context, "");
            try {

                if (!TextUtils.isEmpty(seqNos)) {
                    String[] arrayList = seqNos.split(",");
                    ArrayList<String> seqNoList = new ArrayList<>(Arrays.asList(arrayList));
                    hasSeqNos = seqNoList.contains(seqNo);
                }

            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        return hasSeqNos;
    }

    /**
     * Boolean reader with the shared store choice. Its values are not passed through
     * DeviceKeyStore.
     */
    public static boolean getBooleanConfig(String key, Context context, boolean defaultValue) {
        boolean isSec = getUserBoolean("KEY_IS_ENCRYPTION", context, true);
        if (!isSec) {
            return getUserBoolean(key, context, defaultValue);
        } else {
            PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
            if (!pushConfig.usePlainPreferences() && isSec) {
                return getBooleanSecure(key, context, defaultValue);
            } else {
                try {
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
                    if (sharedPreferences.contains(key)) {
                        return sharedPreferences.getBoolean(key, defaultValue);
                    } else {
                        return getPushConfigPrefs(context).getBoolean(key, defaultValue);
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                    return defaultValue;
                }

            }
        }
    }

    /**
     * Reads KEY_IS_SECURITY through getBooleanConfig with true as the default, so DeviceKeyStore
     * encryption in plain mode stays on unless the flag is stored as false.
     */
    private static boolean isSecurityEnabled(Context context) {
        boolean flag = false;
        flag = getBooleanConfig("KEY_IS_SECURITY", context, true);
        return flag;
    }

    /**
     * Encrypted-store reader for booleans. It falls back to USER_PUSH_CONFIG on the same three
     * failures as the other Secure readers.
     */
    public static boolean getBooleanSecure(String key, Context context, boolean defValue) {
        boolean value = defValue;
        try {
            MasterKey masterKey = new MasterKey.Builder(context,
                    "_androidx_security_master_key_")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            SharedPreferences securePref = EncryptedSharedPreferences.create(
                    context,
                    context.getPackageName() + ".security_mobile_config",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            value = securePref.getBoolean(key, defValue);
        } catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
            Log.d("getBoolSecStorage", key + ", " + e);
            value = getUserBoolean(key, context, defValue);
        }

        return value;
    }

    public static String getEmptyValue(Context context) {
        String value = "";
        return value;
    }

    /**
     * Returns 0 for unset keys and for any exception from getIntConfig.
     */
    public static int getIntSafe(String key, Context context) {
        int value = 0;
        try {
            return getIntConfig(key, context, 0);
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        return value;
    }

    /**
     * Looks at no more than 100 running services and matches the class name exactly against
     * UPNSConnectService within this package.
     */
    public static boolean isUpnsServiceRunning(Context context) {
        boolean isServiceRunning = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(100);
            for (int ix = 0; ix < list.size(); ix++) {
                ActivityManager.RunningServiceInfo info = list.get(ix);
                if (info.service.getPackageName().equals(context.getPackageName())
                        && info.service.getClassName().equals(UPNSConnectService.class.getName())) {
                    isServiceRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        return isServiceRunning;
    }

    /**
     * Hands the callback a token asynchronously: the current Firebase token on success, or the
     * stored FCM_NEW_TOKEN when the task fails. Task listeners added without an executor run on
     * the main thread, so the callback code runs there, outside any try block of the caller. If
     * getInstance or getToken throws, the fallback is delivered synchronously from the catch.
     */
    public static void fetchFcmToken(Context context, TokenCallback callback) {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (task != null && task.isSuccessful()) {
                                DebugLog.debug(task.getResult());
                                callback.onToken(task.getResult());
                            } else {
                                callback.onToken(getStringValue("FCM_NEW_TOKEN", context));
                            }
                        }
                    });
        } catch (Exception e) {
            // Without FCM the token it last handed to onNewToken is used.
            e.printStackTrace();
            callback.onToken(getStringValue("FCM_NEW_TOKEN", context));
        }
    }

    /**
     * A null pushType throws. "UPNS" and "UPNC" both count as UPNS.
     */
    public static boolean isUpnsType(String pushType) {
        return pushType.equals("UPNS") || pushType.equals("UPNC");
    }

    /**
     * Returns the package of the top activity of the first running task, or "" if there is none or
     * the call throws.
     */
    public static String getTopPackageName(Context context) {
        String packageName = "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // get the info from the currently running task
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = null;
            if (taskInfo.size() > 0) {
                componentInfo = taskInfo.get(0).topActivity;
            }
            if (componentInfo != null) {
                packageName = componentInfo.getPackageName();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return packageName;
    }

    /**
     * Reads the whole file as text in 1024-character chunks; an IOException goes to the caller.
     */
    private static String readFileText(String filePath) throws IOException {
        final int BUFFER_SIZE = 1000;
        char[] buff = new char[1024];
        int length = 0;
        StringBuffer strBuff = new StringBuffer(BUFFER_SIZE);
        BufferedReader bufferedreader = new BufferedReader(new FileReader(filePath));
        while ((length = bufferedreader.read(buff)) != -1) {
            strBuff.append(String.valueOf(buff, 0, length));
        }
        bufferedreader.close();

        return strBuff.toString();
    }

    /**
     * Runs on the AsyncTask thread pool. It initializes PushHandler, stops when CUID is empty,
     * initializes Firebase and fetches the token. The callback re-registers only when a GCM_PSID
     * is already stored and the new token differs from it; a first token is not stored here.
     * Failures in the fetch path are logged, uploaded when broadcastFcm is set, and shown as a
     * toast if KEY_IS_TOKEN_ACQUIRE_INFO is on.
     */
    public static void refreshToken(Context context) {
        if (context == null) return;

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Log.d("Push Utils", "new Token");
                try {
                    PushHandler.getInstance().initialize(context);
                    // Cuid 값이 IS_NULL 이면.
                    if (TextUtils.isEmpty(PushUtils.getStringValue("CUID", context))) {
                        DebugLog.error("CUID IS NULL");
                        return null;
                    }
                    FirebaseApp.initializeApp(context);
                    fetchFcmToken(context, new TokenCallback() {
                        @Override
                        public void onToken(String token) {
                            // An empty token ends processing here, after a log upload when
                            // broadcastFcm is set.
                            if (TextUtils.isEmpty(token)) {
                                if (broadcastFcm) {
                                    AppLogUploader.getInstance(context).uploadAppLog(DebugLog.buildLog("gcm token is null"));
                                }
                                DebugLog.debug("Refreshed token: " + token);
                                return;
                            }
                            DebugLog.debug("Refreshed token: " + token);
                            String oldPsid = PushUtils.getStringConfig("GCM_PSID", context, "");
                            if (!TextUtils.isEmpty(oldPsid) && oldPsid.equals(token)) {
                                DebugLog.error("TOKEN IS SAME");
                                return;
                            }

                            PushConfig pushConfig = PushManager.getInstance().getPushConfig(context);
                            if (pushConfig == null) return;

                            if (!TextUtils.isEmpty(token)) {
                                // Only an existing registration is updated. With no GCM_PSID
                                // stored, the token is not saved and nothing is sent.
                                if (TextUtils.isEmpty(PushUtils.getStringValue("GCM_PSID", context))) {
                                    DebugLog.info("old psid : " + PushUtils.getStringValue("GCM_PSID", context));
                                    return;
                                }
                            } else {
                                if (broadcastFcm) {
                                    AppLogUploader.getInstance(context).uploadAppLog(DebugLog.buildLog("gcm goken is null"));
                                }
                            }

                            // The token is saved before registering. A failed registration still
                            // leaves the new token as GCM_PSID, and a later call with the same
                            // token returns at the TOKEN IS SAME check.
                            PushUtils.setStringConfig("GCM_PSID", token, context);

                            ClientInfo Info = new ClientInfo();
                            Info.setLoginType(PushUtils.getStringConfig("CUID", context, "GUEST"));
                            Info.setUserType(PushUtils.getStringConfig("CNAME", context, "GUEST"));
                            // In push mode ALL with register type "device", the login and user
                            // type sent are both "GUEST", whatever is stored.
                            if (PushManager.getInstance().getPushConfig(context).getPushMode().equals("ALL") && pushConfig.getRegisterType().trim().equals("device")) {
                                Info.setLoginType("GUEST");
                                Info.setUserType("GUEST");
                            }
                            Info.setUserId(PushUtils.getPackageNameSetting(context));
                            Info.setPassword(PushUtils.getDeviceId(context));
                            Info.setPushType("GCM");
                            Info.setDeviceToken(token);
                            // There are three paths. MULTI mode registers the service and user
                            // again through PushManager. If the last PushHandler operation was a
                            // register, registService reports .REG_PUSHSERVICE. Otherwise
                            // onPushInfoUpdate reports .REG_SERVICE_AND_USER. Both reports go out
                            // through dispatchAction as ACTION_COMPLETED intents with API_TYPE
                            // "GCM".
                            if (PushHandler.getInstance().getPushConfig(context).getPushMode().equals("MULTI")) {
                                String cuid = PushUtils.getStringConfig("CUID", context, "GUEST");
                                String cname = PushUtils.getStringConfig("CNAME", context, "GUEST");
                                PushManager.getInstance().registerServiceAndUser(context, cuid, cname);
                            } else if (PushHandler.lastType == PushHandler.TYPE_REGISTER) {
                                new PushRegistrar() {

                                    @Override
                                    public void onResult(Map<String, String> map) {
                                        UpnsLogger.debug("GCMInstanceIDListenerService", "[GCMInstanceIDListenerService] task Completed! taskNo : " + map.toString());
                                        Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                                        intent.putExtra("API_TYPE", "GCM");
                                        intent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
                                        intent.putExtra("RESULT", map.toString());
                                        PushUtils.dispatchAction(context, intent);
                                    }
                                }.registService(context, Info);
                            } else {
                                new PushRegistrar() {

                                    @Override
                                    public void onResult(Map<String, String> map) {
                                        DebugLog.info("GCMInstanceIDListenerService" + "[GCMInstanceIDListenerService] task Completed! taskNo : " + map.toString());
                                        Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                                        intent.putExtra("API_TYPE", "GCM");
                                        intent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
                                        intent.putExtra("RESULT", map.toString());
                                        PushUtils.dispatchAction(context, intent);
                                    }
                                }.onPushInfoUpdate(context, Info);

                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    if (broadcastFcm) {
                        AppLogUploader.getInstance(context).uploadAppLog(DebugLog.logException(e));
                    }
                    showTokenFailureToast(context);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    /**
     * Int reader with the shared store choice, matched by setIntConfig.
     */
    public static int getIntConfig(String key, Context context, int defaultValue) {
        boolean isSec = getUserBoolean("KEY_IS_ENCRYPTION", context, true);
        if (!isSec) {
            return getUserInt(key, context, defaultValue);
        } else {
            PushConfig pushConfig = PushHandler.getInstance().getPushConfig(context);
            if (!pushConfig.usePlainPreferences() && isSec) {
                return getIntSecure(key, context, defaultValue);
            } else {
                try {
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getPackageName() + ".PUSH_CONFIG_40", Context.MODE_MULTI_PROCESS);
                    if (sharedPreferences.contains(key)) {
                        return sharedPreferences.getInt(key, defaultValue);
                    } else {
                        return getPushConfigPrefs(context).getInt(key, defaultValue);
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                    return defaultValue;
                }
            }
        }
    }

    /**
     * Returns the list previously stored for the action, or null.
     */
    public static List<BroadcastReceiver> putLocalReceivers(String action, List<BroadcastReceiver> receivers) {
        return localReceivers.put(action, receivers);
    }

    /**
     * Encrypted-store reader for ints. It falls back to USER_PUSH_CONFIG on the same three
     * failures as the other Secure readers.
     */
    public static int getIntSecure(String key, Context context, int defValue) {
        int value = defValue;
        try {
            MasterKey masterKey = new MasterKey.Builder(context,
                    "_androidx_security_master_key_")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            SharedPreferences securePref = EncryptedSharedPreferences.create(
                    context,
                    context.getPackageName() + ".security_mobile_config",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            value = securePref.getInt(key, defValue);
        } catch (GeneralSecurityException | IOException | NoClassDefFoundError e) {
            Log.d("getIntSecStorage", key + ", " + e);
            value = getUserInt(key, context, defValue);
        }

        return value;
    }

    /**
     * Replaces any class-name list for the action. sendLocalBroadcast reads it only while no
     * receivers are cached for that action.
     */
    public static void putLocalPaths(String action, ArrayList<String> paths) {
        localPaths.put(action, paths);
    }

    /**
     * Returns true once more than 86,400,000 ms, which is 24 hours, have passed since the time
     * saveTimestamp stored under key. An unset key reads as 0 and so counts as expired, while a
     * stored time in the future does not.
     */
    public static boolean isTokenExpired(Context context, String key) {
        boolean result = false;

        if (context == null) {
            return false;
        }

        long saveTime = getLongConfig(key, context, 0);
        if ((System.currentTimeMillis()) > (saveTime + 86400000L)) {
            result = true;
        }
        return result;
    }

    /**
     * Delivers through LocalBroadcastManager to receivers whose classes were given by
     * putLocalPaths for this action suffix. On the first call it creates each class by reflection,
     * registers it for the package name plus action and caches the list, so later calls reuse it.
     * If no paths were put for the action, the loop throws, the catch logs it and false is
     * returned.
     */
    public static boolean sendLocalBroadcast(Context context, String action, Intent intent) {

        if (context == null) return false;

        try {
            //수신 가능한 LocalBroadcast가 없으면 Brodacast
            PushConfig pushConfig = PushManager.getInstance().getPushConfig(context);

            List<String> path = getLocalPaths(action);
            List<BroadcastReceiver> receiverList = getLocalReceivers(action);
            if (receiverList == null) {
                receiverList = new ArrayList<>();
            }
            DebugLog.verbose("localpath : " + path);
            DebugLog.verbose("action : " + action);
            if (receiverList.size() <= 0) {
                for (String s : path) {
                    try {
                        final Class<?> clazz = Class.forName(s);
                        // newInstance needs a public no-argument constructor. Reflection failures
                        // other than ClassNotFoundException are not caught here and end the whole
                        // method through the outer catch.
                        BroadcastReceiver receiver = (BroadcastReceiver) clazz.newInstance();
                        if (!receiverList.contains(receiver)) {
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(context.getPackageName() + action);
                            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
                            DebugLog.info(receiver.getClass().getName());
                            receiverList.add(receiver);
                            putLocalReceivers(action, receiverList);
                        }
                    } catch (ClassNotFoundException e) {
                        DebugLog.error("wrong localpath & fail : " + s);
                    }
                }
            }

            if (receiverList.size() > 0) {
                DebugLog.info("send localbroadcast data");
                // The LOCAL_BROADCAST extra is added to the caller's intent object, so a later
                // system broadcast of the same intent carries it too.
                intent.putExtra("LOCAL_BROADCAST", "TRUE");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return true;
            } else {
                // For ACTION_COMPLETED, false tells dispatchAction to fall back to
                // LocalBroadcastManager. Other actions are sent back through dispatchAction.
                if (action.contains(".ACTION_COMPLETED")) {
                    return false;
                }
                PushUtils.dispatchAction(context, intent);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return false;
    }


    /**
     * Works like getJsonStringOr, except that a null object returns defaultValue instead of
     * throwing.
     */
    public static String getJsonStringOrNull(JSONObject jsonObject, String key, String defaultValue) {
        String value = defaultValue;
        if (jsonObject != null) {
            try {
                if (jsonObject.has(key)) {
                    value = jsonObject.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Registers a receiver once per receiverKey, for the package name plus every suffix in
     * receiverAction, then sends the intent through LocalBroadcastManager. Classes from localPaths
     * for the first suffix take priority over the receiverPaths entry. Every exception is caught
     * and logged inside, so the declared throws never reaches the caller.
     */
    public static void sendBroadcastForPath(Context context, Intent intent, String receiverKey, String[] receiverAction) throws Exception {
        try {
            PushConfig pushConfig = PushManager.getInstance().getPushConfig(context);
            String className = getReceiverPaths().get(receiverKey);
            DebugLog.verbose(receiverKey + " path: " + className);
            // Set on the caller's intent before sending, so receivers see LOCAL_BROADCAST=TRUE.
            intent.putExtra("LOCAL_BROADCAST", "TRUE");
            List<String> path = getLocalPaths(receiverAction[0]);
            if (path != null && path.size() > 0) {
                for (String s : path) {
                    final Class<?> clazz = Class.forName(s);
                    BroadcastReceiver receiver = (BroadcastReceiver) clazz.newInstance();
                    IntentFilter filter = new IntentFilter();
                    for (String action : receiverAction) {
                        filter.addAction(context.getPackageName() + action);
                    }
                    // receiverMap holds at most one receiver per key. Only the first class listed
                    // is registered, and only if nothing was registered under receiverKey before;
                    // the other classes are created and logged only.
                    if (!getReceiverMap().containsKey(receiverKey)) {
                        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
                        getReceiverMap().put(receiverKey, receiver);
                    }
                    DebugLog.verbose(receiver.getClass().getName());
                }
                // The intent goes out once, after the loop, however many classes are listed.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                // A receiver already registered under this key, by an earlier call or by
                // registerLocalReceivers, means only the send is needed.
                if (getReceiverMap().containsKey(receiverKey)) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    // With no registered receiver and no class name, nothing is sent and no error
                    // is raised.
                    if (!TextUtils.isEmpty(className)) {
                        BroadcastReceiver receiver = getReceiverMap().get(receiverKey);
                        if (receiver == null) {
                            final Class<?> clazz = Class.forName(className);
                            receiver = (BroadcastReceiver) clazz.newInstance();
                            IntentFilter filter = new IntentFilter();
                            for (String action : receiverAction) {
                                filter.addAction(context.getPackageName() + action);
                            }

                            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
                            DebugLog.verbose(receiver.getClass().getName());
                            getReceiverMap().put(receiverKey, receiver);
                        }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

}
