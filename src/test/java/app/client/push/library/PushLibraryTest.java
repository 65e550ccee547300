/*
 * Exercises the push library end to end against a stub server: configuration, registration of
 * device, user and groups, badge, read and receive confirmations, FCM delivery with decryption and
 * duplicate handling, token refresh, campaign calls, log upload, the no-network path, the
 * permission prompt and boot handling. Each call is followed by waiting on its named result
 * broadcast through the support object, then the stub's last request for a path is checked. Tests
 * that need a registered device call register first, which also clears the collected results so
 * later waits see only the test's own steps.
 */
package app.client.push.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.client.push.library.common.PushConfig;
import app.client.push.library.notification.PushNotificationHelper;
import app.client.push.library.utils.DeviceKeyStore;
import app.client.push.library.utils.PushUtils;
import client.push.library.network.JsonMessageHandler;
import client.push.library.service.AppLogUploader;
import client.push.library.service.GCMIntentService;
import client.push.library.stub.PushServerStub;

@RunWith(RobolectricTestRunner.class)
public class PushLibraryTest {
    /**
     * Created fresh for each test and stopped after it.
     */
    PushTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new PushTestSupport(null);
    }

    @After
    public void tearDown() throws Exception {
        t.stop();
    }

    @Test
    public void configurationComesFromTheAssetAndTheJsonOverrides() {
        // Push type and policy come from the bundled config; the three server URLs all point at
        // the stub.
        PushConfig config = PushManager.getInstance().getPushConfig(t.ctx);
        assertEquals("GCM", config.getPushType());
        assertEquals("user", config.getPolicy());
        assertEquals(t.server.url(), PushUtils.getStringValue("RECEIVER_SERVER_URL", t.ctx));
        assertEquals(t.server.url(), PushUtils.getStringValue("UMPC_SERVER_URL", t.ctx));
        assertEquals(t.server.url(), PushUtils.getStringValue("LOG_SERVER_URL", t.ctx));
    }

    @Test
    public void registerDeviceSendsTheFcmTokenToTheReceiverServer() throws Exception {
        PushManager.getInstance().registerPushService(t.ctx);
        assertTrue(t.result(".REG_PUSHSERVICE").contains("RESULT_CODE=200"));
        assertEquals("GCM", t.server.registrations.get("fcm-token-1").get("PNSID"));
        // The token is stored under GCM_PSID and getPushStatus returns that same stored token.
        assertEquals("fcm-token-1", PushUtils.getStringValue("GCM_PSID", t.ctx));
        assertEquals("fcm-token-1", PushManager.getInstance().getPushStatus(t.ctx));
    }

    /**
     * Waits for the registration result, then clears the collected results so a later wait for the
     * same action name cannot match this one.
     */
    private void register() throws Exception {
        PushManager.getInstance().registerPushService(t.ctx);
        t.result(".REG_PUSHSERVICE");
        t.completed.clear();
    }

    @Test
    public void registerServiceAndUserSendsBothTogether() throws Exception {
        PushManager.getInstance().registerServiceAndUser(t.ctx, "u1", "User One");
        assertTrue(t.result(".REG_SERVICE_AND_USER").contains("RESULT_CODE=200"));
        PushServerStub.Request r = t.server.last("new_rcv_register_service_and_user.ctl");
        assertEquals("u1", r.params.get("CUID"));
        // The service and the user go in one request, which carries both the user id and the
        // current token.
        assertEquals("fcm-token-1", r.params.get("PSID"));
        assertEquals("u1", PushUtils.getStringValue("CUID", t.ctx));
    }

    @Test
    public void userIsSetChangedAndUnregistered() throws Exception {
        register();
        // Setting a user sends rcv_register_user with the new id.
        PushManager.getInstance().setUserInfo(t.ctx, "u2", "Two");
        assertTrue(t.result(".REG_USER").contains("RESULT_CODE=200"));
        assertEquals("u2", t.server.last("rcv_register_user.ctl").params.get("CUID"));

        // Changing the user re-registers service and user together, so the path is
        // new_rcv_register_service_and_user rather than rcv_register_user.
        PushManager.getInstance().setUserAndName(t.ctx, "u3", "Three");
        t.result(".REG_SERVICE_AND_USER_FOR_CHANGE");
        assertEquals("u3", t.server.last("new_rcv_register_service_and_user.ctl").params.get("CUID"));

        // Unregistering a user re-sends rcv_register_user with the id GUEST in place of the user.
        PushHandler.getInstance().unregisterUser(t.ctx, "u3", "Three");
        t.result(".UNREG_USER");
        assertEquals("GUEST", t.server.last("rcv_register_user.ctl").params.get("CUID"));
    }

    @Test
    public void dueServiceCheckIsSentOnce() throws Exception {
        register();
        // A validation date of "0" makes the service check due, so the next registerPushService
        // call asks the server instead of registering again.
        PushUtils.setStringConfig("PUSH_VALIDATE_DATE", "0", t.ctx);
        PushManager.getInstance().registerPushService(t.ctx);
        t.result(".IS_REGISTERED_SERVICE");
        // The pause lets any second check reach the stub before counting, so a count of 1 proves
        // the check was sent only once.
        Thread.sleep(500);
        assertEquals(1, t.server.requests.stream().filter(r -> r.path.equals("rcv_get_service.ctl")).count());
    }

    @Test
    public void unregisterServiceDeletesTheRegistration() throws Exception {
        register();
        PushManager.getInstance().unregisterPushService(t.ctx);
        assertTrue(t.result(".UNREG_PUSHSERVICE").contains("RESULT_CODE=200"));
        assertFalse(t.server.registrations.containsKey("fcm-token-1"));
    }

    @Test
    public void changePushServiceSwitchesToUpns() throws Exception {
        register();
        // The change request names the new type and the user; the result, the stored config, the
        // server request and the stored UPNS id all switch to UPNS.
        PushManager.getInstance().changePushService(t.ctx, new JSONObject().put("EDIT_PUSH_TYPE", "UPNS").put("CUID", "u1"));
        t.result(".REG_SERVICE_AND_USER_FOR_CHANGE");
        assertEquals("UPNS", t.find(".REG_SERVICE_AND_USER_FOR_CHANGE").getStringExtra("API_TYPE"));
        assertEquals("UPNS", PushManager.getInstance().getPushConfig(t.ctx).getPushType());
        assertEquals("UPNS", t.server.last("new_rcv_register_service_and_user.ctl").params.get("PNSID"));
        assertEquals("UPNS-1", PushUtils.getStringValue("UPNS_PSID", t.ctx));
    }

    @Test
    public void statusQueriesReadTheStoredState() throws Exception {
        PushManager pm = PushManager.getInstance();
        // Before any registration the UPNS state is 2, UPNS is not registered and the status is
        // empty.
        assertEquals(2, pm.getUpnsState(t.ctx));
        assertFalse(pm.isUpnsRegistered(t.ctx));
        assertEquals("", pm.getPushStatus(t.ctx));
        register();
        // With no user set, the push id is the GUEST default.
        assertEquals("GUEST", pm.getPushId(t.ctx));
        assertEquals("fcm-token-1", pm.getPushInfo(t.ctx).getString("CLIENT_PSID"));
        // Settings read FAIL until a device token is stored, then SUCCESS, and getPushSessionId
        // returns that stored text unchanged.
        assertEquals("FAIL", pm.getPushSettings(t.ctx));
        pm.setDeviceToken(t.ctx, "{\"S\":1}");
        assertEquals("SUCCESS", pm.getPushSettings(t.ctx));
        assertEquals("{\"S\":1}", pm.getPushSessionId(t.ctx));
        // The key passed to deleteMessage is what getRegistrationId returns afterwards.
        pm.deleteMessage(t.ctx, "key-9");
        assertEquals("key-9", pm.getRegistrationId(t.ctx));
    }

    @Test
    public void groupsAndBadge() throws Exception {
        register();
        PushManager.getInstance().setMessageSetting(t.ctx, "7");
        t.result(".REG_GROUP");
        // The stub keys a group as token, "|", group id, so "fcm-token-1|7" means group 7 is
        // registered for this device.
        assertTrue(t.server.groups.containsKey("fcm-token-1|7"));
        PushManager.getInstance().setPushOption(t.ctx, "7");
        assertTrue(t.result(".UNREG_GROUP").contains("RESULT_CODE=200"));
        assertFalse(t.server.groups.containsKey("fcm-token-1|7"));

        // The request carries BADGENO 1000 for the asked 1500.
        PushManager.getInstance().setPushLevel(t.ctx, "1500");
        t.result(".INITBADGENO");
        assertEquals("1000", t.server.last("rcv_init_badgeNo.ctl").params.get("BADGENO"));

        PushManager.getInstance().updateBadgeCount(t.ctx, "3");
        Intent badge = null;
        // The last matching broadcast wins; if none was sent, badge stays null and the next line
        // fails the test.
        for (Intent i : shadowOf((Application) t.ctx).getBroadcastIntents()) if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i;
        assertEquals(3, badge.getIntExtra("badge_count", 0));
    }

    @Test
    public void readAndReceiveConfirms() throws Exception {
        register();
        shadowOf((Application) t.ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The last two arguments are null, so the payload is sent unencrypted.
        String payload = PushServerStub.fcmMessage("41", "hi", "ext", null, null);
        // Handling a message reports it read: rcv_register_send_result with STATUS_KIND 3 and the
        // message's sequence number.
        PushManager.getInstance().handleMessage(t.ctx, payload);
        t.result(".READ_CONFIRM");
        assertEquals("41", t.server.last("rcv_register_send_result.ctl").params.get("SEQNO"));
        assertEquals("3", t.server.last("rcv_register_send_result.ctl").params.get("STATUS_KIND"));
        t.completed.clear();
        // Reporting a received message by sequence number also answers with a read confirmation.
        PushManager.getInstance().reportMessageReceived(t.ctx, "43", "S1", "");
        t.result(".READ_CONFIRM");
        assertEquals("43", t.server.last("rcv_register_send_result.ctl").params.get("SEQNO"));
        // Showing a notification sends the receive acknowledgement, rcv_register_sent_ack with
        // STATUS_KIND 2.
        PushManager.getInstance().showNotification(t.ctx, payload);
        t.result(".RECEIVE_CONFIRM");
        assertEquals("2", t.server.last("rcv_register_sent_ack.ctl").params.get("STATUS_KIND"));
    }

    @Test
    public void receiveConfirmNeedsTheNotificationPermission() throws Exception {
        register();
        // With the notification permission denied, no acknowledgement may follow.
        shadowOf((Application) t.ctx).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PushManager.getInstance().showNotification(t.ctx, PushServerStub.fcmMessage("42", "hi", "ext", null, null));
        // Waiting and then draining the main looper lets any queued work run, so both null checks
        // cover late work as well.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(t.find(".RECEIVE_CONFIRM"));
        assertNull(t.server.last("rcv_register_sent_ack.ctl"));
    }

    @Test
    public void sendMessageRegistersItWithTheServer() throws Exception {
        register();
        // The message, the badge number and the default GUEST user all appear in the registered
        // message request.
        PushManager.getInstance().sendMessage(t.ctx, "hello", "target", "", "3");
        assertTrue(t.result(".SEND_MESSAGE").contains("RESULT_CODE=200"));
        PushServerStub.Request r = t.server.last("rcv_register_message.ctl");
        assertEquals("hello", r.params.get("MESSAGE"));
        assertEquals("3", r.params.get("BADGENO"));
        assertEquals("GUEST", r.params.get("CUID"));
    }

    private List<Intent> arrivals() {
        // The list tolerates the receiver adding while the test thread polls its size.
        List<Intent> got = new CopyOnWriteArrayList<>();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got.add(i);
            }
        };
        // The receiver listens for the package name plus ".GCM_MESSAGE_ARRIVED" and is also handed
        // to PushUtils under that action suffix.
        LocalBroadcastManager.getInstance(t.ctx).registerReceiver(r, new IntentFilter(t.ctx.getPackageName() + ".GCM_MESSAGE_ARRIVED"));
        PushUtils.putLocalReceivers(".GCM_MESSAGE_ARRIVED", new ArrayList<>(Collections.singletonList(r)));
        return got;
    }

    private void deliver(String seqno, String message) {
        // The sequence number goes in as the collapse key and the payload as the "message" data
        // field.
        RemoteMessage m = new RemoteMessage.Builder("sender@fcm.googleapis.com").setCollapseKey(seqno).addData("message", message).build();
        FcmMessageHandler.getInstance().onMessageReceived(t.ctx, m);
    }

    @Test
    public void fcmMessageIsDecryptedBroadcastAndNotified() throws Exception {
        register();
        shadowOf((Application) t.ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        List<Intent> got = arrivals();
        // The payload is encrypted with the device token as key under the PVK kind; the broadcast
        // JSON must carry the decrypted alert.
        deliver("77", PushServerStub.fcmMessage("77", "Hello PVK", "0|x", "PVK", "fcm-token-1"));
        t.await("arrival", () -> got.size() == 1);
        JSONObject json = new JSONObject(got.get(0).getStringExtra("JSON"));
        assertEquals("Hello PVK", json.getJSONObject("aps").getString("alert"));

        // Posting the notification uses the tag "fcm" and the sequence number as id, here 77.
        PushNotificationHelper.handlePush(t.ctx, got.get(0), null, "GCM");
        NotificationManager nm = (NotificationManager) t.ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification("fcm", 77);
        assertEquals("Hello PVK", shadowOf(n).getContentText().toString());
        t.result(".RECEIVE_CONFIRM");
        // The receive acknowledgement names the shown message's sequence number.
        assertEquals("77", t.server.last("rcv_register_sent_ack.ctl").params.get("SEQNO"));

        // A redelivered 77 and a message marked batch follow; neither may add an arrival.
        deliver("77", PushServerStub.fcmMessage("77", "Hello PVK", "0|x", "PVK", "fcm-token-1"));
        JSONObject batch = new JSONObject(PushServerStub.fcmMessage("79", "b", "x", null, null));
        batch.getJSONObject("mps").put("batch", "1");
        deliver("79", batch.toString());
        DeviceKeyStore keys = DeviceKeyStore.getInstance(t.ctx);
        // The PBK key is derived from the device's secret and passed doubled, key followed by key.
        String key = keys.deriveKey(keys.getSecret());
        deliver("78", PushServerStub.fcmMessage("78", "Hello PBK", "x", "PBK", key + key));
        t.await("second arrival", () -> got.size() >= 2);
        // Waiting and draining the main looper after the second arrival gives any late broadcast
        // time to land, so exactly 2 proves the repeat and the batch message were dropped and the
        // PBK message was the second arrival.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        assertEquals("Hello PBK", new JSONObject(got.get(1).getStringExtra("JSON")).getJSONObject("aps").getString("alert"));
    }

    @Test
    public void fcmMessageWithoutMpsIsBroadcast() throws Exception {
        List<Intent> got = arrivals();
        // A payload with no "mps" object still reaches the listeners with its alert intact.
        deliver("91", "{\"aps\":{\"alert\":\"x\"},\"appid\":\"fm\",\"seqno\":\"91\"}");
        t.await("arrival", () -> got.size() == 1);
        assertEquals("x", new JSONObject(got.get(0).getStringExtra("JSON")).getJSONObject("aps").getString("alert"));
    }

    @Test
    public void newTokenIsSentToTheServer() throws Exception {
        register();
        // The stored user id must ride along with the new token's registration.
        PushUtils.setStringConfig("CUID", "u1", t.ctx);
        // A new token re-registers the device and replaces the stored GCM_PSID.
        Robolectric.buildService(GCMIntentService.class).get().onNewToken("fcm-token-2");
        t.result(".REG_PUSHSERVICE");
        assertEquals("u1", t.server.registrations.get("fcm-token-2").get("CUID"));
        assertEquals("fcm-token-2", PushUtils.getStringValue("GCM_PSID", t.ctx));
    }

    @Test
    public void campaignCalls() throws Exception {
        List<JSONObject> replies = new CopyOnWriteArrayList<>();
        JsonMessageHandler h = new JsonMessageHandler() {
            @Override
            public void handleJson(JSONObject json) {
                replies.add(json);
            }
        };
        PushManager.getInstance().requestPurchase(t.ctx, "c1", "u1", h);
        t.await("purchase", () -> replies.size() == 1);
        // A first purchase answers code 200 and sends the campaign id in the body; buying the same
        // campaign again answers 201.
        assertEquals(200, replies.get(0).getInt("code"));
        assertEquals("c1", new JSONObject(t.server.last("mobile/purchase").body).getString("id"));
        PushManager.getInstance().requestPurchase(t.ctx, "c1", "u1", h);
        t.await("already bought", () -> replies.size() == 2);
        assertEquals(201, replies.get(1).getInt("code"));
        PushManager.getInstance().requestLastSession(t.ctx, "u1", h);
        t.await("last session", () -> replies.size() == 3);
        // The last session reply echoes the user id as "cuid".
        assertEquals("u1", replies.get(2).getString("cuid"));

        // Port 9 on the loopback address takes no connection, so the request fails with an I/O
        // error, which the handler receives as code 9999.
        PushUtils.setStringConfig("UMPC_SERVER_URL", "http://127.0.0.1:9/", t.ctx);
        PushManager.getInstance().requestLastSession(t.ctx, "u1", h);
        t.await("io error", () -> replies.size() == 4);
        assertEquals(9999, replies.get(3).getInt("code"));
    }

    @Test
    public void errorLogIsUploaded() throws Exception {
        AppLogUploader.getInstance(t.ctx).uploadAppLog("boom");
        // The upload runs in the background, so the test waits until the stub has the log request.
        t.await("log", () -> t.server.last("putAppLog.ctl") != null);
        assertTrue(t.server.last("putAppLog.ctl").params.get("log").contains("boom"));
    }

    @Test
    public void noNetworkAnswers600() throws Exception {
        // With no network at all, registration answers a NETWORK_CHECK result containing 600 and
        // never reaches the server.
        shadowOf((ConnectivityManager) t.ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        PushManager.getInstance().registerPushService(t.ctx);
        assertTrue(t.result(".NETWORK_CHECK").contains("600"));
        assertNull(t.server.last("rcv_register_service.ctl"));
    }

    @Test
    public void notificationPermissionPromptOpensTheSettings() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        List<Integer> clicks = new ArrayList<>();
        // The permission is denied, so a dialog is shown; its positive button must open the app's
        // notification settings.
        PushManager.getInstance().requestNotificationPermission(activity, r -> { }, (d, w) -> clicks.add(w));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void bootLeavesTheUpnsServiceStoppedUnderFcm() {
        // A boot broadcast under the FCM configuration leaves push reported as stopped.
        new m.client.push.library.receiver.ServiceHandleReceiver().onReceive(t.ctx, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(PushManager.getInstance().isPushStopped(t.ctx));
    }
}
