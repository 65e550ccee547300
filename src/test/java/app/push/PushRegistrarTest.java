/*
 * Tests PushRegistrar against a local IpnsServer that is rebuilt for every test and stopped
 * afterwards. The register helper hands FCM's token to the library's service first and then
 * registers. It waits for the listener and, on success, for the regStatus flag. An accepted
 * request returns 1400 at once, and its listener later gets a GeneralResponse with 0000 on success
 * or 9000 when the server can't be reached. The bad calls in refusesBadCalls are rejected
 * synchronously with other codes.
 */
package app.push;

import static com.cyridex.ipnsfcmlib.IpnsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyridex.ipnsfcmlib.IpnsTestSupport;
import com.cyridex.ipnsfcmlib.manager.PreferenceHelper;
import com.cyridex.ipnsfcmlib.model.http.GeneralResponse;
import com.cyridex.ipnsfcmlib.stub.IpnsServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.push2.IdType;
import app.push2.TokenState;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {

    private final Application ctx = RuntimeEnvironment.getApplication();
    private final PushRegistrar registrar = PushRegistrar.getInstance();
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

    /** FCM handed the token to the library's service at first start; registration reuses it. */
    private GeneralResponse register(String url) throws Exception {
        IpnsTestSupport.fcmService().onNewToken("token-9");
        AtomicReference<GeneralResponse> r = new AtomicReference<>();
        assertEquals(1400, registrar.register(ctx, r::set, url, "app2", null, "Y"));
        // Only success sets regStatus, and it is written after the listener fires, so it is polled
        // on its own; the lambda gives null until the flag is true.
        if ("0000".equals(await(r::get).getResultCode())) {
            await(() -> prefs.getBoolean2(ctx, "regStatus") ? true : null); // set after the listener
        }
        return r.get();
    }

    @Test
    public void registersWithTheCachedToken() throws Exception {
        assertEquals("0000", register(server.url()).getResultCode());
        // The server files registrations under app id and device id joined by a slash, here app2
        // and the android id.
        JsonObject reg = server.registrations.get("app2/" + registrar.getAndroidId(ctx));
        assertEquals("token-9", reg.get("PUSH_TOKEN").getAsString());
        assertEquals("Y", reg.get("PUSH_YN").getAsString());
    }

    @Test
    public void updatesAndReadsPushSettings() throws Exception {
        register(server.url());
        AtomicReference<GeneralResponse> set = new AtomicReference<>();
        // Arguments are user id, push flag N, start time 2100 and end time 0800; requestDeviceInfo
        // must return the same values.
        assertEquals(1400, registrar.updatePushSettings(ctx, set::set, "user3", "N", "2100", "0800"));
        assertEquals("0000", await(set::get).getResultCode());
        AtomicReference<GeneralResponse> get = new AtomicReference<>();
        assertEquals(1400, registrar.requestDeviceInfo(ctx, get::set));
        assertEquals("2100", await(get::get).getPushStime());
        assertEquals("N", get.get().getPushYn());
    }

    @Test
    public void sendsASingleMessageListsItAndChecksIt() throws Exception {
        register(server.url());
        String deviceId = registrar.getAndroidId(ctx);
        AtomicReference<GeneralResponse> push = new AtomicReference<>();
        assertEquals(1400, registrar.sendSingleMessage(ctx, push::set, "cp2", "key2", "app2", "02", deviceId, "Alert", "Text"));
        assertEquals("0000", await(push::get).getResultCode());
        JsonObject sent = server.pushes.get(0);
        assertEquals("Alert", sent.get("ALERT").getAsString());
        assertEquals("Text", sent.get("MESSAGE").getAsString());

        AtomicReference<GeneralResponse> history = new AtomicReference<>();
        // Asks for up to 5 history entries by device id with TokenState.NEW; the text sent above
        // must come first.
        assertEquals(1400, registrar.sendPushAck(ctx, history::set, IdType.DEVICE_ID, deviceId, 5, "-", TokenState.NEW));
        assertEquals("Text", await(history::get).getPushList().get(0).getMessage());

        AtomicReference<GeneralResponse> check = new AtomicReference<>();
        // The MESSAGE_ID the server assigned to the push is what gets checked, after which the
        // server lists it as read.
        assertEquals(1400, registrar.sendMessageCheck(ctx, check::set, sent.get("MESSAGE_ID").getAsString()));
        assertEquals("0000", await(check::get).getResultCode());
        assertTrue(server.read.contains(sent.get("MESSAGE_ID").getAsString()));
    }

    @Test
    public void refusesBadCalls() throws Exception {
        AtomicReference<GeneralResponse> r = new AtomicReference<>();
        // A null listener gives 1411, a URL without a scheme 1402 and a null app id 1403.
        assertEquals(1411, registrar.register(ctx, null, server.url(), "app2", null, null));
        assertEquals(1402, registrar.register(ctx, r::set, "127.0.0.1", "app2", null, null));
        assertEquals(1403, registrar.register(ctx, r::set, server.url(), null, null, null));
        // Both of these calls return 1413 here, where no registration ran first.
        assertEquals(1413, registrar.updatePushSettings(ctx, r::set, null, "Y", null, null));
        assertEquals(1413, registrar.sendMessageCheck(ctx, r::set, "M1"));
    }

    @Test
    public void serverFailureGives9000() throws Exception {
        // An unreachable URL still returns 1400 at once; the failure arrives as 9000 in the
        // listener and regStatus stays false.
        assertEquals("9000", register(IpnsTestSupport.deadUrl()).getResultCode());
        assertFalse(prefs.getBoolean2(ctx, "regStatus"));
    }
}
