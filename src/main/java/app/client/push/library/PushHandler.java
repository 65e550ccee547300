/*
 * Registers this device and its user with two push channels and reports the results through
 * broadcast-style intents. One channel is token based; it uses Firebase Messaging and is labelled
 * "GCM" in the code. The other is a push service channel labelled "UPNS" or "UPNC". A lazily
 * created singleton keeps its state in static fields, chiefly a PushConfig that loadConfig builds
 * once from an XML manifest asset (optionally encrypted) and from stored preferences. Most public
 * methods call initialize first when that config is null. Each public entry point branches on the
 * property push type ("MULTI", "ALL") or on the push type. Private helpers then fill a ClientInfo
 * and pass an Intent, tagged with a "BUNDLE" operation key, to PushUtils.dispatchAction.
 */
package app.client.push.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import app.client.push.library.common.ClientInfo;
import app.client.push.library.common.DebugLog;
import app.client.push.library.common.PushConfig;
import app.client.push.library.common.PushConfig2;
import app.client.push.library.common.PushConstants;
import app.client.push.library.common.PushSettings;
import app.client.push.library.common.UpnsLogger;
import client.push.library.service.AppLogUploader;
import client.push.library.service.PushConnectionManager;
import client.push.library.service.PushRegistrar;
import app.client.push.library.utils.AppIdResolver;
import app.client.push.library.utils.DeviceKeyStore;
import app.client.push.library.utils.PushUtils;
import app.client.push.library.utils.PushWatchdog;
import com.mcore.permission.NFilterResult;
import com.mcore.permission.PermissionRequest;
import callback.TokenCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressLint("NewApi")
public class PushHandler {

  /**
   * Guards the library banner so that loadConfig logs it only once per process, even across
   * reinitialisations.
   */
  static boolean infoLogged = false;
  /**
   * Values stored into lastType: registerService sets TYPE_REGISTER on the token path, while
   * registerUserByService and changeUserService set TYPE_CHANGE.
   */
  public static int TYPE_REGISTER = 1;
  public static int TYPE_CHANGE = 2;

  /**
   * loadConfig sets this at its end; while it is true, a later loadConfig applies only the custom
   * URL part and returns. clearInstance and changePushService reset it to force a full reparse.
   */
  public static boolean initialized = false;

  /**
   * Created on first use by getInstance; all real state is static, so every caller shares the same
   * config and timestamps.
   */
  private static PushHandler instance;
  String logTag = "UPNS";
  /**
   * Shared configuration, null until loadConfig has parsed the manifest far enough to create a new
   * PushConfig; many methods test it and call initialize when it is missing.
   */
  static PushConfig pushConfig = null;

  public static int lastType = TYPE_REGISTER;
  /**
   * Millisecond timestamps of the last throttled service and user registration. A call that comes
   * within PushConstants.CONNECT_TIMEOUT_DEFAULT of the stored time is dropped. For example, with
   * a 10000 ms window and a previous call at t=1000, a call at t=9000 returns early because 8000
   * <= 10000.
   */
  static long lastServiceRegistTime = 0L;
  static long lastUserRegistTime = 0L;

  /**
   * Private so that instances come only from getInstance.
   */
  private PushHandler() {

  }

  /**
   * Looks for the asset path with ".enc" appended; for example "res/Manifest.xml" is checked as
   * "res/Manifest.xml.enc". loadConfig uses this to prefer the encrypted manifest.
   */
  public static boolean hasEncryptedFile(Context context, String path) {
    return PushUtils.isAssetExists(context, path + ".enc");
  }

  /**
   * Builds a POST_NOTIFICATIONS request whose rationale title, message and button text come from
   * string resources. The callers pass listeners that register on both grant and denial, so a
   * refusal does not stop registration.
   */
  private void requestNotificationPermission(Context context, NFilterResult nFilterResult) {
    PermissionRequest.Builder builder = (PermissionRequest.Builder) PermissionRequest
        .builder()
        .setListener(nFilterResult)
        .setPermissions("android.permission.POST_NOTIFICATIONS")
        .setRationaleTitle(context.getString(R.string.mcore_push_notice_title))
        .setRationaleMessage(context.getString(R.string.mcore_push_notice_contents))
        .setConfirmText(context.getString(R.string.mcore_push_notice_button));
    // Starts the request; the outcome arrives later through nFilterResult, not as a return value.
    builder.check();
  }

  /**
   * Asks the token-channel receiver to attach cuid/cname to this device. It sends the stored
   * "GCM_PSID" token, so a token must already have been stored for the payload to carry one.
   */
  private void sendGcmRegUser(final Context context, final String cuid, final String cname) {
    if (!checkCuid(context, cuid)) return;

    // Across these helpers, the user id field carries the package-name setting, the password
    // carries the device id, the login type carries cuid and the user type carries cname.
    ClientInfo info = new ClientInfo();
    info.setUserId(PushUtils.getPackageNameSetting(context));
    info.setPassword(PushUtils.getDeviceId(context));
    info.setLoginType(cuid);
    info.setUserType(cname);
    // pushConfig is used directly here because checkCuid above has already called initialize when
    // it was null.
    info.setOsVersion(pushConfig.getOsVersion());
    info.setDeviceModel(pushConfig.getDeviceModel());
    info.setDeviceId(pushConfig.getDeviceId());

    info.setPushType("GCM");
    info.setDeviceToken(PushUtils.getStringValue("GCM_PSID", context));

    // The action is the app package plus ".ACTION_GCM", and the "BUNDLE" extra selects the
    // operation the receiver performs.
    Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
    intent.putExtra("BUNDLE", ".GCM_REG_USER");
    intent.putExtra("regist_push_info", info);

    PushUtils.dispatchAction(context, intent);
  }

  /**
   * Service-channel counterpart of sendGcmRegUser. Both branches read "UPNS_PSID" and send the
   * same action and bundle key; only the push type differs. It is "UPNS" when the configured type
   * is exactly "UPNS", and "UPNC" for any other type.
   */
  private void sendUpnsRegUser(final Context context, final String cuid, final String cname) {
    if (!checkCuid(context, cuid)) return;
    // pushType 에 따라 등록 형태 변경

    ClientInfo info = new ClientInfo();
    info.setUserId(PushUtils.getPackageNameSetting(context));
    info.setPassword(PushUtils.getDeviceId(context));
    info.setLoginType(cuid);
    info.setUserType(cname);

    info.setOsVersion(pushConfig.getOsVersion());
    info.setDeviceModel(pushConfig.getDeviceModel());
    info.setDeviceId(pushConfig.getDeviceId());

    Intent intent;
    if (pushConfig.getPushType().equals("UPNS")) {
      info.setPushType("UPNS");
      String pushKey = PushUtils.getStringValue("UPNS_PSID", context);
      info.setDeviceToken(pushKey);
      intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
      intent.putExtra("BUNDLE", ".UPNS_REG_USER");

    } else {
      info.setPushType("UPNC");
      String pushKey = PushUtils.getStringValue("UPNS_PSID", context);
      info.setDeviceToken(pushKey);
      intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
      intent.putExtra("BUNDLE", ".UPNS_REG_USER");
    }

    intent.putExtra("regist_push_info", info);

    PushUtils.dispatchAction(context, intent);
  }

  /*
   * GCM 서비스 등록
   */
  private void registerGcmService(final Context context) {
    // Initializing on the calling thread makes pushConfig available before the task starts; the
    // background check below covers a reset that happens in between.
    if (pushConfig == null) {
      initialize(context);
    }
    // Runs on the thread pool so the network check and the token request stay off the caller's
    // thread; the actual registration happens in the token callback.
    new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... params) {
        try {
          if (!PushUtils.checkNetwork(context)) {
            DebugLog.debug("Network is Not Support");
            return null;
          }
          if (pushConfig == null) {
            initialize(context);
          }

          // The token arrives in a callback that may run after doInBackground has returned. An
          // empty token is not dispatched.
          PushUtils.fetchFcmToken(context, new TokenCallback() {
            @Override
            public void onToken(String regId) {
              // When the broadcastFcm flag is on, an empty token is reported through the app log
              // uploader before it is dropped.
              if (TextUtils.isEmpty(regId) && PushUtils.broadcastFcm) {
                AppLogUploader.getInstance(context).uploadAppLog(DebugLog.formatMessage("gcm token is null"));
              }
              if (TextUtils.isEmpty(regId)) return;
              UpnsLogger.debug("PushHandler", "registerGcmService regId:: " + regId);
              ClientInfo info = new ClientInfo();
              // The payload mirrors the user registration payload but carries the freshly fetched
              // token instead of the stored one, plus the policy as build type.
              info.setUserId(PushUtils.getPackageNameSetting(context));
              info.setPassword(PushUtils.getDeviceId(context));
              info.setDeviceToken(regId);
              info.setPushType("GCM");
              info.setOsVersion(pushConfig.getOsVersion());
              info.setDeviceModel(pushConfig.getDeviceModel());
              info.setDeviceId(pushConfig.getDeviceId());
              info.setBuildType(pushConfig.getPolicy());

              Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
              intent.putExtra("BUNDLE", ".GCM_REG_PUSHSERVICE");
              intent.putExtra("regist_push_info", info);

              PushUtils.dispatchAction(context, intent);
            }
          });
        } catch (Exception ex) {
          ex.printStackTrace();
          if (PushUtils.broadcastFcm) {
            AppLogUploader.getInstance(context).uploadAppLog(DebugLog.formatException(ex));
          }
          PushUtils.showTokenFailureToast(context);
        }
        return null;
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Hands the cuid/cname change to RegisterChangeTask on the thread pool, with this handler as its
   * owner.
   */
  private void changeUserAsync(final Context context, String cuid, String cname) {
    new RegisterChangeTask(this,context, cuid, cname).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /*
   * UPNS 서비스 등록 및 확인요청
   */
  private void registerUpnsService(Context context, String regid) {
    // Registers the device with the service channel. regid is the fetched token in MULTI mode and
    // null otherwise. getPushConfig initializes the config, so the direct pushConfig uses below
    // are non-null. For the "inapp" service type, the local service is started first if it is not
    // running and a server URL is stored.
    if (getPushConfig(context).getServiceType().equals("inapp")) {
      if (!PushUtils.isUpnsServiceRunning(context)) {
        String url = PushUtils.getStringConfig("UPNS_SERVER_URL", context, null);
        // A null URL means no server address has been stored, so the service is not started,
        // though the log line still runs.
        if (url != null) {
          startUpnsService(context);
        }
        UpnsLogger.debug("PushHandler", "registerUpnsService start pushservice!!");
      }
    }
    ClientInfo info = new ClientInfo();
    info.setAppKey(regid);
    info.setUserId(PushUtils.getPackageNameSetting(context));

    info.setPassword(PushUtils.getDeviceId(context));

    String pushKey = "";
    pushKey = PushUtils.getStringValue("UPNS_PSID", context);
    info.setDeviceToken(pushKey);
    // Any type other than "GCM" becomes "UPNC" when public push is on; otherwise the configured
    // type passes through. Example: "UPNS" with public push gives "UPNC", and "GCM" with public
    // push stays "GCM".
    if (!pushConfig.getPushType().equals("GCM") && pushConfig.isPublicPush()) {
      info.setPushType("UPNC");
    } else {
      info.setPushType(pushConfig.getPushType());
    }

    // The stored CUID and CNAME fall back to "GUEST"; such a guest passes checkCuid only when
    // allow-guest is enabled.
    info.setLoginType(PushUtils.getStringConfig("CUID", context, "GUEST"));
    info.setUserType(PushUtils.getStringConfig("CNAME", context, "GUEST"));
    info.setOsVersion(pushConfig.getOsVersion());
    info.setDeviceModel(pushConfig.getDeviceModel());
    info.setDeviceId(pushConfig.getDeviceId());
    info.setBuildType(pushConfig.getPolicy());

    // The cuid check comes after the payload is built because the cuid is read from storage here,
    // not passed in.
    String cuid = info.getLoginType();
    if (!checkCuid(context, cuid)) return;

    info.setSdkVersion(pushConfig.getSdkVersion());

    // For the "stb" device type, the user type is replaced by a set-top id: first from
    // PushUtils.getStbId, then from the stored "STB_ID". If both are empty, the stored CNAME
    // stays.
    if (pushConfig.getDeviceType().equals("stb")) {
      pushKey = PushUtils.getStbId();
      if (TextUtils.isEmpty(pushKey)) {
        pushKey = PushUtils.getStringValue("STB_ID", context);
      }
      if (!TextUtils.isEmpty(pushKey)) {
        info.setUserType(pushKey);
      }
    }

    // Targets the agent package when the service type is "agent", so the intent reaches the
    // agent's receiver instead of this app's.
    String pkgName = getServicePackage(context);

    Intent xintent = new Intent(pkgName + ".ACTION_UPNS");
    xintent.putExtra("BUNDLE", ".UPNS_REG_PUSHSERVICE");
    xintent.putExtra("regist_push_info", info);

    UpnsLogger.debug("PushHandler", "registerUpnsService sendBroadcast!!");
    PushUtils.dispatchAction(context, xintent);
  }

  /**
   * Registers the service and the user in one request. The cuid check comes first, then the time
   * window on lastUserRegistTime. A call inside the window returns early, even if its cuid or
   * cname differs from the previous call.
   */
  private void registerUpnsServiceAndUser(Context context,
                                          String cuid, String cname, String regid) {
    if (!checkCuid(context, cuid)) return;

    // do not regist or change user within connect timeout
    long trycon_tm = System.currentTimeMillis();

    if (trycon_tm - lastUserRegistTime <= PushConstants.CONNECT_TIMEOUT_DEFAULT) {
      DebugLog.info("not yet time to regServiceAndUser.");
      return;
    }
    // The timestamp is taken before the dispatch, so the window applies whether or not the
    // dispatched request later succeeds.
    lastUserRegistTime = trycon_tm;

    if (getPushConfig(context).getServiceType().equals("inapp")) {
      if (!PushUtils.isUpnsServiceRunning(context)) {
        String url = PushUtils.getStringConfig("UPNS_SERVER_URL", context, null);
        if (url != null) {
          startUpnsService(context);
        }
        UpnsLogger.debug("PushHandler",
            "[registerUpnsServiceAndUser] start pushservice!!");
      }
    }

    // CNAME is saved before sending, so later calls that read the stored name see this one; CUID
    // is not saved here.
    PushUtils.setStringConfig("CNAME", cname, context);

    ClientInfo info = new ClientInfo();
    // regid is non-null only on the MULTI path. In that case it is stored as "GCM_PSID" and sent
    // as the app key; null leaves both untouched.
    if (regid != null) {
      PushUtils.setStringConfig("GCM_PSID", regid, context);
      info.setAppKey(regid);
    }
    info.setUserId(PushUtils.getPackageNameSetting(context));
    info.setLoginType(cuid);
    info.setPassword(PushUtils.getDeviceId(context));

    String pushKey = PushUtils.getStringValue("UPNS_PSID", context);
    info.setDeviceToken(pushKey);

    if (!pushConfig.getPushType().equals("GCM") && pushConfig.isPublicPush()) {
      info.setPushType("UPNC");
    } else {
      info.setPushType(pushConfig.getPushType());
    }
    info.setOsVersion(pushConfig.getOsVersion());
    info.setDeviceModel(pushConfig.getDeviceModel());
    info.setDeviceId(pushConfig.getDeviceId());
    info.setSdkVersion(pushConfig.getSdkVersion());
    String type = cname;
    info.setUserType(type);

    String pkgName = getServicePackage(context);
    Intent xintent = new Intent(pkgName + ".ACTION_UPNS");
    xintent.putExtra("BUNDLE", ".UPNS_REG_SERVICE_AND_USER");
    xintent.putExtra("regist_push_info", info);

    UpnsLogger.debug("PushHandler", "[registerUpnsServiceAndUser] sendBroadcast!!");
    PushUtils.dispatchAction(context, xintent);
  }

  /**
   * Same payload as registerUpnsServiceAndUser, but it has no time window, always sets the app key
   * (null outside MULTI) and stores no token. The separate bundle key lets the receiver treat it
   * as a user change.
   */
  private void registerUpnsServiceAndUserForChange(Context context,
                                                   String cuid, String cname, String regid) {
    if (!checkCuid(context, cuid)) return;

    if (getPushConfig(context).getServiceType().equals("inapp")) {
      if (!PushUtils.isUpnsServiceRunning(context)) {

        String url = PushUtils.getStringConfig("UPNS_SERVER_URL", context, null);
        if (url != null) {
          startUpnsService(context);
        }
        UpnsLogger.debug("PushHandler", "[registerUpnsServiceAndUserForChange] start pushservice!!");
      }
    }

    PushUtils.setStringConfig("CNAME", cname, context);

    ClientInfo info = new ClientInfo();

    info.setAppKey(regid);
    info.setUserId(PushUtils.getPackageNameSetting(context));
    info.setLoginType(cuid);

    info.setPassword(PushUtils.getDeviceId(context));

    String pushKey = PushUtils.getStringValue("UPNS_PSID", context);
    info.setDeviceToken(pushKey);

    if (!pushConfig.getPushType().equals("GCM") && pushConfig.isPublicPush()) {
      info.setPushType("UPNC");
    } else {
      info.setPushType(pushConfig.getPushType());
    }
    info.setOsVersion(pushConfig.getOsVersion());
    info.setDeviceModel(pushConfig.getDeviceModel());
    info.setDeviceId(pushConfig.getDeviceId());
    info.setSdkVersion(pushConfig.getSdkVersion());
    String type = cname;
    info.setUserType(type);

    String pkgName = getServicePackage(context);
    Intent xintent = new Intent(pkgName + ".ACTION_UPNS");
    xintent.putExtra("BUNDLE", ".UPNS_REG_SERVICE_AND_USER_FOR_CHANGE");
    xintent.putExtra("regist_push_info", info);

    UpnsLogger.debug("PushHandler",
        "[registerUpnsServiceAndUserForChange] sendBroadcast!!");
    PushUtils.dispatchAction(context, xintent);
  }

  /**
   * Sends app-alive for the token channel only when the required tokens exist and the stored
   * "GCM_APPALIVE_UPDATE" time has expired according to PushUtils.isTokenExpired; calls before
   * that are ignored.
   */
  private void requestGcmAppAlive(Context context) {
    // gcm
    if (!PushUtils.hasRequiredTokens(context, "GCM")) {
      DebugLog.debug("[reqAppAliveGCM] unregister service");
      return;
    }

    if (!PushUtils.isTokenExpired(context, "GCM_APPALIVE_UPDATE")) {
      DebugLog.debug("[reqAppAliveGCM] not yet app alive update");
      return;
    }

    Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
    intent.putExtra("BUNDLE", ".GCM_APPALIVE");

    // The payload is the JSON text {"PNSID":"GCM"}; the catch exists because JSONObject.put
    // declares a checked exception.
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("PNSID", "GCM");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    intent.putExtra("app_alive_info", jsonObj.toString());

    PushUtils.dispatchAction(context, intent);
  }

  /**
   * Unlike the token channel, the service channel has no expiry check, so each call dispatches
   * once the tokens exist.
   */
  private void requestUpnsAppAlive(Context context) {
    // upns
    if (!PushUtils.hasRequiredTokens(context, "UPNS")) {
      DebugLog.debug("[reqAppAliveUPNS]unregister service");
      return;
    }
    Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
    intent.putExtra("BUNDLE", ".UPNS_APPALIVE");

    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("PNSID", "UPNS");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    intent.putExtra("app_alive_info", jsonObj.toString());
    PushUtils.dispatchAction(context, intent);
  }

  /**
   * Initializes the config if needed, then rejects an empty cuid or "guest" in any letter case
   * when allow-guest is off. Example: with allow-guest "n", "GUEST" gives false and "user01" gives
   * true. When guests are allowed, every cuid passes, including null, because the condition
   * short-circuits.
   */
  private boolean checkCuid(Context context, String cuid) {
    if (pushConfig == null) {
      initialize(context);
    }

    if (!pushConfig.isAllowGuest() && (TextUtils.isEmpty(cuid)
        || cuid.toLowerCase().equals("guest"))) { // Policy table not allow GUEST
      DebugLog.warn("CUID IS Empty : " + cuid);
      return false;
    }
    return true;
  }

  /**
   * Copies the values of the legacy push config preferences into the current user storage.
   */
  private void migrateSharedPreferences(Context context) {
    boolean isMigrated = PushUtils.getUserBoolean("KEY_IS_MIGRATION", context, false);

    if (isMigrated) return;

    try {
      SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(
          context.getPackageName() + ".PUSH_CONFIG_40",
          Context.MODE_MULTI_PROCESS);

      Map<String, ?> keyMap = preferences.getAll();

      // A null map ends the migration immediately and marks it done.
      if (keyMap == null) {
        PushUtils.setUserBoolean("KEY_IS_MIGRATION", true, context);
        return;
      }

      for (String key : keyMap.keySet()) {
        Object obj = keyMap.get(key);
        try {
          // Each entry is wrapped in its own try, so one failing key is logged and the loop moves
          // on.
          DeviceKeyStore preference = DeviceKeyStore.getInstance(context);
          if (obj instanceof String) {
            String vals = preferences.getString(key, "");
            // For string entries with a non-empty key, both key and value are encrypted with
            // DeviceKeyStore. If encryption throws, the plain key and value are stored instead.
            if (!TextUtils.isEmpty(key)) {
              try {
                vals = preference.encrypt(vals);
                String savedKey = preference.encrypt(key);
                PushUtils.setUserString(savedKey, vals, context);
              } catch (Exception e) {
                PushUtils.setUserString(key, vals, context);
              }
            }
          } else if (obj instanceof Boolean) {
            boolean vals = preferences.getBoolean(key, false);
            PushUtils.setUserBoolean(key, vals, context);
          } else if (obj instanceof Integer) {
            int vals = preferences.getInt(key, 0);
            PushUtils.setUserInt(key, vals, context);
          } else if (obj instanceof Long) {
            long vals = preferences.getLong(key, 0);
            PushUtils.setUserLong(key, vals, context);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      PushUtils.setUserBoolean("KEY_IS_MIGRATION", true, context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Asks the own package's token receiver for the registered state. The cuid comes from
   * PushUtils.getCuidOrGuest with a "GUEST" default and must pass checkCuid before dispatch.
   */
  private void getGcmRegistered(Context context) {
    ClientInfo info = new ClientInfo();

    info.setUserId(PushUtils.getPackageNameSetting(context));
    info.setPushType("GCM");
    info.setDeviceToken(PushUtils.getStringValue("GCM_PSID", context));
    info.setLoginType(PushUtils.getCuidOrGuest(context, "GUEST", "GCM"));
    info.setPassword(PushUtils.getDeviceId(context));
    info.setUserType(PushUtils.getStringValue("CNAME", context));
    info.setOsVersion(pushConfig.getOsVersion());

    String cuid = info.getLoginType();
    if (!checkCuid(context, cuid)) return;

    Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
    intent.putExtra("BUNDLE", ".GCM_GET_REGISTERED");
    intent.putExtra("regist_push_info", info);
    UpnsLogger.debug("PushHandler",
        "[getGCMRegisterService] getRegistered gcm sendBroadcast!!");
    PushUtils.dispatchAction(context, intent);
  }

  /**
   * Queries whether the token-channel service is registered, using the service package and the
   * "upns_checkon_info" extra. The cuid default is empty here instead of "GUEST", so with guests
   * allowed the payload can carry an empty login type.
   */
  private void isGcmRegisteredService(Context context) {
    ClientInfo info = new ClientInfo();
    info.setUserId(PushUtils.getPackageNameSetting(context));

    info.setPushType("GCM");
    String pushKey = "";
    pushKey = PushUtils.getStringValue("GCM_PSID", context);
    info.setDeviceToken(pushKey);

    info.setLoginType(PushUtils.getCuidOrGuest(context, "", "GCM"));

    info.setPassword(PushUtils.getDeviceId(context));
    info.setUserType(PushUtils.getStringValue("CNAME", context));
    info.setOsVersion(pushConfig.getOsVersion());

    String strCuid = info.getLoginType();
    if (!checkCuid(context, strCuid)) return;

    String pkgName = getServicePackage(context);

    Intent intent = new Intent(pkgName + ".ACTION_GCM");
    intent.putExtra("BUNDLE", ".GCM_IS_REGISTERED_SERVICE");
    intent.putExtra("upns_checkon_info", info);

    UpnsLogger.debug("PushHandler",
        "[getGCMRegisterService] getRegister gcm service sendBroadcast!!");

    PushUtils.dispatchAction(context, intent);
  }

  /**
   * Lazy creation without locking; because all state is static, every returned instance works on
   * the same config.
   */
  public static PushHandler getInstance() {
    if (instance == null) {
      instance = new PushHandler();
    }
    return instance;
  }

  /**
   * Sends a token-channel user unregistration for the given cuid/cname with the stored "GCM_PSID"
   * token; it stops early when checkCuid rejects the cuid.
   */
  private void unregisterGcmUser(Context context, String cuid, String cname) {
    if (!checkCuid(context, cuid)) return;

    ClientInfo info = new ClientInfo();
    info.setUserId(PushUtils.getPackageNameSetting(context));
    info.setPassword(PushUtils.getDeviceId(context));

    if (pushConfig.getPolicy().equals("user")) {
      info.setLoginType(cuid);
    } else {
      info.setLoginType("GUEST");
      DebugLog.verbose("UnRegister GCM [ GUEST ]");
    }

    info.setLoginType(cuid);
    info.setUserType(cname);
    info.setOsVersion(pushConfig.getOsVersion());
    info.setDeviceModel(pushConfig.getDeviceModel());
    info.setDeviceId(pushConfig.getDeviceId());
    info.setPushType("GCM");
    String pushKey = "";
    pushKey = PushUtils.getStringValue("GCM_PSID", context);
    info.setDeviceToken(pushKey);

    Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
    intent.putExtra("BUNDLE", ".GCM_UNREG_USER");
    intent.putExtra("regist_push_info", info);

    PushUtils.dispatchAction(context, intent);
  }

  /**
   * Returns this app's package unless the service type is "agent", in which case the agent package
   * from the manifest is used. Example: with "agent" and "com.example.agent", callers build
   * "com.example.agent.ACTION_UPNS".
   */
  private String getServicePackage(Context context) {
    String pkgName = context.getPackageName();

    if (getPushConfig(context).getServiceType().equals("agent")) {
      pkgName = getPushConfig(context).getAgentPackageName();
    }
    return pkgName;
  }

  /**
   * Mirrors sendUpnsRegUser, including the "UPNS"/"UPNC" push type choice, but sends the
   * unregister bundle key.
   */
  private void unregisterUpnsUser(Context context, String cuid, String cname) {
    if (!checkCuid(context, cuid)) return;

    ClientInfo info = new ClientInfo();
    info.setUserId(PushUtils.getPackageNameSetting(context));
    info.setPassword(PushUtils.getDeviceId(context));

    info.setLoginType(cuid);
    info.setUserType(cname);
    info.setOsVersion(pushConfig.getOsVersion());
    info.setDeviceModel(pushConfig.getDeviceModel());
    info.setDeviceId(pushConfig.getDeviceId());

    Intent intent;
    if (pushConfig.getPushType().equals("UPNS")) {
      info.setPushType("UPNS");
      String pushKey = PushUtils.getStringValue("UPNS_PSID", context);
      info.setDeviceToken(pushKey);

      intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
      intent.putExtra("BUNDLE", ".UPNS_UNREG_USER");
    } else {
      info.setPushType("UPNC");
      String pushKey = PushUtils.getStringValue("UPNS_PSID", context);
      info.setDeviceToken(pushKey);
      intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
      intent.putExtra("BUNDLE", ".UPNS_UNREG_USER");
    }

    intent.putExtra("regist_push_info", info);

    PushUtils.dispatchAction(context, intent);
  }

  /**
   * Requests the registered state from the service channel. The cuid is the stored "CUID" with no
   * fallback, so an unset value is rejected whenever guests are not allowed. The push type follows
   * the same public-push rule as registration.
   */
  private void getUpnsRegistered(Context context) {
    ClientInfo info = new ClientInfo();

    info.setUserId(PushUtils.getPackageNameSetting(context));
    if (!pushConfig.getPushType().equals("GCM") && pushConfig.isPublicPush()) {
      info.setPushType("UPNC");
    } else {
      info.setPushType(pushConfig.getPushType());
    }
    String pushKey = "";
    pushKey = PushUtils.getStringValue("UPNS_PSID", context);
    info.setDeviceToken(pushKey);
    info.setLoginType(PushUtils.getStringValue("CUID", context));
    info.setPassword(PushUtils.getDeviceId(context));
    info.setUserType(PushUtils.getStringValue("CNAME", context));
    info.setOsVersion(pushConfig.getOsVersion());

    String cuid = info.getLoginType();
    if (!checkCuid(context, cuid)) return;

    Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
    intent.putExtra("BUNDLE", ".UPNS_GET_REGISTERED");
    intent.putExtra("regist_push_info", info);
    UpnsLogger.debug("PushHandler",
        "[getUpnsRegister] getRegistered upns sendBroadcast!!");
    PushUtils.dispatchAction(context, intent);
  }

  /**
   * Like getUpnsRegistered, but the intent goes through getServicePackage and carries
   * "upns_checkon_info", so an agent receives the query.
   */
  private void isUpnsRegisteredService(Context context) {
    ClientInfo info = new ClientInfo();

    info.setUserId(PushUtils.getPackageNameSetting(context));
    if (!pushConfig.getPushType().equals("GCM") && pushConfig.isPublicPush()) {
      info.setPushType("UPNC");
    } else {
      info.setPushType(pushConfig.getPushType());
    }
    info.setDeviceToken(PushUtils.getStringValue("UPNS_PSID", context));
    info.setLoginType(PushUtils.getStringValue("CUID", context));
    info.setPassword(PushUtils.getDeviceId(context));
    info.setUserType(PushUtils.getStringValue("CNAME", context));
    info.setOsVersion(pushConfig.getOsVersion());

    String cuid = info.getLoginType();
    if (!checkCuid(context, cuid)) return;

    String pkgName = getServicePackage(context);

    Intent intent = new Intent(pkgName + ".ACTION_UPNS");
    intent.putExtra("BUNDLE", ".UPNS_IS_REGISTERED_SERVICE");
    intent.putExtra("upns_checkon_info", info);

    UpnsLogger.debug("PushHandler",
        "[getUpnsRegisterService] getRegister upns service sendBroadcast!!");

    PushUtils.dispatchAction(context, intent);
  }

  /*
   * GCM Service UnRegister
   */
  private void unregisterGcmService(final Context context) {
    new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... params) {
        try {
          if (pushConfig == null) {
            initialize(context);
          }
          try {
            com.google.firebase.FirebaseApp.initializeApp(context);
            FirebaseMessaging.getInstance().deleteToken();
          } catch (Exception e) {
            DebugLog.debug("fcm token not deleted : " + e);
          }
          String regid = PushUtils.getStringValue("GCM_PSID", context);

          ClientInfo info = new ClientInfo();
          // Under the "user" policy the stored CUID is used (default "GUEST"); any other policy
          // unregisters as "GUEST".
          if (pushConfig.getPolicy().equals("user")) {
            info.setLoginType(PushUtils.getStringConfig("CUID", context, "GUEST"));
          } else {
            info.setLoginType("GUEST");
            DebugLog.verbose("UnRegister GCM [ GUEST ]");
          }
          info.setUserType(PushUtils.getStringConfig("CNAME", context, "GUEST"));

          info.setUserId(PushUtils.getPackageNameSetting(context));
          info.setPassword(PushUtils.getDeviceId(context));

          info.setPushType("GCM");
          info.setDeviceToken(regid);

          new PushRegistrar() {
            @Override
            public void onResult(Map<String, String> result) {
              UpnsLogger.debug("unregisterGcmService",
                  "[unregisterGcmService] task Completed! resultCode : " + result.toString());
              Intent intent = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
              intent.putExtra("API_TYPE", "GCM");
              intent.putExtra("BUNDLE", ".UNREG_PUSHSERVICE");
              intent.putExtra("RESULT", result.toString());
              PushUtils.dispatchAction(context, intent);
            }
          }.onConfigReceived(context);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        return null;
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Same steps as unregisterGcmService, but the result is only logged and no completion intent is
   * sent. changePushService uses it before re-registering on the new type.
   */
  private void unregisterGcmServiceForChange(final Context context) {

    new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... params) {
        try {
          if (pushConfig == null) {
            initialize(context);
          }
          try {
            com.google.firebase.FirebaseApp.initializeApp(context);
            FirebaseMessaging.getInstance().deleteToken();
          } catch (Exception e) {
            DebugLog.debug("fcm token not deleted : " + e);
          }
          String regid = PushUtils.getStringValue("GCM_PSID", context);

          ClientInfo info = new ClientInfo();
          if (pushConfig.getPolicy().equals("user")) {
            info.setLoginType(PushUtils.getStringConfig("CUID", context, "GUEST"));
          } else {
            info.setLoginType("GUEST");
            DebugLog.verbose("UnRegister GCM [ GUEST ]");
          }
          info.setUserType(PushUtils.getStringConfig("CNAME", context, "GUEST"));

          info.setUserId(PushUtils.getPackageNameSetting(context));
          info.setPassword(PushUtils.getDeviceId(context));

          info.setPushType("GCM");
          info.setDeviceToken(regid);

          new PushRegistrar() {
            @Override
            public void onResult(Map<String, String> result) {
              UpnsLogger.debug("unregisterGcmServiceForChange",
                  "[unregisterGcmServiceForChange] task Completed! resultCode : "
                      + result.toString());
            }
          }.onConfigReceived(context);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        return null;
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Carries only the bundle key; the receiver acts on its own stored registration.
   */
  private void unregisterUpnsPushService(Context context) {
    Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
    intent.putExtra("BUNDLE", ".UPNS_UNREG_PUSHSERVICE");
    PushUtils.dispatchAction(context, intent);
  }

  /**
   * The ForChange bundle key lets the receiver tell a push-type switch apart from a plain
   * unregistration.
   */
  private void unregisterUpnsPushServiceForChange(Context context) {
    Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
    intent.putExtra("BUNDLE", ".UPNS_UNREG_PUSHSERVICE_FOR_CHANGE");
    PushUtils.dispatchAction(context, intent);
  }

  /**
   * Badge NO init GCM
   */
  private void initBadgeNoGcm(Context context, String badgeNo) {
    if (!PushUtils.hasRequiredTokens(context, "GCM")) {
      DebugLog.debug("[initBadgeNoUPNS] unregister service");
      return;
    }
    Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
    intent.putExtra("BUNDLE", ".GCM_INITBADGENO");

    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("PNSID", "GCM");
      jsonObj.put("BADGENO", badgeNo);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    intent.putExtra("badge_info", jsonObj.toString());

    PushUtils.dispatchAction(context, intent);
  }

  /**
   * Badge NO init UPNS
   */
  private void initBadgeNoUpns(Context context, String badgeNo) {
    if (!PushUtils.hasRequiredTokens(context, "UPNS")) {
      DebugLog.debug("[initBadgeNoUPNS] unregister service");
      return;
    }
    Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
    intent.putExtra("BUNDLE", ".UPNS_INITBADGENO");
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("PNSID", "UPNS");
      jsonObj.put("BADGENO", badgeNo);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    intent.putExtra("badge_info", jsonObj.toString());
    PushUtils.dispatchAction(context, intent);
  }

  /**
   * A plain initialisation with no custom URLs, so the first branch of loadConfig is skipped.
   */
  public void initialize(final Context context) {
    loadConfig(context, null);
  }

  /**
   * The order is: store any custom URLs (even when already initialized), return if initialized,
   * start the connection manager, cache receiver paths, open the manifest, parse it into a new
   * PushConfig, then read the global, option, storage, receiver, umpc and upns sections. Last it
   * starts the watchdog and sets initialized. Most tags are read in their own try so a missing tag
   * takes a default.
   */
  public void loadConfig(final Context context, JSONObject configinfo) {
    if (!infoLogged) {
      Log.i(logTag, "============================ Push Library Info ============================");
      Log.i(logTag, "Push Library Release Version : 5.2.0.25");
      Log.i(logTag, "Push Library Release Date : 2025.04.01");
      Log.i(logTag, "Push Library Release TYPE : FCM");
      Log.i(logTag, "===========================================================================");
      infoLogged = true;
    }

    if (configinfo != null) {
      try {
        // serverurl info can be changed
        String customReceversURL = "";
        if (configinfo.has("CUSTOM_RECEIVER_SERVER_URL")) {
          customReceversURL = configinfo.getString("CUSTOM_RECEIVER_SERVER_URL");
        }
        String customUlinkerURL = "";
        if (configinfo.has("CUSTOM_UPNS_SERVER_URL")) {
          customUlinkerURL = configinfo.getString("CUSTOM_UPNS_SERVER_URL");
        }

        PushUtils.setStringConfig("CUSTOM_RECEIVER_SERVER_URL", customReceversURL, context);
        PushUtils.setStringConfig("CUSTOM_UPNS_SERVER_URL", customUlinkerURL, context);

        // A live config receives the receiver URL at once; otherwise the stored custom value is
        // picked up when the receiver section is parsed. A missing slash is added, so "host/api"
        // becomes "host/api/".
        if (pushConfig != null) {
          if (!TextUtils.isEmpty(customReceversURL)) {
            if (!customReceversURL.endsWith("/")) {
              customReceversURL = customReceversURL + "/";
            }
            pushConfig.setReceiverServerUrl(customReceversURL);
            PushUtils.setStringConfig("RECEIVER_SERVER_URL", customReceversURL, context);
          }
        }
        Log.i("Push", "CUSTOM URL SETTIING[" + customReceversURL + "]");
      } catch (JSONException je) {
        UpnsLogger.error("PushHandler", "[initPushConfigInfo] Check user settings.");
      }
    }

    // Everything below runs once until clearInstance or changePushService clears the flag.
    if (initialized) return;

    PushConnectionManager.getInstance().start();

    // Action suffixes whose receiver paths are resolved and cached in PushUtils; suffixes already
    // cached are not resolved again after a reinitialisation.
    String[] intentFilter = new String[]{
        ".UPNS_MESSAGE_ARRIVED",
        ".GCM_MESSAGE_ARRIVED",
        ".BASIC_MESSAGE_ARRIVED",
        ".ACTION_COMPLETED",
        ".ACTION_GCM",
        ".ACTION_UPNS"
    };

    ReceiverPathResolver detector = new ReceiverPathResolver(context);
    for (String filter : intentFilter) {
      if (PushUtils.getLocalPaths(filter) == null) {
        PushUtils.putLocalPaths(filter, (ArrayList<String>) detector.resolve(new String[]{filter}));
      }
    }

    // read manifest file
    InputStream inputStream = null;
    try {
      // The manifest asset path comes from the user string "KEY_MANIFEST_FILE"; an empty stored
      // value falls back to "res/Manifest.xml".
      String manifestFile = PushUtils.getUserString("KEY_MANIFEST_FILE", context, "res/Manifest.xml");
      if (TextUtils.isEmpty(manifestFile)) {
        manifestFile = "res/Manifest.xml";
      }
      // The encrypted asset is used only when the secure "KEY_INDEX" is set. Its bytes are then
      // read through DeviceKeyStore.readStream and parsed from memory. Without the index, the
      // stream is closed and the plain asset is parsed instead.
      if (hasEncryptedFile(context, manifestFile)) {
        inputStream = context.getAssets().open(manifestFile + ".enc");

        String securityPre = PushUtils.getStringSecure("KEY_INDEX", context, "");
        if (!securityPre.equals("")) {
          new DeviceKeyStore(context, securityPre);
          byte[] data = DeviceKeyStore.readStream(inputStream);
          if (inputStream != null) {
            inputStream.close();
            inputStream = null;
          }
          inputStream = new ByteArrayInputStream(data);
        } else {
          inputStream.close();
          inputStream = context.getAssets().open(manifestFile);
        }
      } else {
        inputStream = context.getAssets().open(manifestFile);
      }

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();

      // normalize merges adjacent text nodes, so getChildNodes().item(0) in the tag reads below
      // returns a tag's whole text.
      Document doc = builder.parse(new InputSource(inputStream));
      doc.getDocumentElement().normalize();

      // Each parse starts from a new config with "UPNS" as both types; the receiver section
      // overwrites them.
      pushConfig = new PushConfig();
      pushConfig.setPropertyPushType("UPNS");
      pushConfig.setPushType("UPNS");

      // If security-indexes is present, security is enabled. A missing or empty tag sets the
      // built-in default indexes, disables security and stores "KEY_IS_SECURITY" false.
      try {
        String security = doc.getElementsByTagName("security-indexes")
            .item(0).getChildNodes().item(0).getNodeValue();
        pushConfig.setSecurityIndexes(security);
        pushConfig.setSecurityEnabled(true);
      } catch (Exception e) {
        UpnsLogger.debug("init", "security-indexes defalut setting.");
        pushConfig.setSecurityIndexes("0x4ba 0x36e 0x72f 0x7ab 0x243 0x276 0x4fa 0x77d 0x598 0x72e 0x21b 0x5de 0x267 0x296 0x5f2 0x694");
        pushConfig.setSecurityEnabled(false);
        PushUtils.setBooleanConfig("KEY_IS_SECURITY", false, context);
      }

      // true when the project code was read from the manifest
      boolean allowEnv = false;
      // Chosen project code, stored later under "PACKAGE_NAME".
      String apiVersion;

      try {
        try {
          NodeList nodeAppIds = doc.getElementsByTagName("app-id");
          NodeList nodeProjectIds = doc.getElementsByTagName("project-id");

          // Order of precedence: a non-blank stored "edit_app_id" (allowEnv false), then <app-id>,
          // then <project-id> (both set allowEnv true), else the AppIdResolver default. Example:
          // an empty edit_app_id and <app-id>X</app-id> give "X" with allowEnv true. Any exception
          // uses the default and leaves allowEnv as it was.
          apiVersion = PushUtils.getStringValue("edit_app_id", context.getApplicationContext());
          if (!apiVersion.equals(null) && !apiVersion.trim().isEmpty()) {
            allowEnv = false;
          } else if (nodeAppIds != null && nodeAppIds.item(0) != null) {
            apiVersion = nodeAppIds.item(0).getChildNodes().item(0).getNodeValue();
            allowEnv = true;
            Log.i("project code :: ", apiVersion);
          } else if (nodeProjectIds != null && nodeProjectIds.item(0) != null) {
            apiVersion = nodeProjectIds.item(0).getChildNodes().item(0).getNodeValue();
            allowEnv = true;
            Log.i("project code :: ", apiVersion);
          } else {
            apiVersion = AppIdResolver.getDefaultAppId(context);
            allowEnv = false;
          }
        } catch (Exception e) {
          apiVersion = AppIdResolver.getDefaultAppId(context);
        }

        // Searches the whole document, so item(0) is the first <log> anywhere, including one
        // inside <receiver>. "y" in any case enables logcat and the full log level; any other
        // value sets level "N".
        NodeList node = doc.getElementsByTagName("log");

        if (node != null) {
          if (node.item(0) != null) {
            String lv = node.item(0)
                .getChildNodes().item(0).getNodeValue();
            boolean log = lv.equalsIgnoreCase("y");
            UpnsLogger.setLogcatEnabled(log);
            if (log) {
              UpnsLogger.setLevel("Y", context);
              DebugLog.logLevel = UpnsLogger.fullLevel;
            } else {
              UpnsLogger.setLevel("N", context);
            }
          }
        }

        // Without any <option> element, only encryption is switched on and the other option keys
        // keep their stored values. With several elements, later ones overwrite earlier values.
        NodeList nodeServiceType = doc.getElementsByTagName("option");
        if (nodeServiceType == null || nodeServiceType.getLength() == 0) {
          PushUtils.setUserBoolean("KEY_IS_ENCRYPTION", true, context);
        } else {
          for (int i = 0; i < nodeServiceType.getLength(); i++) {
            Element el = (Element) nodeServiceType.item(i);
            // storage-encrypt: "y" gives true, any other non-empty value gives false, and a
            // missing or empty tag gives true.
            try {
              String encrypt = el.getElementsByTagName("storage-encrypt")
                  .item(0).getChildNodes().item(0).getNodeValue();
              if (!TextUtils.isEmpty(encrypt)) {
                if (encrypt.equalsIgnoreCase("y")) {
                  PushUtils.setUserBoolean("KEY_IS_ENCRYPTION", true, context);
                } else {
                  PushUtils.setUserBoolean("KEY_IS_ENCRYPTION", false, context);
                }
              } else {
                PushUtils.setUserBoolean("KEY_IS_ENCRYPTION", true, context);
              }
            } catch (Exception e) {
              PushUtils.setUserBoolean("KEY_IS_ENCRYPTION", true, context);
            }

            // A missing or empty openssl-hostname stores "", replacing any earlier hostname.
            try {
              String openssl = el.getElementsByTagName("openssl-hostname")
                  .item(0).getChildNodes().item(0).getNodeValue();
              if (!TextUtils.isEmpty(openssl)) {
                PushUtils.setStringConfig("KEY_OPENSSL_HOSTNAME", openssl, context);
              } else {
                PushUtils.setStringConfig("KEY_OPENSSL_HOSTNAME", "", context);
              }
            } catch (Exception e) {
              PushUtils.setStringConfig("KEY_OPENSSL_HOSTNAME", "", context);
            }

            // The mapping is inverted: "n" stores PERMISSION_PASS true, which the permission check
            // reads as "ask for notification permission". Any other non-empty value stores false,
            // and a missing tag stores true. Example: <permission-pass>N</permission-pass> leads
            // to the permission dialog on Android 13 and later.
            try {
              String passPermission = el.getElementsByTagName("permission-pass")
                  .item(0).getChildNodes().item(0).getNodeValue();
              if (!TextUtils.isEmpty(passPermission)) {
                if (passPermission.equalsIgnoreCase("n")) {
                  PushUtils.setUserBoolean("PERMISSION_PASS", true, context);
                } else {
                  PushUtils.setUserBoolean("PERMISSION_PASS", false, context);
                }
              } else {
                PushUtils.setUserBoolean("PERMISSION_PASS", true, context);
              }
            } catch (Exception e) {
              PushUtils.setUserBoolean("PERMISSION_PASS", true, context);
            }

            // basic-noti: "n" gives false, any other non-empty value gives true, and a missing or
            // empty tag gives false.
            try {
              String pushNoti = el.getElementsByTagName("basic-noti")
                  .item(0).getChildNodes().item(0).getNodeValue();
              if (!TextUtils.isEmpty(pushNoti)) {
                if (pushNoti.equalsIgnoreCase("n")) {
                  PushUtils.setUserBoolean("BASIC_NOTI", false, context);
                } else {
                  PushUtils.setUserBoolean("BASIC_NOTI", true, context);
                }
              } else {
                PushUtils.setUserBoolean("BASIC_NOTI", false, context);
              }
            } catch (Exception e) {
              PushUtils.setUserBoolean("BASIC_NOTI", false, context);
            }

            // Only a trimmed, lowercase "y" turns the refresh-token flag on; every other case,
            // including a missing tag, turns it off.
            try {
              String refresh = el.getElementsByTagName(
                  "refresh-token").item(0).getChildNodes().item(0).getNodeValue();
              if (!TextUtils.isEmpty(refresh)) {
                refresh = refresh.trim().toLowerCase();
                if (refresh.equals("y")) {
                  PushUtils.setRefreshTokenFlag(context, true);
                } else {
                  PushUtils.setRefreshTokenFlag(context, false);
                }
              } else {
                PushUtils.setRefreshTokenFlag(context, false);
              }
            } catch (Exception e) {
              PushUtils.setRefreshTokenFlag(context, false);
            }

            // broadcast-fcm follows the same trimmed "y" rule and is stored through
            // PushUtils.setBroadcastFcm.
            try {
              String fcmCreate = el.getElementsByTagName(
                  "broadcast-fcm").item(0).getChildNodes().item(0).getNodeValue();
              if (!TextUtils.isEmpty(fcmCreate)) {
                fcmCreate = fcmCreate.trim().toLowerCase();
                if (fcmCreate.equals("y")) {
                  PushUtils.setBroadcastFcm(context, true);
                } else {
                  PushUtils.setBroadcastFcm(context, false);
                }
              } else {
                PushUtils.setBroadcastFcm(context, false);
              }
            } catch (Exception e) {
              PushUtils.setBroadcastFcm(context, false);
            }

            // The certificate path stored here can be replaced later by the PASS_SSL resource
            // path.
            try {
              String cert = el.getElementsByTagName("ssl_file_path")
                  .item(0).getChildNodes().item(0).getNodeValue();
              if (TextUtils.isEmpty(cert)) {
                PushUtils.setStringConfig("PUSH_CERT_PATH", "", context);
              } else {
                PushUtils.setStringConfig("PUSH_CERT_PATH", cert, context);
              }
            } catch (Exception e) {
              PushUtils.setStringConfig("PUSH_CERT_PATH", "", context);
            }

            // multi-data: "n" gives false, any other non-empty value gives true, and a missing tag
            // gives false.
            try {
              String multiAllData = el.getElementsByTagName("multi-data")
                  .item(0).getChildNodes().item(0).getNodeValue();
              if (!TextUtils.isEmpty(multiAllData)) {
                if (multiAllData.equalsIgnoreCase("n")) {
                  PushUtils.setUserBoolean("MULTI_ALL_DATA", false, context);
                } else {
                  PushUtils.setUserBoolean("MULTI_ALL_DATA", true, context);
                }
              } else {
                PushUtils.setUserBoolean("MULTI_ALL_DATA", false, context);
              }
            } catch (Exception e) {
              PushUtils.setUserBoolean("MULTI_ALL_DATA", false, context);
            }
          }
        }

        // storage migration / reset depending on the storage-encrypt option
        if (!allowEnv) {
          // Without a project code from the manifest: encryption off migrates the older
          // preferences, encryption on with security off resets them, and encryption on clears the
          // migration flag. With a project code: encryption off resets the preferences, and the
          // flag is cleared either way. Example: <app-id> present with storage-encrypt "n" calls
          // resetPreferences.
          boolean isEncryption = PushUtils.getUserBoolean("KEY_IS_ENCRYPTION", context, true);
          boolean isSecurity = pushConfig.isSecurityEnabled();
          if (!isEncryption) {
            migrateSharedPreferences(context);
          } else {
            if (!isSecurity) {
              PushUtils.resetPreferences(context);
            }
            PushUtils.setUserBoolean("KEY_IS_MIGRATION", false, context);
          }
        } else {
          boolean isEncryption = PushUtils.getUserBoolean("KEY_IS_ENCRYPTION", context, true);
          if (!isEncryption) {
            PushUtils.resetPreferences(context);
          }
          PushUtils.setUserBoolean("KEY_IS_MIGRATION", false, context);
        }

        // Each <receiver> writes the same config fields, so when several exist, the last one's
        // values stay.
        NodeList nodeReceivers = doc.getElementsByTagName("receiver");

        for (int k = 0; k < nodeReceivers.getLength(); k++) {
          Element elements = (Element) nodeReceivers.item(k);
          try {
            // file-log "y" in any case turns file logging on; a missing tag turns it off.
            String filelog = elements.getElementsByTagName("file-log")
                .item(0).getChildNodes().item(0).getNodeValue();

            pushConfig.setFileLog(filelog.toLowerCase().equals("y"));
            UpnsLogger.debug("init", "file log :" + pushConfig.isFileLog());

            if (pushConfig.isFileLog()) {
              UpnsLogger.enableFileLog(context, "Y", true);
            } else {
              UpnsLogger.disableFileLog();
            }
          } catch (Exception e) {
            UpnsLogger.debug("init", "allow-guest defalut setting : true");
            pushConfig.setFileLog(false);
          }

          // allow-guest "y" in any case allows guests, any other value forbids them, and a missing
          // tag allows them; checkCuid reads this.
          try {
            String allowGuest = elements.getElementsByTagName("allow-guest")
                .item(0).getChildNodes().item(0).getNodeValue();
            pushConfig.setAllowGuest(allowGuest.toLowerCase().equals("y"));
            UpnsLogger.debug("init", "allow-guest :" + pushConfig.isAllowGuest());
          } catch (Exception e) {
            UpnsLogger.debug("init", "allow-guest defalut setting : true");
            pushConfig.setAllowGuest(true);
          }
          String dataEncrypt = "n";
          // The stored "EDIT_PUSH_TYPE" written by changePushService takes priority, a project
          // code forces "GCM", and otherwise <android-push-type> is read. That read has no try of
          // its own, so a missing tag throws to the outer catch and the rest of the parse is
          // skipped.
          String pushType = PushUtils.getStringValue("EDIT_PUSH_TYPE", context);
          if (allowEnv) {
            pushType = "GCM";
          }

          if (!TextUtils.isEmpty(pushType)) {
            UpnsLogger.debug("android - push - type " + " EDIT_PUSH_TYPE", "pushtype [" + pushType + "]");
          } else {
            pushType = elements.getElementsByTagName("android-push-type")
                .item(0).getChildNodes().item(0).getNodeValue();
            UpnsLogger.debug("android - push - type ", "pushtype [" + pushType + "]");
          }

          // "FCM" is folded into "GCM" so that every later comparison checks only "GCM".
          if (pushType.equals("FCM")) {
            pushType = "GCM";
          }

          // The value is used for both the property type and the push type, including "ALL" and
          // "MULTI".
          pushConfig.setPropertyPushType(pushType);
          pushConfig.setPushType(pushType);
          UpnsLogger.debug("android - push - type  ", "setpushtype [" + pushConfig.getPushType() + "]");
          UpnsLogger.debug("android - push - type  ", "propertyPushType [" + pushConfig
              .getPropertyPushType() + "]");

          try {
            dataEncrypt = elements.getElementsByTagName(
                "data-encryption").item(0).getChildNodes().item(0).getNodeValue();

          } catch (Exception e) {
          }

          // "y" switches only the property type to "UPNC" and sets data encryption; the push type
          // keeps the tag value. Example: "MULTI" with "y" yields property type "UPNC", so the
          // MULTI branches of the public methods no longer apply.
          if (!TextUtils.isEmpty(dataEncrypt) && dataEncrypt.toLowerCase().trim().equals("y")) {
            pushConfig.setPropertyPushType("UPNC");
            pushConfig.setDataEncryption(true);
          }
          PushUtils.setStringConfig("API_TYPE", pushConfig.getPushType(), context);
          UpnsLogger.debug("init", "data-encryption : " + dataEncrypt);

          // Only one leading slash is removed, so "/main.html" becomes "main.html".
          try {
            String pageInfo = elements.getElementsByTagName("page")
                .item(0).getChildNodes().item(0).getNodeValue();
            if (pageInfo.startsWith("/")) {
              pageInfo = pageInfo.substring(1, pageInfo.length());
            }
            pushConfig.setPage(pageInfo);
          } catch (Exception e) {
            UpnsLogger.verbose("PushHandler", "page tag default setting.");
            pushConfig.setPage("");
          }

          // A stored custom receiver URL replaces the tag value. A missing tag leaves "", which
          // the slash step turns into "/".
          String receiverUrl = "";
          try {
            receiverUrl = elements.getElementsByTagName("server")
                .item(0).getChildNodes().item(0).getNodeValue();
          } catch (Exception e) {
            UpnsLogger.error("PushHandler", "Not exist upmc server tag.");
            receiverUrl = "";
          }
          if (!PushUtils.getStringConfig(
              "CUSTOM_RECEIVER_SERVER_URL", context, "").equals("")) {
            receiverUrl =
                PushUtils.getStringValue("CUSTOM_RECEIVER_SERVER_URL", context);
          }
          if (!receiverUrl.endsWith("/")) {
            receiverUrl += "/";
          }
          pushConfig.setReceiverServerUrl(receiverUrl);
          PushUtils.setStringConfig("RECEIVER_SERVER_URL", receiverUrl, context);

          // Unlike the receiver URL, an empty log server URL stays empty and is not set on the
          // config; "LOG_SERVER_URL" is still stored as "".
          String logServerUrl = "";
          try {
            logServerUrl = elements.getElementsByTagName("log-server")
                .item(0).getChildNodes().item(0).getNodeValue();
          } catch (Exception e) {
            UpnsLogger.info("PushHandler", "Not exist log server tag.");
            logServerUrl = "";
          }
          if (!PushUtils.getStringConfig(
              "CUSTOM_LOG_SERVER_URL", context, "").equals("")) {
            logServerUrl =
                PushUtils.getStringValue("CUSTOM_LOG_SERVER_URL", context);
          }
          if (!TextUtils.isEmpty(logServerUrl)) {
            if (!logServerUrl.endsWith("/")) {
              logServerUrl += "/";
            }
            pushConfig.setLogServerUrl(logServerUrl);
            PushUtils.setStringConfig("LOG_SERVER_URL", logServerUrl, context);
          } else {
            PushUtils.setStringConfig("LOG_SERVER_URL", logServerUrl, context);
          }

          // The timeout is kept both as text on the config and as an int setting. A non-numeric
          // value makes Integer.parseInt throw to the outer catch, which skips the remaining
          // sections.
          NodeList timeout = elements.getElementsByTagName("timeout");
          if (timeout != null && timeout.item(0) != null) {
            String timeint = timeout.item(0).getChildNodes()
                .item(0).getNodeValue();
            pushConfig.setTimeout(timeint);
            PushUtils.setIntConfig("KEY_RECEIVER_SERVER_TIMEOUT",
                Integer.parseInt(timeint), context);
          }

          // The receiver's own <log> is applied after the global one, so its value wins.
          NodeList nodeLogs = elements.getElementsByTagName("log");
          if (nodeLogs.item(0) != null) {
            String logLevel = nodeLogs.item(0).getChildNodes()
                .item(0).getNodeValue();
            boolean log = logLevel.equalsIgnoreCase("y");
            UpnsLogger.setLogcatEnabled(log);
            if (log) {
              UpnsLogger.setLevel("Y", context);
              DebugLog.logLevel = UpnsLogger.fullLevel;
            } else {
              UpnsLogger.setLevel("N", context);
            }
          }
          // device-type defaults to "mobile"; "stb" changes the user type in registerUpnsService.
          try {
            String deviceType = elements.getElementsByTagName("device-type")
                .item(0).getChildNodes().item(0).getNodeValue();
            pushConfig.setDeviceType(deviceType);
          } catch (Exception e) {
            UpnsLogger.error("PushHandler", "device-type tag default setting.");
            pushConfig.setDeviceType("mobile");
          }

          try {
            String version = elements.getElementsByTagName("version")
                .item(0).getChildNodes().item(0).getNodeValue();
            pushConfig.setVersion(version);
          } catch (Exception e) {
            UpnsLogger.error("PushHandler", "version tag default setting.");
            pushConfig.setVersion("4.0");
          }

          try {
            String customer_code = elements.getElementsByTagName("customer-code")
                .item(0).getChildNodes().item(0).getNodeValue();
            pushConfig.setCustomerCode(customer_code);
          } catch (Exception e) {
            UpnsLogger.info("PushHandler", "customer-code tag default setting.");
            pushConfig.setCustomerCode("");
          }

          // policy defaults to "user". It decides whether the real cuid or "GUEST" is used on the
          // token channel in ALL mode and during unregistration.
          try {
            String policy = elements.getElementsByTagName("policy")
                .item(0).getChildNodes().item(0).getNodeValue();
            pushConfig.setPolicy(policy);
          } catch (Exception e) {
            UpnsLogger.error("PushHandler", "policy tag default setting.");
            pushConfig.setPolicy("user");
          }

          try {
            String showInfo = elements.getElementsByTagName("show-fail-acquire-token")
                .item(0).getChildNodes().item(0).getNodeValue();
            boolean show = showInfo.toLowerCase().equals("y");
            PushUtils.setBooleanConfig("KEY_IS_TOKEN_ACQUIRE_INFO", show, context);
            UpnsLogger.info("PushHandler", "show token info : " + show);
          } catch (Exception e) {
            PushUtils.setBooleanConfig("KEY_IS_TOKEN_ACQUIRE_INFO", false, context);
          }

          String pushTypeNow = "";
          try {
            pushTypeNow = pushConfig.getPushType();
          } catch (Exception e) {
          }

          // The sender id is read only for the token type or the ALL/MULTI property types.
          // gcm-sender-id is tried first, and fcm-sender-id is used when the first is absent or
          // empty. The value goes both to the config and to PushConstants.DEFAULT_EMPTY.
          if (pushTypeNow.equals("GCM")
              || pushConfig.getPushType().equals("FCM")
              || pushConfig.getPropertyPushType().equals("ALL")
              || pushConfig.getPropertyPushType().equals("MULTI")) {
            try {

              NodeList nodes = elements.getElementsByTagName("gcm-sender-id");

              if (nodes == null || nodes.getLength() <= 0) {
                nodes = elements.getElementsByTagName("fcm-sender-id");
              }

              String value = nodes.item(0)
                  .getChildNodes().item(0).getNodeValue();
              if (TextUtils.isEmpty(value)) {
                value = elements.getElementsByTagName("fcm-sender-id")
                    .item(0).getChildNodes().item(0).getNodeValue();
              }
              pushConfig.setFcmSenderId(value);
              PushConstants.DEFAULT_EMPTY = value;

            } catch (Exception e) {
              // After any failure above, fcm-sender-id is tried alone; if that fails too, only a
              // debug line is logged.
              try {
                String value = elements.getElementsByTagName("fcm-sender-id")
                    .item(0).getChildNodes().item(0).getNodeValue();
                pushConfig.setFcmSenderId(value);
                PushConstants.DEFAULT_EMPTY = value;
              } catch (Exception fcme) {
                DebugLog.debug("Not declared SENDER ID");
              }
            }
          }

          // use-phone_number "y" in any case enables the dummy value through
          // PushUtils.setUseDummy; a missing tag disables it.
          try {
            String usePhone = elements.getElementsByTagName("use-phone_number")
                .item(0).getChildNodes().item(0).getNodeValue();
            PushUtils.setUseDummy(context, usePhone.toLowerCase().equals("y"));
          } catch (Exception e) {
            UpnsLogger.error("PushHandler", "use-phone_number tag default setting. = false");
            PushUtils.setUseDummy(context, false);
          }

          // use-permission "Y" in any case turns on the receive permission; a missing tag turns it
          // off.
          try {
            String usePermission = elements.getElementsByTagName("use-permission")
                .item(0).getChildNodes().item(0).getNodeValue();
            boolean useReceivePermission = ("Y".equalsIgnoreCase(usePermission)) ? true : false;
            pushConfig.setUseReceivePermission(useReceivePermission);
            UpnsLogger.debug("PushHandler", "useReceivePermission: "
                + usePermission);
          } catch (Exception e) {
            UpnsLogger.debug("PushHandler", "use-permission tag default setting. useReceivePermission: N");
            pushConfig.setUseReceivePermission(false);
          }
        }

        // For each <umpc>, a stored custom URL replaces the tag, and a slash is added. The URL is
        // stored only when non-empty, so an empty one keeps the earlier "UMPC_SERVER_URL". The
        // timeout is a trimmed int, defaulting to 30000.
        NodeList nodeUmpcs = doc.getElementsByTagName("umpc");
        for (int k = 0; k < nodeUmpcs.getLength(); k++) {
          Element elements = (Element) nodeUmpcs.item(k);
          String server = "";
          try {
            server = elements.getElementsByTagName("server")
                .item(0).getChildNodes().item(0).getNodeValue();
          } catch (Exception e) {
            UpnsLogger.error("PushHandler", "Not exist umpc server tag.");
            server = "";
          }

          try {
            if (!TextUtils.isEmpty(PushUtils.getStringConfig(
                "CUSTOM_UMPC_SERVER_URL", context, ""))) {
              server =
                  PushUtils.getStringValue("CUSTOM_UMPC_SERVER_URL", context);
            }
            if (!TextUtils.isEmpty(server) && !server.endsWith("/")) {
              server += "/";
            }
            if (!TextUtils.isEmpty(server)) {
              PushUtils.setStringConfig("UMPC_SERVER_URL", server, context);
              UpnsLogger.info("PushHandler", "umpc url : " + server);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          try {
            String timeout = elements.getElementsByTagName("timeout")
                .item(0).getChildNodes().item(0).getNodeValue();
            PushUtils.setIntConfig("UMPC_UMPC_TIMEOUT", Integer.parseInt(timeout.trim()), context);
          } catch (Exception e) {
            PushUtils.setIntConfig("UMPC_UMPC_TIMEOUT", 30000, context);
          }
        }

        PushUtils.setStringConfig("PACKAGE_NAME", apiVersion, context);

        // The upns section is skipped entirely for the token type, so agent and interval settings
        // apply only to the other types.
        if (!pushConfig.getPushType().equals("GCM")) {
          NodeList nodeUpns = doc.getElementsByTagName("upns");
          for (int k = 0; k < nodeUpns.getLength(); k++) {
            Element elements = (Element) nodeUpns.item(k);
            if (elements != null) {
              NodeList list = elements.getElementsByTagName("agent-service-type");
              if (list != null) {
                pushConfig.setServiceType(list.item(0).getChildNodes().item(0).getNodeValue());
              }

              // The agent apk name, package and class path are read only when the service type is
              // "agent"; getServicePackage and startPushService use the package.
              if ("agent".equals(pushConfig.getServiceType())) {
                list = elements.getElementsByTagName("agent-apk-name");
                if (list != null) {
                  pushConfig.setAgentApkName(list.item(0).getChildNodes().item(0).getNodeValue());
                }

                list = elements.getElementsByTagName("agent-package-name");
                if (list != null) {
                  pushConfig.setAgentPackageName(list.item(0).getChildNodes().item(0).getNodeValue());
                }

                list = elements.getElementsByTagName("agent-classpath");
                if (list != null) {
                  pushConfig.setAgentClassPath(list.item(0).getChildNodes().item(0).getNodeValue());
                }
              }

              if (!pushConfig.getPushType().equals("GCM")) {
                try {
                  elements.getElementsByTagName("agent-server-url")
                      .item(0).getChildNodes().item(0).getNodeValue();
                } catch (Exception e) {
                  UpnsLogger.debug("PushHandler", "Not exist agent-server-url tag.");
                }

                if (!PushUtils.getStringConfig("CUSTOM_UPNS_SERVER_URL", context, "").equals("")) {
                  PushUtils.getStringValue("CUSTOM_UPNS_SERVER_URL", context);
                }

                // agent-restart-interval is in seconds and becomes the keep-alive interval in
                // milliseconds: "300" gives 300000. Without the tag, "60" and 60000 are used. Both
                // paths set the MQTT wait to 10. A non-numeric value skips the keep-alive update
                // but is still stored as text.
                list = elements.getElementsByTagName("agent-restart-interval");
                if (list != null && list.item(0) != null) {
                  String interval = list.item(0).getChildNodes().item(0).getNodeValue();
                  pushConfig.setRestartInterval(interval);
                  try {
                    long ilInterval = Long.parseLong(interval);
                    DebugLog.debug("restart interval : " + ilInterval);
                    PushUtils.setKeepAliveInterval(ilInterval * 1000, context);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                  PushUtils.setStringConfig("RESTART_INTERVAL",
                      interval, context);
                  PushUtils.setMqttWaitSecs(10, context);

                } else {
                  PushUtils.setStringConfig("RESTART_INTERVAL", "60", context);
                  DebugLog.warn("restart interval (default setting) :" + 60);
                  PushUtils.setKeepAliveInterval(60000, context);
                  PushUtils.setMqttWaitSecs(10, context);
                }

                list = elements.getElementsByTagName("agent-receive-confirm");
                if (list != null && list.item(0) != null) {
                  String type = list.item(0).getChildNodes().item(0).getNodeValue();
                  pushConfig.setReceiveConfirmType(type);
                  PushUtils.setStringConfig("KEY_RECEIVE_CONFIRM_TYPE", type, context);
                }

                // reconnect-interval is a comma list of seconds. One value sets the ACK, receive
                // and reconnect timeouts alike. Three or more values set them in that order from
                // the first three. Exactly two values change nothing. Example: "5,10,30" gives
                // 5000, 10000 and 30000 ms. These are static fields and keep their values across
                // reinitialisation.
                try {
                  list = elements.getElementsByTagName("reconnect-interval");
                  String reconnectIntervals = list.item(0).getChildNodes().item(0).getNodeValue();
                  String[] reconnectIntervalList = reconnectIntervals.split(",");
                  if (reconnectIntervalList != null && reconnectIntervalList.length == 1) {
                    PushConstants.ACK_TIMEOUT_MS = Integer.parseInt(reconnectIntervalList[0].trim()) * 1000;
                    PushConstants.RECEIVE_TIMEOUT_MS = Integer.parseInt(reconnectIntervalList[0].trim()) * 1000;
                    PushConstants.RECONNECT_TIMEOUT_MS = Integer.parseInt(reconnectIntervalList[0].trim()) * 1000;
                  } else if (reconnectIntervalList != null && reconnectIntervalList.length > 2) {
                    PushConstants.ACK_TIMEOUT_MS = Integer.parseInt(reconnectIntervalList[0].trim()) * 1000;
                    PushConstants.RECEIVE_TIMEOUT_MS = Integer.parseInt(reconnectIntervalList[1].trim()) * 1000;
                    PushConstants.RECONNECT_TIMEOUT_MS = Integer.parseInt(reconnectIntervalList[2].trim()) * 1000;
                  }
                  UpnsLogger.debug("PushHandler", "reconnect-interval:  reconnect-interval1: " +
                      PushConstants.ACK_TIMEOUT_MS + " reconnect-interval2: " +
                      PushConstants.RECEIVE_TIMEOUT_MS + " reconnect-interval3: " +
                      PushConstants.RECONNECT_TIMEOUT_MS);
                } catch (Exception e) {
                  UpnsLogger.debug("PushHandler", "reconnect-interval tag default setting: " +
                      " reconnect-interval1: " + PushConstants.ACK_TIMEOUT_MS +
                      " reconnect-interval2: " + PushConstants.RECEIVE_TIMEOUT_MS +
                      " reconnect-interval3: " + PushConstants.RECONNECT_TIMEOUT_MS);
                }

                // reallocate-interval follows the same one-or-three rule for the keep-alive
                // timeout, the MQTT keep-alive interval and the wait value, each multiplied by
                // 1000.
                try {
                  list = elements.getElementsByTagName("reallocate-interval");
                  String reallocateIntervals = list.item(0).getChildNodes().item(0).getNodeValue();
                  String[] reallocateIntervalList = reallocateIntervals.split(",");
                  if (reallocateIntervalList != null && reallocateIntervalList.length == 1) {
                    PushConstants.KEEPALIVE_TIMEOUT_MS = Integer.parseInt(reallocateIntervalList[0].trim()) * 1000;
                    PushConstants.MQTT_KEEPALIVE_INTERVAL_DEFAULT = Integer.parseInt(reallocateIntervalList[0].trim()) * 1000;
                    PushConstants.MQTT_KEEPALIVE_WAITSECS_DEFAULT = Integer.parseInt(reallocateIntervalList[0].trim()) * 1000;
                  } else if (reallocateIntervalList != null && reallocateIntervalList.length > 2) {
                    PushConstants.KEEPALIVE_TIMEOUT_MS = Integer.parseInt(reallocateIntervalList[0].trim()) * 1000;
                    PushConstants.MQTT_KEEPALIVE_INTERVAL_DEFAULT = Integer.parseInt(reallocateIntervalList[1].trim()) * 1000;
                    PushConstants.MQTT_KEEPALIVE_WAITSECS_DEFAULT = Integer.parseInt(reallocateIntervalList[2].trim()) * 1000;
                  }
                  UpnsLogger.debug("PushHandler", "reallocate-interval:  reallocate-interval1: " +
                      PushConstants.KEEPALIVE_TIMEOUT_MS + " reallocate-interval2: " +
                      PushConstants.MQTT_KEEPALIVE_INTERVAL_DEFAULT + " reallocate-interval3: " +
                      PushConstants.MQTT_KEEPALIVE_WAITSECS_DEFAULT);
                } catch (Exception e) {
                  UpnsLogger.debug("PushHandler", "reallocate-interval tag default setting: " +
                      " reallocate-interval1: " + PushConstants.KEEPALIVE_TIMEOUT_MS +
                      " reallocate-interval2: " + PushConstants.MQTT_KEEPALIVE_INTERVAL_DEFAULT +
                      " reallocate-interval3: " + PushConstants.MQTT_KEEPALIVE_WAITSECS_DEFAULT);
                }
                // The raw text is stored in PushConstants.DEFAULT_API_VERSION; without the tag,
                // the current value is kept and logged.
                try {
                  list = elements.getElementsByTagName("retry-regist-count");
                  String retry_regist_count = list.item(0).getChildNodes().item(0).getNodeValue();
                  PushConstants.DEFAULT_API_VERSION = retry_regist_count;
                } catch (Exception e) {
                  UpnsLogger.debug("PushHandler", "retry-regist-count tag default setting. retry-regist-count: " +
                      PushConstants.DEFAULT_API_VERSION);
                }
                // An empty value means 10, and anything up to 4 is raised to 4: "2" gives 4 and
                // "15" gives 15. A missing or non-numeric value stores 10.
                try {
                  list = elements.getElementsByTagName("mqtt-timeout");
                  String mqttTimeout = list.item(0).getChildNodes().item(0).getNodeValue();
                  if (TextUtils.isEmpty(mqttTimeout)) {
                    mqttTimeout = String.valueOf(10);
                  }
                  int mqttTimeoutInt = Integer.parseInt(mqttTimeout);
                  if (mqttTimeoutInt <= 4) {
                    mqttTimeoutInt = 4;
                  }
                  PushUtils.setIntConfig("KEY_MQTT_TIMEOUT", mqttTimeoutInt, context);
                  UpnsLogger.debug("PushHandler", "mqtt-timeout: " + mqttTimeout);
                } catch (Exception e) {
                  UpnsLogger.debug("PushHandler", "mqtt-timeout tag default setting. mqtt-timeout: " + 10);
                  PushUtils.setIntConfig("KEY_MQTT_TIMEOUT", 10, context);
                }
                // slow_retry_interval is in seconds: "120" gives 120000 ms. A missing or invalid
                // value gives 180000 ms.
                try {
                  list = elements.getElementsByTagName("slow_retry_interval");
                  String server = list.item(0).getChildNodes().item(0).getNodeValue();
                  PushConstants.RESTART_INTERVAL_MS = Integer.parseInt(server.trim()) * 1000;
                } catch (Exception e) {
                  PushConstants.RESTART_INTERVAL_MS = 180000;
                }
              }
            }
          }
        }

        // A non-zero "PASS_SSL" resource id replaces the certificate path with "res/raw/" plus the
        // resource entry name, overriding ssl_file_path.
        int certIndex = PushUtils.getIntConfig("PASS_SSL", context, 0);
        if (certIndex != 0) {
          String certFileName = context.getResources().getResourceEntryName(certIndex);
          PushUtils.setStringConfig("PUSH_CERT_PATH", "res/raw/" + certFileName, context);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }

    // For any type other than the token type, the watchdog is scheduled on the main looper; for
    // the token type it runs directly on the calling thread.
    if (!pushConfig.getPushType().equals("GCM")) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {

        @Override
        public void run() {
          PushWatchdog.scheduleWatchdog(context);
        }
      });
    } else {
      PushWatchdog.runWatchdog(context);
    }
    // Set even when parsing stopped partway, so later calls do not reparse until the flag is
    // cleared.
    initialized = true;
  }

  /*
   * GCM Token Validation
   */
  public void isGcmTokenChanged(final Context context, final Handler handler) {
    new AsyncTask<Void, Void, String>() {
      // volatile because the token callback writes it on another thread and onPostExecute reads it
      // on the main thread.
      volatile boolean changed = false;

      @Override
      protected String doInBackground(Void... params) {
        try {
          if (!PushUtils.checkNetwork(context)) {
            DebugLog.debug("Network is Not Support");
            return null;
          }
          if (pushConfig == null) {
            initialize(context);
          }

          PushUtils.fetchFcmToken(context, new TokenCallback() {
            @Override
            public void onToken(String token) {

              if (TextUtils.isEmpty(token) && PushUtils.broadcastFcm) {
                AppLogUploader.getInstance(context).uploadAppLog(DebugLog.formatMessage("gcm token is null"));
              }
              String oldRegId = PushUtils.getStringValue("GCM_PSID", context);

              UpnsLogger.debug("PushHandler", "[isGCMTokenChanged] regId: " + token);
              UpnsLogger.debug("PushHandler", "[isGCMTokenChanged] oldRegId: " + oldRegId);
              if (!token.equals(oldRegId)) {
                changed = true;
                if (TextUtils.isEmpty(token) && PushUtils.broadcastFcm) {
                  AppLogUploader.getInstance(context).uploadAppLog(DebugLog.formatMessage("getToken : null"));
                }
              }
              // Sent from the callback's thread; the Handler delivers the message on its own
              // looper.
              Message msg = handler.obtainMessage(changed ? 1 : 2, (Integer) 0);
              handler.sendMessage(msg);
            }
          });
          return "";

        } catch (Exception ex) {
          ex.printStackTrace();
          if (PushUtils.broadcastFcm) {
            AppLogUploader.getInstance(context).uploadAppLog(DebugLog.formatMessage(ex.getStackTrace().toString()));
          }
          PushUtils.showTokenFailureToast(context);
        }

        return null;
      }

      @Override
      protected void onPostExecute(String result) {
        // Runs on the main thread and reports only when the token request was not started; the
        // token callback reports otherwise.
        if (result != null) return;
        if (changed) {
          Message msg = handler.obtainMessage(1, (Integer) 0);
          handler.sendMessage(msg);
        } else {
          Message msg = handler.obtainMessage(2, (Integer) 0);
          handler.sendMessage(msg);
        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /*
   * Push Service Register 기본 호출메소드 설정된 PushTYpe 에 맞춰 등록을 호출
   */
  public void registerService(final Context context) {
    if (pushConfig == null) {
      initialize(context);
    }

    if (pushConfig.getPropertyPushType().equals("MULTI")) {
      long trycon_tm = System.currentTimeMillis();
      if (trycon_tm - lastServiceRegistTime <= PushConstants.CONNECT_TIMEOUT_DEFAULT) {
        DebugLog.info("not yet time to regServiceAndUser.");
        return;
      }
      lastServiceRegistTime = trycon_tm;
      PushUtils.fetchFcmToken(context, new TokenCallback() {
        @Override
        public void onToken(String token) {
          registerUpnsService(context, token);
        }
      });
    } else if (pushConfig.getPropertyPushType().equals("ALL")) {

      long trycon_tm = System.currentTimeMillis();
      if (trycon_tm - lastServiceRegistTime <= PushConstants.CONNECT_TIMEOUT_DEFAULT) {
        DebugLog.info("not yet time to regServiceAndUser.");
        return;
      }
      lastServiceRegistTime = trycon_tm;

      registerGcmService(context);
      registerUpnsService(context, null);
    } else {
      String type = pushConfig.getPushType();
      if (PushUtils.isUpnsType(type)) {
        long trycon_tm = System.currentTimeMillis();
        if (trycon_tm - lastServiceRegistTime <= PushConstants.CONNECT_TIMEOUT_DEFAULT) {
          DebugLog.info("not yet time to regServiceAndUser.");
          return;
        }
        lastServiceRegistTime = trycon_tm;
        registerUpnsService(context, null);
      } else {
        lastType = TYPE_REGISTER;
        registerGcmService(context);
      }
    }
  }

  /**
   * Registers the user with the service channel. In MULTI mode, it does so after fetching the
   * token. In ALL mode, it also registers on the token channel, using the real cuid only under the
   * "user" policy and "GUEST"/"GUEST" otherwise. Both paths that call registerUpnsServiceAndUser
   * are subject to its time window.
   */
  public void registerUserByService(final Context context, final String cuid, final String cname) {
    if (pushConfig == null) {
      initialize(context);
    }

    if (!checkCuid(context, cuid)) return;

    if (pushConfig.getPropertyPushType().equals("MULTI")) {
      PushUtils.fetchFcmToken(context, new TokenCallback() {
        @Override
        public void onToken(String token) {
          registerUpnsServiceAndUser(context, cuid, cname, token);
        }
      });
    } else if (pushConfig.getPropertyPushType().equals("ALL")) {

      if (pushConfig.getPolicy().equals("user")) {
        registerUserAsync(context, cuid, cname);
      } else {
        registerUserAsync(context, "GUEST", "GUEST");
      }

      registerUpnsServiceAndUser(context, cuid, cname, null);
    } else {
      String type = pushConfig.getPushType();
      if (PushUtils.isUpnsType(type)) {
        registerUpnsServiceAndUser(context, cuid, cname, null);
      } else {
        lastType = TYPE_CHANGE;
        registerUserAsync(context, cuid, cname);
      }
    }
  }

  /**
   * A push mode of "GCM" routes to the token channel; any other mode routes to the service
   * channel. The settings object is attached as the extra.
   */
  public void sendReadConfirm(Context context, PushSettings baseBean) {
    Intent intent;
    if (baseBean.getPushMode().equals("GCM")) {
      intent = new Intent(context.getPackageName() + ".ACTION_GCM");
      intent.putExtra("BUNDLE", ".GCM_READ_CONFIRM");
    } else {
      intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
      intent.putExtra("BUNDLE", ".UPNS_READ_CONFIRM");
    }

    intent.putExtra("read_msg_info", baseBean);
    PushUtils.dispatchAction(context, intent);
  }

  /**
   * Same routing as sendReadConfirm, with the receive-confirm bundle keys and the
   * "receive_msg_info" extra.
   */
  public void sendReceiveConfirm(Context context, PushSettings baseBean) {
    Intent intent;
    if (baseBean.getPushMode().equals("GCM")) {
      intent = new Intent(context.getPackageName() + ".ACTION_GCM");
      intent.putExtra("BUNDLE", ".GCM_RECEIVE_CONFIRM");
    } else {
      intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
      intent.putExtra("BUNDLE", ".UPNS_RECEIVE_CONFIRM");
    }

    intent.putExtra("receive_msg_info", baseBean);
    PushUtils.dispatchAction(context, intent);
  }

  /**
   * User register
   */
  public void registerStoredUser(Context context) {
    String cuid = PushUtils.getStringConfig("CUID", context, "GUEST"); // DEFAULT VALUE "GUEST"
    String cname = PushUtils.getStringConfig("CNAME", context, "GUEST"); // DEFAULT VALUE "GUEST"
    registerUser(context, cuid, cname);
  }

  /**
   * User register
   */
  public void registerUser(Context context, final String cuid, final String cname) {
    if (!checkCuid(context, cuid)) return;

    if (pushConfig.getPropertyPushType().equals("MULTI")) {
      PushUtils.fetchFcmToken(context, new TokenCallback() {
        @Override
        public void onToken(String token) {
          registerUpnsServiceAndUser(context, cuid, cname, token);
        }
      });
    } else if (pushConfig.getPropertyPushType().equals("ALL")) {
      if (pushConfig.getPolicy().equals("user")) {
        sendGcmRegUser(context, cuid, cname);
      }
      sendUpnsRegUser(context, cuid, cname);
    } else {
      String type = pushConfig.getPushType();
      if (type.equals("UPNS")) {
        sendUpnsRegUser(context, cuid, cname);
      } else {
        sendGcmRegUser(context, cuid, cname);
      }
    }
  }

  /**
   * User register
   */
  public void registerUserAsync(Context context, final String cuid, final String cname) {
    // Ensures the config exists before RegisterGcmTask runs on the thread pool.
    if (pushConfig == null) {
      initialize(context);
    }
    new RegisterGcmTask(this,context, cuid, cname).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * On Android 13 (TIRAMISU) and later, with PERMISSION_PASS true, this asks for notification
   * permission first. Registration follows on grant and on denial alike; in every other case it
   * runs at once.
   */
  public void checkPermissionAndRegister(final Context context) {
    NFilterResult callback = new NFilterResult() {
      @Override
      public void onGranted() {
        registerService(context);
      }

      @Override
      public void onDenied(List<String> list) {
        registerService(context);
      }
    };
    boolean isRequestPermission = PushUtils.getUserBoolean("PERMISSION_PASS", context, true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isRequestPermission) {
      requestNotificationPermission(context, callback);
    } else {
      registerService(context);
    }
  }

  /**
   * Same permission flow as checkPermissionAndRegister, but it finishes with
   * registerUserByService.
   */
  public void checkPermissionAndRegisterUser(final Context context,
                                             final String cuid, final String cname) {
    NFilterResult callback = new NFilterResult() {
      @Override
      public void onGranted() {
        registerUserByService(context, cuid, cname);
      }

      @Override
      public void onDenied(List<String> list) {
        registerUserByService(context, cuid, cname);
      }
    };
    boolean isRequestPermission = PushUtils.getUserBoolean("PERMISSION_PASS", context, true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isRequestPermission) {
      requestNotificationPermission(context, callback);
    } else {
      registerUserByService(context, cuid, cname);
    }
  }

  /**
   * In ALL mode, the token change runs asynchronously while the service change is dispatched
   * immediately. The service-side ForChange call has no time window, unlike user registration.
   */
  public void changeUserService(final Context context, final String cuid, final String cname) {
    if (!checkCuid(context, cuid)) return;

    if (pushConfig.getPropertyPushType().equals("MULTI")) {
      PushUtils.fetchFcmToken(context, new TokenCallback() {
        @Override
        public void onToken(String token) {
          registerUpnsServiceAndUserForChange(context, cuid, cname, token);
        }
      });
    } else if (pushConfig.getPropertyPushType().equals("ALL")) {

      changeUserAsync(context, cuid, cname);

      registerUpnsServiceAndUserForChange(context, cuid, cname, null);
    } else {
      String type = pushConfig.getPushType();
      if (PushUtils.isUpnsType(type)) {
        registerUpnsServiceAndUserForChange(context, cuid, cname, null);
      } else {
        lastType = TYPE_CHANGE;
        changeUserAsync(context, cuid, cname);
      }
    }
  }

  /**
   * "UPNS" and "UPNC" use the service channel; every other type uses the token channel. The group
   * name is sent as plain text.
   */
  public void registerGroup(Context context, String groupName) {
    if (pushConfig == null) {
      initialize(context);
    }

    Intent intent;
    if (pushConfig.getPushType().equals("UPNS")
        || pushConfig.getPushType().equals("UPNC")) {
      intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
      intent.putExtra("BUNDLE", ".UPNS_REG_GROUP");
    } else {
      intent = new Intent(context.getPackageName() + ".ACTION_GCM");
      intent.putExtra("BUNDLE", ".GCM_REG_GROUP");
    }
    intent.putExtra("group_info", groupName);
    PushUtils.dispatchAction(context, intent);
  }

  /**
   * Forces the next initialize to reparse. Stored preferences and PushConstants values set during
   * parsing are kept.
   */
  public void clearInstance() {
    if (pushConfig != null) {
      pushConfig = null;
    }
    initialized = false;
  }

  public void clearJsonData(Context context) {
    PushUtils.setStringConfig("JSON_DATA", "", context);
  }

  /**
   * Resets the stored user to "GUEST"/"GUEST" and clears the dummy value, so the stored-user
   * methods then act as a guest.
   */
  public void removeStoredInfo(Context context) {
    PushUtils.setStringConfig("CUID", "GUEST", context);
    PushUtils.setStringConfig("CNAME", "GUEST", context);
    PushUtils.setStringConfig("KEY_DUMY", "", context);
  }

  /**
   * MULTI sends only the service-channel app-alive; ALL sends both, token channel first.
   */
  public void requestAppAlive(Context context) {
    if (pushConfig == null) {
      initialize(context);
    }

    if (pushConfig.getPropertyPushType().equals("MULTI")) {
      requestUpnsAppAlive(context);
    } else if (pushConfig.getPropertyPushType().equals("ALL")) {
      requestGcmAppAlive(context);
      requestUpnsAppAlive(context);
    } else {
      String type = pushConfig.getPushType();
      if (type.equals("UPNS")) {
        requestUpnsAppAlive(context);
      } else {
        requestGcmAppAlive(context);
      }
    }
  }

  /**
   * Does nothing while the service is running. For an agent, it starts the agent's
   * ".START_PUSHSERVICE" service with an explicit package. Otherwise it starts the local service
   * only if a server URL is stored.
   */
  public void startPushService(Context context) {
    if (!PushUtils.isUpnsServiceRunning(context)) {
      if (getPushConfig(context).getServiceType().equals("agent")) {
        String pkgName = getPushConfig(context).getAgentPackageName();
        Intent targetIntent = new Intent(pkgName + ".START_PUSHSERVICE");
        targetIntent.setPackage(pkgName);
        context.startService(targetIntent);
      } else {
        String url = PushUtils.getStringConfig("UPNS_SERVER_URL", context, null);
        if (url != null) {
          startUpnsService(context);
        }
      }
    }

  }

  /**
   * Send message
   */
  public void sendMessageDefault(Context context, String type, String user_id, String to_id,
                                 String data, String lang, String mid, String method,
                                 String app_id, String countryCode, String osVersion,
                                 String model) {
    PushHandler.getInstance().sendMessage(context, type, user_id, to_id,
        data, lang, mid, method,
        app_id, countryCode, osVersion, model, "1");
  }

  /**
   * Needs "EDIT_PUSH_TYPE" in jsonData; a missing key throws and is caught, so nothing changes. An
   * empty or unchanged type only logs. Otherwise the new type is stored, loadConfig gives it
   * priority, the old channel is unregistered and the config is rebuilt. Example: saved "GCM" and
   * new "UPNS" delete the Firebase token, reparse with push type "UPNS" and re-register the user.
   */
  public void changePushService(Context context, JSONObject jsonData) {
    if (pushConfig == null) {
      initialize(context);
    }

    try {
      String savePushType = pushConfig.getPushType();
      String upPushType = jsonData.getString("EDIT_PUSH_TYPE");

      if (TextUtils.isEmpty(upPushType) || upPushType.equals(savePushType)) {
        UpnsLogger.error("PushHandler", "changePushService editPushType: " + upPushType);
        UpnsLogger.error("PushHandler", "changePushService savedPushType: " + savePushType);
        return;

      } else {
        PushUtils.setStringConfig("EDIT_PUSH_TYPE", upPushType, context);

        if ("GCM".equals(savePushType)) {
          unregisterGcmServiceForChange(context);
        } else if ("UPNS".equals(savePushType)) {
          unregisterUpnsPushServiceForChange(context);
        } else { // all, upnc 같은 type 등.....
          unregisterGcmServiceForChange(context);
          unregisterUpnsPushServiceForChange(context);
        }

        // Clearing both fields makes loadConfig pass its initialized check and reparse with the
        // stored new type.
        initialized = false;
        pushConfig = null;
        initialize(context);

        String userId = "GUEST";
        String userName = "GUEST";

        // CUID and CNAME from jsonData override the stored values; missing keys fall back to
        // storage, then "GUEST".
        if (jsonData.has("CUID")) {
          userId = jsonData.getString("CUID");
        } else {
          userId = PushUtils.getStringConfig("CUID", context, "GUEST");
        }

        if (jsonData.has("CNAME")) {
          userName = jsonData.getString("CNAME");
        } else {
          userName = PushUtils.getStringConfig("CNAME", context, "GUEST");
        }

        if (!checkCuid(context, userId)) return;

        String finalUserId = userId;
        String finalUserName = userName;
        // The user change runs 500 ms later on the main thread instead of inline, after the
        // unregistration intents have been dispatched.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
          @Override
          public void run() {
            changeUserService(context, finalUserId, finalUserName);
          }
        }, 500);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Send message
   *
   * @param type (message type)
   */
  public void sendMessage(Context context, String type, String user_id, String to_id,
                          String data, String lang, String mid, String method,
                          String app_id, String countryCode, String osVersion,
                          String model, String msgType) {
    if (!pushConfig.getPushType().equals("GCM")) {
      PushConfig2 baseBean = new PushConfig2();
      baseBean.setUserType(type);
      baseBean.setUserName(PushUtils.getPackageNameSetting(context));
      baseBean.setPassword(to_id);
      baseBean.setServerHost(data);
      baseBean.setChannelId(lang);
      baseBean.setLang(mid);
      baseBean.setToken(method);
      baseBean.setAppId(app_id);
      baseBean.setRegion(countryCode);
      baseBean.setOsVersion(osVersion);
      baseBean.setModel(model);
      baseBean.setMsgType(msgType);

      baseBean.setDeviceId(PushUtils.getStringValue("UPNS_PSID", context));
      baseBean.setAppKey(pushConfig.getOsVersion());
      baseBean.setSecret(pushConfig.getDeviceModel());
      baseBean.setAlias(pushConfig.getDeviceId());

      Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
      intent.putExtra("BUNDLE", ".UPNS_SEND_MESSAGE");
      intent.putExtra("send_msg_info", baseBean);
      PushUtils.dispatchAction(context, intent);

    } else {
      PushConfig2 baseBean = new PushConfig2();
      baseBean.setUserType(type);
      baseBean.setUserName(PushUtils.getPackageNameSetting(context));
      baseBean.setPassword(to_id);
      baseBean.setServerHost(data);
      baseBean.setChannelId(lang);
      baseBean.setLang(mid);
      baseBean.setToken(method);
      baseBean.setAppId(app_id);
      baseBean.setRegion(countryCode);
      baseBean.setOsVersion(osVersion);
      baseBean.setModel(model);
      baseBean.setMsgType(msgType);

      baseBean.setDeviceId(PushUtils.getStringValue("GCM_PSID", context));
      baseBean.setAppKey(pushConfig.getOsVersion());
      baseBean.setSecret(pushConfig.getDeviceModel());
      baseBean.setAlias(pushConfig.getDeviceId());

      Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
      intent.putExtra("BUNDLE", ".GCM_SEND_MESSAGE");
      intent.putExtra("send_msg_info", baseBean);
      PushUtils.dispatchAction(context, intent);
    }
  }

  /**
   * Stored under "CALLBACK" and read back by getCallback.
   */
  public void setCallback(Context context, String callback) {
    PushUtils.setStringConfig("CALLBACK", callback, context);
  }

  /**
   * The value is in milliseconds and is stored as the keep-alive interval, the same setting that
   * agent-restart-interval writes.
   */
  public void setRestartInterval(Context context, long ms) {
    PushUtils.setKeepAliveInterval(ms, context);
  }

  public String getCallback(Context context) {
    return PushUtils.getStringValue("CALLBACK", context);
  }

  /**
   * Stored through PushUtils.setMqttKeepAlive, in milliseconds.
   */
  public void setRetryInterval(Context context, long ms) {
    PushUtils.setMqttKeepAlive(ms, context);
  }

  public void setJsonData(Context context, String jsonData) {
    PushUtils.setStringConfig("JSON_DATA", jsonData, context);
  }

  /**
   * These values feed registerStoredUser, unregisterStoredUser and buildClientInfo; dummy is
   * stored as "KEY_DUMY" and appears there as CLIENT_PHONENUMBER.
   */
  public void saveUserInfo(Context context, String cuid, String cname, String dummy) {
    PushUtils.setStringConfig("CUID", cuid, context);
    PushUtils.setStringConfig("CNAME", cname, context);
    PushUtils.setStringConfig("KEY_DUMY", dummy, context);
  }

  /**
   * Does nothing for the token type or when no "UPNS_SERVER_URL" is stored. Otherwise the whole
   * config is attached to the start intent.
   */
  public void startUpnsService(Context context) {
    if (pushConfig == null) {
      initialize(context);
    }

    if (pushConfig.getPushType().equals("GCM")) return;

    String url = PushUtils.getStringConfig("UPNS_SERVER_URL", context, null);
    if (url != null) {
      Intent intent = new Intent(context.getPackageName() + ".START_PUSHSERVICE");

      intent.putExtra("push_config_info", pushConfig);
      PushUtils.dispatchAction(context, intent);
    }
  }

  /**
   * Lazily initialized accessor; private helpers use it before reading the service type.
   */
  public PushConfig getPushConfig(Context context) {
    if (pushConfig == null) {
      initialize(context);
    }
    return pushConfig;
  }

  /**
   * Acts only while the service is running. For an agent, it stops the agent's service by its
   * explicit package; otherwise it calls stopGcmService.
   */
  public void stopService(Context context) {
    if (PushUtils.isUpnsServiceRunning(context)) {
      if (getPushConfig(context).getServiceType().equals("agent")) {
        String pkgName = getPushConfig(context).getAgentPackageName();
        Intent targetIntent = new Intent(pkgName + ".START_PUSHSERVICE");
        targetIntent.setPackage(pkgName);
        context.stopService(targetIntent);
      } else {
        stopGcmService(context);
      }
    }
  }

  public String getCuid(Context context) {
    return PushUtils.getStringValue("CUID", context);
  }

  /**
   * Returns for "GCM" and "FCM"; every other type receives ".STOP_PUSHSERVICE".
   */
  public void stopGcmService(Context context) {
    if (pushConfig == null) {
      initialize(context);
    }

    DebugLog.warn("stop service");
    String type = pushConfig.getPushType();

    if (type.equals("GCM")
        || type.equals("FCM")) return;
    Intent intent = new Intent(context.getPackageName() + ".STOP_PUSHSERVICE");
    PushUtils.dispatchAction(context, intent);
  }

  public String getJsonData(Context context) {
    return PushUtils.getStringValue("JSON_DATA", context);
  }

  /**
   * The reverse of stopGcmService: it sends ".STOP_PUSHSERVICE" only when the type is "GCM" or
   * "FCM" and returns early for any other type.
   */
  public void stopUpnsService(Context context) {
    if (pushConfig == null) {
      initialize(context);
    }

    DebugLog.warn("stop upns service");
    try {
      String type = pushConfig.getPushType();
      if (!type.equals("GCM")
          && !type.equals("FCM")) return;
      Intent intent = new Intent(context.getPackageName() + ".STOP_PUSHSERVICE");
      PushUtils.dispatchAction(context, intent);
    } catch (Exception e) {
    }
  }

  /**
   * Returns the stored token of the active channel: "GCM_PSID" for the token type and "UPNS_PSID"
   * for every other type.
   */
  public String getPsid(Context context) {
    if (pushConfig.getPushType().equals("GCM")) {
      return PushUtils.getStringValue("GCM_PSID", context);
    } else {
      return PushUtils.getStringValue("UPNS_PSID", context);
    }
  }

  public void unregisterStoredUser(Context context) {
    String cuid = PushUtils.getStringConfig("CUID", context, "GUEST"); // DEFAULT VALUE "GUEST"
    String cname = PushUtils.getStringConfig("CNAME", context, "GUEST"); // DEFAULT VALUE "GUEST"
    unregisterUser(context, cuid, cname);
  }

  /**
   * check Push Service Registered or NOt
   */
  public void checkRegisteredServices(final Context context) {
    if (pushConfig == null) {
      initialize(context);
    }

    if (pushConfig.getPropertyPushType().equals("MULTI")) {
      isUpnsRegisteredService(context);
    } else if (pushConfig.getPropertyPushType().equals("ALL")) {
      isUpnsRegisteredService(context);
      isGcmRegisteredService(context);
    } else {
      String type = pushConfig.getPushType();
      if (type.equals("GCM")) {
        isGcmRegisteredService(context);
      } else {
        isUpnsRegisteredService(context);
      }
    }
  }

  /*
   * User 해제
   */
  public void unregisterUser(Context context, String cuid, String cname) {
    if (!checkCuid(context, cuid)) return;

    if (pushConfig.getPropertyPushType().equals("MULTI")) {
      unregisterUpnsUser(context, cuid, cname);
    } else if (pushConfig.getPropertyPushType().equals("ALL")) {
      if (pushConfig.getPolicy().equals("user")) {
        unregisterGcmUser(context, cuid, cname);
      }
      unregisterUpnsUser(context, cuid, cname);
    } else {
      String type = pushConfig.getPushType();
      if (type.equals("UPNS")) {
        unregisterUpnsUser(context, cuid, cname);
      } else {
        unregisterGcmUser(context, cuid, cname);
      }

    }
  }

  /*
   * Get registered services
   */
  public void getRegisteredServices(final Context context) {
    if (pushConfig == null) {
      initialize(context);
    }
    if (pushConfig.getPropertyPushType().equals("MULTI")) {
      getUpnsRegistered(context);
    } else if (pushConfig.getPropertyPushType().equals("ALL")) {
      getUpnsRegistered(context);
      getGcmRegistered(context);
    } else {
      String type = pushConfig.getPushType();
      if (type.equals("GCM")) {
        getGcmRegistered(context);
      } else {
        getUpnsRegistered(context);
      }
    }
  }

  /**
   * get user info json json data key : CLIENT_UID CLIENT_NAME
   * CLIENT_PHONENUMBER CLIENT_PSID
   */
  public JSONObject buildClientInfo(Context context) {
    JSONObject json = new JSONObject();
    try {
      json.put("CLIENT_UID", PushUtils.getStringValue("CUID", context));
      json.put("CLIENT_NAME", PushUtils.getStringValue("CNAME", context));
      json.put("CLIENT_PHONENUMBER", PushUtils.getStringValue("KEY_DUMY", context));
      json.put("CLIENT_PSID", getPsid(context));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return json;
  }

  /*
   * Push Service UnRegister
   */
  public void unregisterService(final Context context) {
    if (pushConfig == null) {
      initialize(context);
    }
    if (pushConfig.getPropertyPushType().equals("MULTI")) {
      unregisterUpnsPushService(context);
    } else if (pushConfig.getPropertyPushType().equals("ALL")) {
      unregisterGcmService(context);
      unregisterUpnsPushService(context);
    } else {
      String type = pushConfig.getPushType();
      if (PushUtils.isUpnsType(type)) {
        unregisterUpnsPushService(context);
      } else {
        unregisterGcmService(context);
      }
    }
  }

  /*
   * Message Receive 상태 및 JSONDATA 조회
   */
  public String getStatus(Context context) {
    String json = PushUtils.getStringValue("JSON_DATA", context);
    return !TextUtils.isEmpty(json) ? "SUCCESS" : "FAIL";
  }

  /*
   * Badge No Init
   */
  public void initBadgeNo(final Context context, final String badgeNo) {
    if (pushConfig == null) {
      initialize(context);
    }
    if (pushConfig.getPropertyPushType().equals("MULTI")) {
      initBadgeNoUpns(context, badgeNo);
    } else if (pushConfig.getPropertyPushType().equals("ALL")) {
      initBadgeNoUpns(context, badgeNo);
      new Handler(context.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          initBadgeNoGcm(context, badgeNo);
        }

      }, 50);
    } else {
      String type = pushConfig.getPushType();
      if (type.equals("UPNS")) {
        initBadgeNoUpns(context, badgeNo);
      } else {
        initBadgeNoGcm(context, badgeNo);
      }
    }
  }

  /**
   * Same routing as registerGroup, with the unregister bundle keys.
   */
  public void unregisterGroup(Context context, String groupName) {
    if (pushConfig == null) {
      initialize(context);
    }

    Intent intent;
    if (pushConfig.getPushType().equals("UPNC")
        || pushConfig.getPushType().equals("UPNS")) {
      intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
      intent.putExtra("BUNDLE", ".UPNS_UNREG_GROUP");
    } else {
      intent = new Intent(context.getPackageName() + ".ACTION_GCM");
      intent.putExtra("BUNDLE", ".GCM_UNREG_GROUP");
    }

    intent.putExtra("group_info", groupName);
    PushUtils.dispatchAction(context, intent);
  }

}
