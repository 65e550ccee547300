/*
 * Tests the IpnsFcmLib facade against a local IpnsServer rebuilt for each test. Registration is
 * accepted with 1400 before FCM's token is handed to the library's service; the listener then
 * reports 0000, and on success the helper also waits for regStatus. Later tests set and read push
 * settings, send a push, list it and report it read. They also feed a data message and a new token
 * into the FCM service and check what reaches the server. The remaining tests cover synchronous
 * refusal codes and 9000 when the server is unreachable or the URL is malformed.
 */
package com.cyridex.ipnsfcmlib;

import static com.cyridex.ipnsfcmlib.IpnsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyridex.ipnsfcmlib.manager.PreferenceHelper;
import com.cyridex.ipnsfcmlib.model.http.GeneralResponse;
import com.cyridex.ipnsfcmlib.stub.IpnsServer;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.push2.IdType;
import app.push2.PushConstants;
import app.push2.TokenState;

@RunWith(RobolectricTestRunner.class)
public class IpnsFcmLibTest {

    private final Application ctx = RuntimeEnvironment.getApplication();
    private final IpnsFcmLib lib = IpnsFcmLib.getInstance();
    private final PreferenceHelper prefs = PreferenceHelper.getInstance();
    private IpnsServer server;

    @Before
    public void setUp() throws Exception {
        IpnsTestSupport.setUpDevice(ctx);
        server = new IpnsServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Registers; FCM can't issue a token here, so the token comes to the library's FCM service. */
    private GeneralResponse register(String url) throws Exception {
        AtomicReference<GeneralResponse> r = new AtomicReference<>();
        // Here the token follows the accepted request, the reverse of the order used by
        // PushRegistrarTest's helper.
        assertEquals(1400, lib.requestRegistration(ctx, r::set, url, "app1", "user1", "Y"));
        IpnsTestSupport.fcmService().onNewToken("token-1");
        if ("0000".equals(await(r::get).getResultCode())) {
            await(() -> prefs.getBoolean2(ctx, "regStatus") ? true : null); // set after the listener
        }
        return r.get();
    }

    private JsonObject registration() {
        // Looks the registration up under app1 and the library's device id, the key the server
        // files it by.
        return server.registrations.get("app1/" + lib.getDeviceId(ctx));
    }

    @Test
    public void registersTheDevice() throws Exception {
        assertEquals("0000", register(server.url()).getResultCode());
        assertTrue(prefs.getBoolean2(ctx, "regStatus"));
        assertEquals("token-1", registration().get("PUSH_TOKEN").getAsString());
        assertEquals("user1", registration().get("CP_USER_ID").getAsString());
    }

    @Test
    public void setsAndGetsPushSettings() throws Exception {
        register(server.url());
        AtomicReference<GeneralResponse> set = new AtomicReference<>();
        assertEquals(1400, lib.requestSetConfig(ctx, set::set, "user2", "N", "2200", "0700"));
        assertEquals("0000", await(set::get).getResultCode());
        // tempUserId is emptied after the listener runs, so it is polled before userId is read as
        // user2.
        assertTrue(await(() -> "".equals(prefs.getString2(ctx, "tempUserId")) ? true : null));
        assertEquals("user2", prefs.getString2(ctx, "userId"));

        AtomicReference<GeneralResponse> get = new AtomicReference<>();
        assertEquals(1400, lib.requestGetConfig(ctx, get::set));
        GeneralResponse config = await(get::get);
        assertEquals("N", config.getPushYn());
        assertEquals("2200", config.getPushStime());
        assertEquals("0700", config.getPushEtime());
    }

    @Test
    public void sendsAPushListsItAndReportsItRead() throws Exception {
        register(server.url());
        String deviceId = lib.getDeviceId(ctx);
        AtomicReference<GeneralResponse> push = new AtomicReference<>();
        assertEquals(1400, lib.requestPushMessage(ctx, push::set, "cp1", "key1", "app1", "02", deviceId, "Hello", "Body"));
        assertEquals("0000", await(push::get).getResultCode());

        AtomicReference<GeneralResponse> history = new AtomicReference<>();
        // Ten entries by device id with TokenState.OLD; with one push sent, the count comes back
        // as the string "1".
        assertEquals(1400, lib.requestGetHistoryList(ctx, history::set, IdType.DEVICE_ID, deviceId, 10, "-", TokenState.OLD));
        GeneralResponse list = await(history::get);
        assertEquals("1", list.getCount());
        assertEquals("Hello", list.getPushList().get(0).getAlert());
        // The message id from the listing is what the read report must send back.
        String msgId = list.getPushList().get(0).getMessageId();

        AtomicReference<GeneralResponse> read = new AtomicReference<>();
        assertEquals(1400, lib.requestReadReport(ctx, read::set, msgId));
        assertEquals("0000", await(read::get).getResultCode());
        assertTrue(server.read.contains(msgId));
    }

    @Test
    public void fcmServiceReportsReceiptAndRefreshesToken() throws Exception {
        register(server.url());
        // A data message with id M7 and an alert; the service must report receipt to the server
        // and rebroadcast the data with its alert.
        IpnsTestSupport.fcmService().onMessageReceived(new RemoteMessage.Builder("ipns@fcm.googleapis.com")
                .addData(PushConstants.MSG_ID_PARAM, "M7").addData("alert", "Hi").build());
        assertTrue(await(() -> server.received.contains("M7") ? true : null));
        // The newest broadcast is checked, since earlier steps may have sent others.
        List<Intent> sent = shadowOf(ctx).getBroadcastIntents();
        assertEquals(PushConstants.RECEIVE_INTENT_ACTION, sent.get(sent.size() - 1).getAction());
        assertEquals("Hi", sent.get(sent.size() - 1).getStringExtra("alert"));

        // A token that changes after registration must reach the server, replacing token-1 in the
        // stored registration.
        IpnsTestSupport.fcmService().onNewToken("token-2");
        assertTrue(await(() -> "token-2".equals(registration().get("PUSH_TOKEN").getAsString()) ? true : null));
    }

    @Test
    public void refusesBadCalls() throws Exception {
        AtomicReference<GeneralResponse> r = new AtomicReference<>();
        assertEquals(1411, lib.requestRegistration(ctx, null, server.url(), "app1", null, null));
        assertEquals(1402, lib.requestRegistration(ctx, r::set, "ftp://127.0.0.1/", "app1", null, null));
        assertEquals(1403, lib.requestRegistration(ctx, r::set, server.url(), "", null, null));
        // Without a prior registration getConfig gives 1413, and so does a push with null alert
        // and message.
        assertEquals(1413, lib.requestGetConfig(ctx, r::set));
        assertEquals(1413, lib.requestPushMessage(ctx, r::set, "cp1", "key1", "app1", "02", "d", null, null));
    }

    @Test
    public void serverFailureGives9000AndNoRegistration() throws Exception {
        GeneralResponse r = register(IpnsTestSupport.deadUrl());
        assertEquals("9000", r.getResultCode());
        assertFalse(prefs.getBoolean2(ctx, "regStatus"));
    }

    @Test
    public void malformedServerUrlGives9000AndNoRegistration() throws Exception {
        // A URL with a space still gets 1400 at first; the failure surfaces only as 9000 in the
        // listener, as with an unreachable server.
        GeneralResponse r = register("http://bad host/");
        assertEquals("9000", r.getResultCode());
        assertFalse(prefs.getBoolean2(ctx, "regStatus"));
    }
}
