/*
 * Handles the app's package-prefixed ".ACTION_UPNS" broadcast, in which the "BUNDLE" extra names a
 * push command and other extras carry its payload. Each call first initializes PushHandler and
 * asks PushConnectionManager to ensure a connection, then matches the command string. Most
 * commands run one method of an anonymous PushServiceCommandBase and, in onResult, broadcast
 * "<package>.ACTION_COMPLETED" through PushUtils.dispatchAction, with API_TYPE "UPNS", BUNDLE set
 * to the command name without its "UPNS_" prefix and RESULT set to the result map's toString. A
 * few commands reply differently or not at all. The whole body runs inside one try, so any
 * exception is only logged.
 */
package m.client.push.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

import app.client.push.library.PushHandler;
import app.client.push.library.common.ClientInfo;
import app.client.push.library.common.DebugLog;
import app.client.push.library.common.PushConfig2;
import app.client.push.library.common.PushSettings;
import app.client.push.library.common.UpnsLogger;
import client.push.library.service.PushConnectionManager;
import client.push.library.service.PushServiceCommandBase;
import app.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpnsActionReceiver extends BroadcastReceiver {

    private static final String logTag = "UpnsActionReceiver";

    /**
     * Overwritten on every onReceive. The anonymous callbacks read it through
     * UpnsActionReceiver.this, so a late onResult uses the context from the most recent onReceive
     * on this receiver instance.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent receiverIntent) {

        this.context = context;

        try {
            // Initialization and the connection check run before the command is even read, so a
            // broadcast without a command still triggers them.
            PushHandler.getInstance().initialize(context);
            PushConnectionManager.getInstance().ensureConnected();

            String action = receiverIntent.getStringExtra("BUNDLE");

            // A broadcast without a "BUNDLE" command only refreshes the connection and returns.
            if (action == null) {
                DebugLog.log("[UpnsActionReceiver] Empty Bundle !!");
                PushConnectionManager.getInstance().refresh(context);
                return;
            }

            Intent testIntent = receiverIntent;
            String localBroadCast = testIntent.getStringExtra("LOCAL_BROADCAST");
            DebugLog.logLocal(localBroadCast);

            DebugLog.log(receiverIntent.getAction().toString());
            DebugLog.log(receiverIntent.getExtras().toString());

            // A mismatching action is only logged; the command is still handled below.
            if (receiverIntent.getAction().equals(context.getPackageName()+".ACTION_UPNS") == false) {
                DebugLog.log("[UpnsActionReceiver] Not Support Action : " + context.getPackageName()+".ACTION_UPNS");
            }

            if (TextUtils.equals(action, ".UPNS_GET_REGISTERED")) {

                // The registration payload is the serializable "regist_push_info" extra, cast to
                // ClientInfo and passed on unchecked. The reply BUNDLE is ".GET_REGISTERED".
                ClientInfo registInfo = (ClientInfo) receiverIntent.getSerializableExtra("regist_push_info");

                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        // RESULT is Map.toString of the command's result, for example "{a=b}".
                        // Receivers must parse that text, since the map itself is not sent.
                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+ ".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        intent.putExtra("RESULT", result.toString());
                        intent.putExtra("BUNDLE", ".GET_REGISTERED");
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                    }
                }.updateUserInfo(context, registInfo);

            } else if (TextUtils.equals(action, ".UPNS_IS_REGISTERED_SERVICE")){
                // This command uses its own extra key, "upns_checkon_info", and replies with
                // BUNDLE ".IS_REGISTERED_SERVICE".
                ClientInfo registInfo = (ClientInfo) receiverIntent.getSerializableExtra("upns_checkon_info");
                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        DebugLog.logInfo(result.toString());
                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        intent.putExtra("BUNDLE", ".IS_REGISTERED_SERVICE");
                        intent.putExtra("RESULT", result.toString());
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                    }
                }.checkOnService(context, registInfo);

            } else if (TextUtils.equals(action, ".UPNS_REG_PUSHSERVICE")) {

                // Registers the service with the payload from "regist_push_info" and replies with
                // ".REG_PUSHSERVICE".
                ClientInfo registInfo = (ClientInfo) receiverIntent.getSerializableExtra("regist_push_info");

                new PushServiceCommandBase() {

                    @Override
                    public void onResult(Map<String, String> result) {
                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        UpnsLogger.debug(logTag, "[UpnsActionReceiver] ACTION_REG_PUSHSERVICE task Completed! taskNo: " + result.toString());
                        intent.putExtra("BUNDLE", ".REG_PUSHSERVICE");
                        intent.putExtra("RESULT", result.toString());
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                    }
                }.registerService(context, registInfo);

            } else if (TextUtils.equals(action, ".UPNS_UNREG_PUSHSERVICE")) {

                // Takes no payload: it calls onConfigReceived with only the context and replies
                // with ".UNREG_PUSHSERVICE".
                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        UpnsLogger.debug(logTag, "[UpnsActionReceiver] ACTION_UNREG_PUSHSERVICE task Completed! taskNo: " + result.toString());
                        intent.putExtra("BUNDLE", ".UNREG_PUSHSERVICE");
                        intent.putExtra("RESULT", result.toString());
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);

                    }
                }.onConfigReceived(context);

            } else if (TextUtils.equals(action, ".UPNS_UNREG_PUSHSERVICE_FOR_CHANGE")) {

                // The FOR_CHANGE variant runs the same call but only logs the result; it sends no
                // ACTION_COMPLETED broadcast.
                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {

                        UpnsLogger.debug(logTag, "[UpnsActionReceiver] ACTION_UNREG_PUSHSERVICE task Completed! taskNo: " + result.toString());

                    }
                }.onConfigReceived(context);

            } else if (TextUtils.equals(action, ".UPNS_REG_SERVICE_AND_USER")) {

                // Calls reregisterService and replies with ".REG_SERVICE_AND_USER".
                ClientInfo registInfo = (ClientInfo) receiverIntent.getSerializableExtra("regist_push_info");

                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        UpnsLogger.debug(logTag, "[UpnsActionReceiver] ACTION_UPNS_REG_SERVICE_AND_USER task Completed! taskNo: " + result.toString());
                        intent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER");
                        intent.putExtra("RESULT", result.toString());
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                    }
                }.reregisterService(context, registInfo);

            } else if (TextUtils.equals(action, ".UPNS_REG_SERVICE_AND_USER_FOR_CHANGE")) {

                // Same call as the branch above, but the reply BUNDLE keeps the "_FOR_CHANGE"
                // suffix so a listener can tell the two requests apart.
                ClientInfo registInfo = (ClientInfo) receiverIntent.getSerializableExtra("regist_push_info");
                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        UpnsLogger.debug(logTag, "[UpnsActionReceiver] ACTION_UPNS_REG_SERVICE_AND_USER task Completed! taskNo: " + result.toString());
                        intent.putExtra("BUNDLE", ".REG_SERVICE_AND_USER_FOR_CHANGE");
                        intent.putExtra("RESULT", result.toString());
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                    }
                }.reregisterService(context, registInfo);

            } else if (TextUtils.equals(action, ".UPNS_REG_USER")) {

                // Calls registerUser with the registration payload and replies with ".REG_USER".
                ClientInfo registInfo = (ClientInfo) receiverIntent.getSerializableExtra("regist_push_info");

                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        UpnsLogger.debug(logTag, "[UpnsActionReceiver] ACTION_REG_USER task Completed! package Name: ");
                        intent.putExtra("BUNDLE", ".REG_USER");
                        intent.putExtra("RESULT", result.toString());
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                    }
                }.registerUser(context, registInfo);

            } else if (TextUtils.equals(action, ".UPNS_UNREG_USER")) {

                // Reads the same "regist_push_info" extra, passes it to updateService and replies
                // with ".UNREG_USER".
                ClientInfo registInfo = (ClientInfo) receiverIntent.getSerializableExtra("regist_push_info");

                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {

                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        UpnsLogger.debug(logTag, "[UpnsActionReceiver] ACTION_UNREG_USER task Completed! taskNo: " + result.toString());
                        intent.putExtra("BUNDLE", ".UNREG_USER");
                        intent.putExtra("RESULT", result.toString());
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                    }
                }.updateService(context, registInfo);

            } else if (TextUtils.equals(action, ".UPNS_SEND_MESSAGE")) {

                // The payload comes from "send_msg_info" as a PushConfig2, is passed to
                // updateConfig, and the reply BUNDLE is ".SEND_MESSAGE".
                PushConfig2 msgInfo = (PushConfig2)receiverIntent.getSerializableExtra("send_msg_info");

                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {

                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        UpnsLogger.debug(logTag, "[UpnsActionReceiver] ACTION_SEND_MESSAGE task Completed! taskNo: " + result.toString());
                        intent.putExtra("BUNDLE", ".SEND_MESSAGE");
                        intent.putExtra("RESULT", result.toString());
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                    }
                }.updateConfig(context, msgInfo);

            } else if (TextUtils.equals(action, ".UPNS_READ_CONFIRM")) {
                // The payload comes from "read_msg_info" as a PushSettings, is passed to
                // updateSettings, and the reply BUNDLE is ".READ_CONFIRM".
                PushSettings messageInfo1 = (PushSettings)receiverIntent.getSerializableExtra("read_msg_info");

                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {

                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        UpnsLogger.debug(logTag, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + result.toString());
                        intent.putExtra("BUNDLE", ".READ_CONFIRM");
                        intent.putExtra("RESULT", result.toString());
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                    }
                }.updateSettings(context, messageInfo1);

            } else if (TextUtils.equals(action, ".UPNS_RECEIVE_CONFIRM")) {

                PushSettings messageInfo2 = (PushSettings)receiverIntent.getSerializableExtra("receive_msg_info");

                // A message status of exactly "1" is confirmed straight through the connection
                // manager by message id, with no completion broadcast. Any other status, including
                // null, goes through changeSettings and replies with ".RECEIVE_CONFIRM". If the
                // "receive_msg_info" extra is missing, this call throws and the outer catch only
                // logs it.
                if ("1".equals(messageInfo2.getMessageStatus())) {
                    PushConnectionManager.getInstance().confirmReceive(this.context, messageInfo2.getMessageId());
                } else {
                    new PushServiceCommandBase() {
                        @Override
                        public void onResult(Map<String, String> result) {

                            Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                            intent.putExtra("API_TYPE", "UPNS");
                            UpnsLogger.debug(logTag, "[UpnsActionReceiver] ACTION_UPNS_RECEIVE_CONFIRM task Completed! taskNo: " + result.toString());
                            intent.putExtra("BUNDLE", ".RECEIVE_CONFIRM");
                            intent.putExtra("RESULT", result.toString());
                            PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                        }
                    }.changeSettings(context, messageInfo2);
                }

            } else if (TextUtils.equals(action, ".UPNS_REG_GROUP")) {
                // The group payload is a raw string from "group_info", passed to
                // onGroupUserChanged without parsing; the reply is ".REG_GROUP".
                String infoStr = receiverIntent.getStringExtra("group_info");

                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {

                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        UpnsLogger.debug(logTag, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + result.toString());
                        intent.putExtra("BUNDLE", ".REG_GROUP");
                        intent.putExtra("RESULT", result.toString());
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                    }
                }.onGroupUserChanged(context, infoStr);

            } else if (TextUtils.equals(action, ".UPNS_UNREG_GROUP")) {
                // Uses the same "group_info" key, passed to onGroupUserDeleted; the reply is
                // ".UNREG_GROUP".
                String infoStr = receiverIntent.getStringExtra("group_info");

                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        UpnsLogger.debug(logTag, "[UpnsActionReceiver] ACTION_READ_CONFIRM task Completed! taskNo: " + result.toString());
                        intent.putExtra("BUNDLE", ".UNREG_GROUP");
                        intent.putExtra("RESULT", result.toString());
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                    }
                }.onGroupUserDeleted(context, infoStr);

            } else if (TextUtils.equals(action, ".UPNS_SUBSCRIBE")) {

                // Clears the "UPNS_STOP" flag that ServiceHandleReceiver obeys, then refreshes the
                // connection. There is no completion broadcast.
                PushUtils.setBooleanConfig("UPNS_STOP", false, context);

                PushConnectionManager.getInstance().refresh(this.context);

            } else if (TextUtils.equals(action, ".UPNS_INITBADGENO")) {

                // If "badge_info" is not valid JSON, the JSONException is printed, badgeInfo stays
                // null and onBadgeSync still runs with null.
                JSONObject badgeInfo = null;

                try {
                    badgeInfo = new JSONObject(receiverIntent.getStringExtra("badge_info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new PushServiceCommandBase() {
                    @Override
                    public void onResult(Map<String, String> result) {
                        Intent intent = new Intent(UpnsActionReceiver.this.context.getPackageName()+".ACTION_COMPLETED");
                        intent.putExtra("API_TYPE", "UPNS");
                        UpnsLogger.debug(logTag, "[GcmActionReceiver] ACTION_INITBADGE_COMPLETED task Completed! result.toString(): " + result.toString());
                        intent.putExtra("BUNDLE", ".INITBADGENO");
                        intent.putExtra("RESULT", result.toString());
                        PushUtils.dispatchAction(UpnsActionReceiver.this.context, intent);
                    }
                }.onBadgeSync(context, badgeInfo);

            } else if (TextUtils.equals(action, ".UPNS_APPALIVE")) {

                // As with the badge case, an unparsable "app_alive_info" leaves appAliveInfo null
                // and still calls onAppAlive.
                JSONObject appAliveInfo = null;
                try {
                    appAliveInfo = new JSONObject(receiverIntent.getStringExtra("app_alive_info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                new PushServiceCommandBase() {

                    @Override
                    public void onResult(Map<String, String> result) {

                        DebugLog.debugLevel("[UpnsActionReceiver] ACTION_UPNS_APPALIVE task Completed! taskNo: " + result.toString());
                        // The only result of app-alive is a saved timestamp under
                        // "UPNS_APPALIVE_UPDATE"; no broadcast is sent.
                        PushUtils.saveTimestamp(context, "UPNS_APPALIVE_UPDATE");
                    }

                }.onAppAlive(context, appAliveInfo);

            } else if(TextUtils.equals(action, ".ALARM_ON")) {

                // Marks the screen as on only if it was off. The off-reset below is scheduled in
                // both cases.
                if(!PushConnectionManager.getInstance().isScreenOn()) {
                    PushConnectionManager.getInstance().setScreenOn(true, context);
                    DebugLog.log("SCREEN ON");
                }

                // The reset runs on the main looper 1000 ms later, after onReceive has returned.
                // If the screen was already on, it still switches the state off after one second.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(PushConnectionManager.getInstance().isScreenOn()) {
                            PushConnectionManager.getInstance().setScreenOn(false, context);
                            DebugLog.log("SCREEN OFF");
                        }
                    }
                }, 1000);

            } else {
                // Unknown commands are only logged and get no reply broadcast.
                UpnsLogger.debug(logTag, "[UpnsActionReceiver] Not supported UPNS action!");
            }
        } catch (Exception e) {
            // Any exception from any branch, including a failed cast of a payload extra, is only
            // logged, so the sender gets no reply.
            DebugLog.logException(e);
        }
    }
}
