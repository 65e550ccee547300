/*
 * Runs the library's UPNS transport end to end against a local HTTP server and its MQTT broker.
 * Each test builds a fresh PushTestSupport for UPNS, starts the broker and records every
 * UPNS_MESSAGE_ARRIVED local broadcast in arrived. Most tests first call registerAndConnect, which
 * registers over HTTP and waits for the MQTT connection. It then clears the earlier
 * ACTION_COMPLETED results, so later result lookups see only the test's own commands. Messages are
 * injected by publishing a URL-encoded SENDMSG envelope from a separate Paho client to the
 * device's topic. tearDown disconnects before PushTestSupport.stop waits for the background pools
 * and stops the server.
 */
package app.client.push.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;


import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.client.push.library.common.PushConstants;
import app.client.push.library.notification.PushNotificationHelper;
import app.client.push.library.utils.PushUtils;
import client.push.library.service.OffmessageReceiver;
import client.push.library.service.PushConnectionManager;
import client.push.library.service.PushServiceCommandBase;
import client.push.library.service.UPNSConnectService;

/** The UPNS transport against the stand-in server and its MQTT broker (Moquette) on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpnsTransportTest {
    /**
     * Rebuilt for every test by setUp; its constructor resets the library's process-wide state, so
     * one test's registration and connection don't leak into the next.
     */
    PushTestSupport t;
    /**
     * Broker port taken after startBroker; registration must report this same port in
     * UPNS_SERVER_URL, and every publisher connects to it.
     */
    int port;
    /**
     * Copy-on-write, so await's conditions can read it while the receiver appends.
     */
    final List<Intent> arrived = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        t = new PushTestSupport("UPNS");
        // Started before any test registers, so the connection that registration leads to has a
        // broker to reach.
        t.server.startBroker();
        port = t.server.upnsPort;
        // Beside the app's manifest receiver, which the library registers when a message first arrives.
        LocalBroadcastManager.getInstance(t.ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                arrived.add(i);
            }
        }, new IntentFilter(t.ctx.getPackageName() + ".UPNS_MESSAGE_ARRIVED"));
        // Granted up front because several tests assert on posted notifications.
        shadowOf((Application) t.ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() throws Exception {
        // The MQTT connection is closed first, so stop() then only has to wait for the pools
        // before it shuts the server and broker down.
        PushConnectionManager.getInstance().disconnect();
        t.stop();
    }

    private void registerAndConnect() throws Exception {
        PushManager.getInstance().registerPushService(t.ctx);
        assertTrue(t.result(".REG_PUSHSERVICE").contains("RESULT_CODE=200"));
        assertEquals("UPNS", t.find(".REG_PUSHSERVICE").getStringExtra("API_TYPE"));
        assertEquals("tcp://127.0.0.1:" + port, PushUtils.getStringValue("UPNS_SERVER_URL", t.ctx));
        t.await("connection", () -> PushConnectionManager.getInstance().isConnected());
        // The connection is up before its task ends; a reconnect asked for meanwhile would be ignored.
        t.settle();
        t.completed.clear();
    }

    /**
     * Shorthand with an empty extra body; EXT then defaults to the message behind 0 and a bar, so
     * "Second" gives "0|Second".
     */
    private void publish(String topic, String seqno, String message) throws Exception {
        publish(topic, seqno, message, new JSONObject());
    }

    /** A SENDMSG: the UPNS keys added to the body. */
    private void publish(String topic, String seqno, String message, JSONObject body) throws Exception {
        // Keys already in body stay, and a caller's own EXT wins through optString; the other UPNS
        // keys are written over whatever body held.
        body.put("APPID", "fm").put("PSID", topic).put("SEQNO", seqno).put("MESSAGE", message)
                .put("EXT", body.optString("EXT", "0|" + message)).put("CUID", "GUEST").put("SENDERCODE", "S1").put("SENDDATE", "20261216").put("DB_IN", "Y");
        // The whole HEADER and BODY envelope is URL-encoded before sending, so a space travels as
        // a plus sign: "Hi UPNS" becomes "Hi+UPNS" inside the payload.
        String payload = URLEncoder.encode(new JSONObject().put("HEADER", new JSONObject().put("ACTION", "SENDMSG")).put("BODY", body).toString(), "UTF-8");
        // Client id sender- plus the seqno, for example sender-501, never equals the device's
        // session id UPNS-1, so publishing doesn't knock the device off the broker.
        MqttClient sender = new MqttClient("tcp://127.0.0.1:" + port, "sender-" + seqno, new MemoryPersistence());
        sender.connect();
        // QoS 1 without the retained flag: the broker delivers to subscribers connected at that
        // moment and keeps nothing for ones that subscribe later.
        sender.publish(topic, payload.getBytes("UTF-8"), 1, false);
        sender.disconnect();
        sender.close();
    }

    /**
     * Covers arrival, the notification posted under tag upns with the SEQNO as id, the receipt
     * acknowledgement, and then that a repeated seqno is dropped while a new one passes.
     */
    @Test
    public void messageOverMqttIsNotifiedAndAcknowledged() throws Exception {
        registerAndConnect();
        publish("UPNS-1", "501", "Hi UPNS");
        t.await("arrival", () -> arrived.size() == 1);
        JSONObject json = new JSONObject(arrived.get(0).getStringExtra("JSON"));
        assertEquals("Hi UPNS", json.getString("MESSAGE"));

        // The notification is posted explicitly; id 501 in the lookup below matches the message's
        // SEQNO.
        PushNotificationHelper.handlePush(t.ctx, arrived.get(0), null, "UPNS");
        NotificationManager nm = (NotificationManager) t.ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification("upns", 501);
        assertNotNull(n);
        assertEquals("Hi UPNS", shadowOf(n).getContentText().toString());
        // Waiting for the .RECEIVE_CONFIRM result means the server has already logged the
        // acknowledgement read on the next lines.
        t.result(".RECEIVE_CONFIRM");
        assertEquals("501", t.server.last("rcv_register_sent_ack.ctl").params.get("SEQNO"));
        assertEquals("UPNS-1", t.server.last("rcv_register_sent_ack.ctl").params.get("PSID"));

        // Seqno 501 is sent again before 502; only 502 may be added to arrived.
        publish("UPNS-1", "501", "Hi UPNS");
        publish("UPNS-1", "502", "Second");
        t.await("second arrival", () -> arrived.size() >= 2);
        // The pause gives a late duplicate of 501 time to land, so the check for exactly 2
        // arrivals means something.
        Thread.sleep(300);
        assertEquals(2, arrived.size());
        assertEquals("502", new JSONObject(arrived.get(1).getStringExtra("JSON")).getString("SEQNO"));
    }

    @Test
    public void imageTypeMessageWithoutAnImageIsNotified() throws Exception {
        registerAndConnect();
        // The caller's EXT is kept as given instead of the built "0|Hi"; the notification must
        // still appear under id 511.
        publish("UPNS-1", "511", "Hi", new JSONObject().put("EXT", "11|Hi"));
        t.await("arrival", () -> arrived.size() == 1);
        PushNotificationHelper.handlePush(t.ctx, arrived.get(0), null, "UPNS");
        NotificationManager nm = (NotificationManager) t.ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification("upns", 511));
        t.result(".RECEIVE_CONFIRM");
    }

    @Test
    public void messageOverMqttIsPostedAndStoredByTheApp() throws Exception {
        // No handlePush here: the app's own receiver posts the notification under tag fcm and
        // stores the message, so the test only polls for the result.
        registerAndConnect();
        // The app's receiver reads the app's payload (aps, mps), which the message carries beside the UPNS keys.
        publish("UPNS-1", "901", "For the app", new JSONObject().put("aps", new JSONObject().put("alert", "For the app"))
                .put("mps", new JSONObject().put("seqno", "901").put("senddate", "20261216000000")));
        NotificationManager nm = (NotificationManager) t.ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        t.await("the app's notification", () -> shadowOf(nm).getNotification("fcm", 901) != null);
        // Reads back what the app stored under seqno 901 through PushFlowTest's static helper.
        assertEquals("For the app", com.landerex.fm.PushFlowTest.stored("901").getAps().getAlert().getBody());
    }

    @Test
    public void droppedConnectionIsRestored() throws Exception {
        registerAndConnect();
        // A second client with the same id takes the session over; the broker drops ours.
        MqttClient intruder = new MqttClient("tcp://127.0.0.1:" + port, "UPNS-1", new MemoryPersistence());
        intruder.connect();
        intruder.disconnect();
        intruder.close();
        t.await("reconnect", () -> PushConnectionManager.getInstance().isConnected());
        // A message arriving after the reconnect shows the restored connection is subscribed to
        // the topic again, not merely connected.
        publish("UPNS-1", "601", "After reconnect");
        t.await("arrival", () -> arrived.size() == 1);
    }

    @Test
    public void stopFlagKeepsTheConnectionDownUntilSubscribed() throws Exception {
        registerAndConnect();
        // pausePush sets the stop flag; after that, a manual disconnect plus refresh must leave
        // the connection down until subscribeUpns clears the flag.
        PushManager.getInstance().pausePush(t.ctx);
        t.await("stop", () -> PushManager.getInstance().isPushStopped(t.ctx));
        PushConnectionManager.getInstance().disconnect();
        PushConnectionManager.getInstance().refresh(t.ctx);
        // Half a second lets refresh act; still being disconnected afterwards shows the flag is
        // honoured.
        Thread.sleep(500);
        assertFalse(PushConnectionManager.getInstance().isConnected());

        PushManager.getInstance().subscribeUpns(t.ctx);
        t.await("subscribe", () -> PushConnectionManager.getInstance().isConnected());
        assertFalse(PushManager.getInstance().isPushStopped(t.ctx));
    }

    @Test
    public void commandsGoThroughTheUpnsReceiver() throws Exception {
        registerAndConnect();
        PushManager pm = PushManager.getInstance();
        pm.setUserInfo(t.ctx, "u7", "Seven");
        t.result(".REG_USER");
        assertEquals("u7", t.server.last("rcv_register_user.ctl").params.get("CUID"));
        assertEquals("UPNS", t.server.last("rcv_register_user.ctl").params.get("PNSID"));
        pm.setMessageSetting(t.ctx, "9");
        t.result(".REG_GROUP");
        // The server keys groups by PSID and group code joined with a bar, here UPNS-1|9.
        assertTrue(t.server.groups.containsKey("UPNS-1|9"));
        pm.setPushLevel(t.ctx, "4");
        t.result(".INITBADGENO");
        assertEquals("4", t.server.last("rcv_init_badgeNo.ctl").params.get("BADGENO"));
        pm.sendMessage(t.ctx, "to all", "t", "", "1");
        t.result(".SEND_MESSAGE");
        assertEquals("to all", t.server.last("rcv_register_message.ctl").params.get("MESSAGE"));
        pm.handleMessage(t.ctx, new JSONObject().put("SEQNO", "700").put("PSID", "UPNS-1").put("CUID", "u7").toString());
        t.result(".READ_CONFIRM");
        assertEquals("700", t.server.last("rcv_register_send_result.ctl").params.get("SEQNO"));
        // Unregistering removes the UPNS-1 entry on the server and also drops the MQTT connection.
        pm.unregisterPushService(t.ctx);
        t.result(".UNREG_PUSHSERVICE");
        assertFalse(t.server.registrations.containsKey("UPNS-1"));
        assertFalse(PushConnectionManager.getInstance().isConnected());
    }

    @Test
    public void serverConfigurationAndReallocation() throws Exception {
        registerAndConnect();
        List<Map<String, String>> results = new CopyOnWriteArrayList<>();
        // An anonymous PushServiceCommandBase whose onResult collects each result map; onStop
        // leads to the configuration request, after which the reconnect period reads 300000 ms and
        // the MQTT keep-alive 180.
        new PushServiceCommandBase() {
            @Override
            public void onResult(Map<String, String> result) {
                results.add(result);
            }
        }.onStop(t.ctx);
        t.await("configuration", () -> results.size() == 1);
        assertNotNull(t.server.last("rcv_comm_configuration.ctl"));
        assertEquals(300000L, PushUtils.getLongConfig("RECONNECT_PERIOD", t.ctx, 0));
        assertEquals(180L, PushUtils.getMqttKeepAlive(t.ctx));

        // Reallocation must reach the server's reAllocateUpns endpoint and still end with a live
        // connection.
        PushConnectionManager.getInstance().reallocate(t.ctx);
        t.await("reallocation", () -> t.server.last("reAllocateUpns.ctl") != null);
        t.await("reconnect", () -> PushConnectionManager.getInstance().isConnected());
    }

    @Test
    public void offlineMessagesAreFetched() throws Exception {
        // Runs without registering; the offline receiver connects on its own thread as OFF-1, and
        // the sleep gives it time to subscribe, since a non-retained message published before that
        // would reach no one.
        new OffmessageReceiver(t.ctx, "tcp://127.0.0.1:" + port, "OFF-1").startConnectThread();
        Thread.sleep(1500);
        publish("OFF-1", "801", "While away");
        t.await("offline message", () -> arrived.size() == 1);
        assertEquals("801", new JSONObject(arrived.get(0).getStringExtra("JSON")).getString("SEQNO"));
    }

    @Test
    public void restartBroadcastReconnects() throws Exception {
        registerAndConnect();
        PushConnectionManager.getInstance().disconnect();
        // After a plain disconnect, dispatching RESTART_PUSHSERVICE with a matching ACTION extra
        // must bring the connection back.
        Intent restart = new Intent(t.ctx.getPackageName() + ".RESTART_PUSHSERVICE").putExtra("ACTION", ".RESTART_PUSHSERVICE");
        PushUtils.dispatchAction(t.ctx, restart);
        t.await("restart", () -> PushConnectionManager.getInstance().isConnected());
    }

    @Test
    public void startPushServiceRunsTheForegroundService() throws Exception {
        registerAndConnect();
        PushConnectionManager.getInstance().disconnect();
        // Cleared first so getNextStartedService returns the intent from startPushService and not
        // one from registration.
        shadowOf((Application) t.ctx).clearStartedServices();
        PushManager.getInstance().startPushService(t.ctx);
        t.await("start", () -> PushConnectionManager.getInstance().isConnected());
        // The foreground service it starts runs as the special-use type its manifest entry declares.
        Intent started = shadowOf((Application) t.ctx).getNextStartedService();
        // Robolectric only records the started intent, so the service is built with it and given
        // one start command to reach its foreground state.
        UPNSConnectService service = Robolectric.buildService(UPNSConnectService.class, started).create().startCommand(0, 1).get();
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, service.getForegroundServiceType());
        // The second check reads the declared type from the manifest entry through PackageManager.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, t.ctx.getPackageManager()
                .getServiceInfo(new ComponentName(t.ctx, UPNSConnectService.class), 0).getForegroundServiceType());
    }

    @Test
    public void foregroundNotificationHasAChannelWithoutTheChannelSetting() {
        // With the channel setting off and the running flag cleared, creating the service must
        // still give its foreground notification a channel id.
        PushUtils.setBooleanConfig("KEY_USE_CHANNEL", false, t.ctx);
        PushConnectionManager.getInstance().setServiceRunning(false, t.ctx);
        ServiceController<UPNSConnectService> service = Robolectric.buildService(UPNSConnectService.class).create();
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        service.destroy();
        assertNotNull(n.getChannelId());
    }

    @Test
    public void watchdogWorkerRestoresTheConnection() throws Exception {
        // Android runs the app's start-up provider (WorkManager's initializer) when the process starts;
        // its default process is named after the package, as WorkManager checks (Robolectric leaves the name unset).
        t.ctx.getApplicationInfo().processName = t.ctx.getPackageName();
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.landerex.fm.androidx-startup");
        // A 500 ms interval keeps the worker's delay well inside await's 15-second limit.
        PushUtils.setKeepAliveInterval(500, t.ctx);
        registerAndConnect();
        // Remembers the first scheduled run; a different WorkInfo id under the same unique name
        // later shows the worker scheduled its next run.
        WorkInfo first = watchdog();
        PushConnectionManager.getInstance().disconnect();
        // When the delay is up the worker runs: it reconnects (nothing else does after a plain disconnect)
        // and schedules its next run.
        t.await("watchdog run", () -> PushConnectionManager.getInstance().isConnected());
        t.await("next run", () -> !watchdog().getId().equals(first.getId()));
        // Later runs wait long, and one under way ends here, so that none runs into the next test.
        PushUtils.setKeepAliveInterval(600000, t.ctx);
        Thread.sleep(300);
    }

    /**
     * Blocks on the WorkManager future and returns the first WorkInfo of the unique UPNS work.
     * Checked exceptions become AssertionError so the method can be used inside await's
     * BooleanSupplier, which can't throw them.
     */
    private WorkInfo watchdog() {
        try {
            return WorkManager.getInstance(t.ctx).getWorkInfosForUniqueWork(PushConstants.UPNS_WORKER_NAME).get().get(0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
