/*
 * A broadcast receiver that maps the "BUNDLE" extra to one PushRegistrar call. It feeds that call
 * the serialized object or the JSON text stored in the intent under a bundle-specific key. The
 * anonymous registrar's onResult is the only way results leave, so every supported bundle except
 * app alive ends in one completed broadcast. Any failure while dispatching is logged and
 * swallowed, and no completed intent is sent for it.
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Map;

import app.client.push.library.PushHandler;
import app.client.push.library.common.ClientInfo;
import app.client.push.library.common.DebugLog;
import app.client.push.library.common.PushConfig2;
import app.client.push.library.common.PushSettings;
import app.client.push.library.utils.PushUtils;
import client.push.library.service.PushRegistrar;

/**
 * The FCM twin of UpnsActionReceiver: runs each ".GCM_*" bundle of "<pkg>.ACTION_GCM" against the
 * receiver server and reports it as "<pkg>.ACTION_COMPLETED" with API_TYPE "GCM" (app alive only
 * records its time).
 */
public class FcmActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // This runs before any bundle check, so an unsupported or null bundle still
            // initializes the handler.
            PushHandler.getInstance().initialize(context);
            final String action = intent.getStringExtra("BUNDLE");
            // A null action or any other prefix stops here. For example, ".UPNS_REG_USER" is only
            // logged.
            if (action == null || !action.startsWith(".GCM_")) {
                DebugLog.log("[FcmActionReceiver] Not supported bundle : " + action);
                return;
            }
            // For example, ".GCM_REG_USER" becomes ".REG_USER". The switch and the completed
            // intent both use that shortened name.
            final String bundle = "." + action.substring(".GCM_".length());
            PushRegistrar registrar = new PushRegistrar() {
                @Override
                public void onResult(Map<String, String> result) {
                    // App alive only records its timestamp and broadcasts nothing, so a listener
                    // waiting for ".APPALIVE" is never told.
                    if (bundle.equals(".APPALIVE")) {
                        PushUtils.saveTimestamp(context, "GCM_APPALIVE_UPDATE");
                        return;
                    }
                    Intent done = new Intent(context.getPackageName() + ".ACTION_COMPLETED");
                    done.putExtra("API_TYPE", "GCM");
                    done.putExtra("BUNDLE", bundle);
                    // The map's toString yields text such as "{key=value, ...}", not JSON, so
                    // readers must parse that form.
                    done.putExtra("RESULT", result.toString());
                    PushUtils.dispatchAction(context, done);
                }
            };
            // Only the six labels from REG_PUSHSERVICE to GET_REGISTERED use this object; the
            // other bundles read their own extras. A wrong extra type throws ClassCastException,
            // which the outer catch logs.
            ClientInfo info = (ClientInfo) intent.getSerializableExtra("regist_push_info");
            switch (bundle) {
                case ".REG_PUSHSERVICE": registrar.registService(context, info); break;
                case ".REG_USER": registrar.onPushInfoUpdate(context, info); break;
                case ".UNREG_USER": registrar.onPushInfoReceived(context, info); break;
                // The plain form and the "_FOR_CHANGE" form share one registrar call, so the
                // completed intent's BUNDLE is the only thing that tells them apart.
                case ".REG_SERVICE_AND_USER":
                case ".REG_SERVICE_AND_USER_FOR_CHANGE": registrar.onPushInfo(context, info); break;
                case ".GET_REGISTERED": registrar.onPushInfoCheck(context, info); break;
                case ".IS_REGISTERED_SERVICE":
                    registrar.checkPushService(context, (ClientInfo) intent.getSerializableExtra("upns_checkon_info")); break;
                case ".READ_CONFIRM": registrar.onPushRead(context, (PushSettings) intent.getSerializableExtra("read_msg_info")); break;
                case ".RECEIVE_CONFIRM": registrar.onMessageStatus(context, (PushSettings) intent.getSerializableExtra("receive_msg_info")); break;
                case ".SEND_MESSAGE": registrar.onPushEvent(context, (PushConfig2) intent.getSerializableExtra("send_msg_info")); break;
                case ".REG_GROUP": registrar.onGroupUserChanged(context, intent.getStringExtra("group_info")); break;
                case ".UNREG_GROUP": registrar.onGroupUserDeleted(context, intent.getStringExtra("group_info")); break;
                // Malformed badge text throws JSONException before the registrar is called, and
                // the catch below logs it.
                case ".INITBADGENO": registrar.onBadgeSync(context, new JSONObject(intent.getStringExtra("badge_info"))); break;
                case ".APPALIVE": registrar.onAppAlive(context, new JSONObject(intent.getStringExtra("app_alive_info"))); break;
                // This catches prefixed names that no case handles, such as ".GCM_FOO". The log
                // shows the full original action.
                default: DebugLog.log("[FcmActionReceiver] Not supported bundle : " + action);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
