/*
 * Robolectric tests that drive ZalvitraFirebaseReceiver with broadcast intents and check what it
 * produces: the notifications it posts or cancels, the activities and broadcasts it starts, and
 * the tracking requests that reach a local CampaignServer. Each test starts a fresh server in
 * setUp, hands its address to MessageService through the zalvitra.serverUrl property before init,
 * and grants the notification permission. tearDown stops the server. Every intent goes through
 * deliver(), which routes it to the receiver and then runs the main looper, so the receiver's work
 * is done before the assertions run.
 */
package io.zalvitra.message.csap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import config.Settings2;
import io.zalvitra.message.csap.stub.CampaignServer;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;
    private CampaignServer server;

    @Before public void setUp() throws Exception {
        server = new CampaignServer();
        System.setProperty("zalvitra.serverUrl", server.url());
        MessageService.init(app, new Settings2.Builder().setApiKey("key1").build());
        // Granted up front because most tests expect a notification to be posted, and posting
        // checks this permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After public void tearDown() {
        server.stop();
    }

    /** Sends the intent to the receiver the manifest names, as FCM and the notification's intents do. */
    private void deliver(Intent intent) {
        // Setting the class makes the broadcast explicit, so only this receiver gets it, whatever
        // the action string is.
        app.sendBroadcast(intent.setClass(app, ZalvitraFirebaseReceiver.class));
        // Sending only queues the broadcast on the main looper; idling runs onReceive and anything
        // it posts to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent push() {
        // A sample push: n "7" is the id the posted notification is looked up by, cid "c9" is the
        // campaign key the tracking request must carry, and the pa_*_0 and pa_*_1 extras describe
        // two action buttons, the second one without a URI.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("n", "7").putExtra("title", "Hello")
                .putExtra("body", "World").putExtra("cid", "c9").putExtra("type", "M")
                .putExtra("pa_type_0", "pa_none").putExtra("pa_txt_0", "Open").putExtra("pa_uri_0", "https://127.0.0.1/a")
                .putExtra("pa_type_1", "pa_none").putExtra("pa_txt_1", "Later")
                .putExtra("b_title", "Big").putExtra("b_body", "Text").putExtra("ac_color", "#FF0000");
    }

    private List<Intent> started() {
        List<Intent> all = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so every call gives only the
        // activities started since the previous call.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) all.add(i);
        return all;
    }

    @Test public void marketingPushIsPostedAndItsDeliveryLogged() throws Exception {
        deliver(push());
        // The tag together with id 7 from the push's n extra finds the notification; if nothing
        // was posted, posted is null and the next line fails.
        Notification posted = shadowOf(notifications).getNotification("push_notification_tag", 7);
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("World", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Text", posted.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertEquals(2, posted.actions.length);
        assertEquals("Later", posted.actions[1].title.toString());
        assertEquals(com.landerex.fm.R.drawable.ic_launcher, posted.getSmallIcon().getResId()); // the app's icon
        String delivery = server.nextTracked(5);
        assertTrue(delivery, delivery.contains("\"actionCd\":\"push_delivery\"") && delivery.contains("\"campaignKey\":\"c9\""));

        // A deleted_messages intent carries no content: the count must stay at the one earlier
        // notification, and nextTracked(1) must return null because no tracking request was sent.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages").putExtra("total_deleted", 3));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertNull(server.nextTracked(1));
    }

    @Test public void pushWithMalformedAccentColourIsStillPosted() throws Exception {
        deliver(push().putExtra("ac_color", "red-ish"));
        Notification posted = shadowOf(notifications).getNotification("push_notification_tag", 7);
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test public void tapOpensTheTargetAnnouncesAndLogsTheOpen() throws Exception {
        // A tap that has a cid and a deep_link must do three things: announce
        // <package>.intent.PUSH_NOTIFICATION_OPENED, start ACTION_VIEW on the link with cid copied
        // onto it, and log push_open for c9.
        deliver(new Intent("io.zalvitra.action.PUSH_CLICKED").putExtra("cid", "c9").putExtra("deep_link", "fmapp://event/1"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> (app.getPackageName() + ".intent.PUSH_NOTIFICATION_OPENED").equals(i.getAction())));
        Intent opened = started().get(0);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("fmapp://event/1", opened.getDataString());
        assertEquals("c9", opened.getStringExtra("cid"));
        String open = server.nextTracked(5);
        assertTrue(open, open.contains("\"actionCd\":\"push_open\"") && open.contains("\"campaignKey\":\"c9\""));

        // With url_link and no deep_link, the started activity must carry the URL as its data.
        deliver(new Intent("io.zalvitra.action.PUSH_CLICKED").putExtra("url_link", "https://127.0.0.1/page"));
        assertTrue(started().stream().anyMatch(i -> "https://127.0.0.1/page".equals(i.getDataString())));

        // With neither link, the expected target is the app's MainActivity, named by an explicit
        // component.
        deliver(new Intent("io.zalvitra.action.PUSH_CLICKED"));
        assertEquals("com.landerex.fm.activity.MainActivity", started().get(0).getComponent().getClassName());
    }

    @Test public void actionButtonOpensItsUriAndCancelRemovesTheNotification() throws Exception {
        deliver(push());
        // The action intent refers to notification 7 through n, so the click must open
        // push_action_uri and also cancel that notification under the same tag.
        deliver(new Intent("io.zalvitra.action.PUSH_ACTION_CLICKED").putExtra("n", "7").putExtra("push_action_uri", "https://127.0.0.1/a"));
        assertEquals("https://127.0.0.1/a", started().get(0).getDataString());
        assertNull(shadowOf(notifications).getNotification("push_notification_tag", 7));

        // n "8" matches no posted notification and no push_action_uri is given, so the expected
        // start is MainActivity.
        deliver(new Intent("io.zalvitra.action.PUSH_ACTION_CLICKED").putExtra("n", "8"));
        assertEquals("com.landerex.fm.activity.MainActivity", started().get(0).getComponent().getClassName());
    }
}
