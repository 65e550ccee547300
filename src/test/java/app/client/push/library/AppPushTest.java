/*
 * Drives push registration through the app's own entry points: the main activity's web interface
 * starts an intent that is fed back into the activity, and the messaging service receives a new
 * FCM token. Each test waits on the support object's result broadcasts and checks the stub
 * server's recorded requests and registrations; setUp builds the support, the store and the
 * activity in that order, and tearDown stops the support.
 */
package app.client.push.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.landerex.fm.activity.MainActivity;
import com.landerex.fm.service.CustomMessagingService;
import com.landerex.fm.util.PreferenceStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's side of push registration: the page's registerPush/unregisterPush and FCM's new token. */
@RunWith(RobolectricTestRunner.class)
public class AppPushTest {
    private PushTestSupport t;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        t = new PushTestSupport(null);
        // The store is initialised before the activity is built, so the activity starts with the
        // store ready.
        PreferenceStore.INSTANCE.init(t.ctx);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        t.stop();
    }

    /** The bridge's request reaches the main screen as the intent it starts. */
    private void fromPage(Runnable bridgeCall) {
        // The bridge call only starts an activity; handing that started intent back to the main
        // activity is what carries the request on to the push calls.
        bridgeCall.run();
        main.newIntent(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void pageRegistersAndUnregistersThePushUser() throws Exception {
        fromPage(() -> main.get().getWebViewInterface().registerPush("u7"));
        // The result broadcast arrives only after the server replied, so the request is recorded
        // by the time it is read.
        assertTrue(t.result(".REG_SERVICE_AND_USER").contains("RESULT_CODE=200"));
        assertEquals("u7", t.server.last("new_rcv_register_service_and_user.ctl").params.get("CUID"));
        fromPage(() -> main.get().getWebViewInterface().unregisterPush());
        assertTrue(t.result(".UNREG_PUSHSERVICE").contains("RESULT_CODE=200"));
        // Unregistering removes the first token from the stub's registrations.
        assertFalse(t.server.registrations.containsKey("fcm-token-1"));
    }

    @Test
    public void newTokenFromFcmIsRegisteredAgain() throws Exception {
        fromPage(() -> main.get().getWebViewInterface().registerPush("u7"));
        // Waits for the first registration to finish before the token changes.
        t.result(".REG_SERVICE_AND_USER");
        Robolectric.setupService(CustomMessagingService.class).onNewToken("fcm-token-2");
        // Registration of the new token happens in the background, so the test polls the stub
        // until it appears.
        t.await("the new token", () -> t.server.registrations.containsKey("fcm-token-2"));
    }
}
