/*
 * Exercises the push path from end to end. push() builds an FCM RemoteMessage and deliver() hands
 * it to CustomMessagingService. The tests then check the notification posted under tag "fcm" with
 * the seqno as its id, the row RoomDBHelper stores, and the screens and WebView bridge that read
 * rows back. setUp() initializes PreferenceStore, RoomDBHelper and the SDK, then clears the store.
 * Room reads run on a separate thread through offMain() or stored(), and main-looper work is
 * flushed by idling the looper.
 */
package com.landerex.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.landerex.fm.activity.MainActivity;
import com.landerex.fm.activity.MessageActivity;
import com.landerex.fm.activity.UraclePushActivity;
import com.melvirex.democlient.PushListActivity;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.landerex.fm.db.UraclePushMsg;
import com.landerex.fm.service.CustomMessagingService;
import com.landerex.fm.util.PreferenceStore;
import com.landerex.fm.util.RoomDBHelper;
import com.landerex.fm.util.ServerUrls;
import java.util.concurrent.Executors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push from FCM through the app's messaging service, the push library and the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushFlowTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.INSTANCE.init(app);
        RoomDBHelper.INSTANCE.init(app);
        startup.SdkInitializer.initialize(app); // as the application does at start
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Done through offMain because Room queries are refused on the main thread.
        offMain(() -> RoomDBHelper.INSTANCE.delete7DaysMsg("~")); // an empty store
    }

    /**
     * Runs r on a new single-thread executor and blocks until it ends. Any exception, including a
     * failed assertion inside r, comes back from get() and is rethrown as an AssertionError.
     */
    static void offMain(Runnable r) {
        try {
            Executors.newSingleThreadExecutor().submit(r).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Makes the bridge call off the main thread, then idles the main looper so the answer is
     * loaded into the WebView. It returns that last loaded URL, a javascript: call carrying the
     * JSON.
     */
    private String pageAnswer(MainActivity main, Runnable bridgeCall) {
        offMain(bridgeCall);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main.getWebView()).getLastLoadedUrl();
    }

    /**
     * Splices alert and ext in as raw JSON text. For example, push("103", "\"hello\"", "\"a|b\"")
     * gives aps.alert "hello" and mps.ext "a|b", with senddate at the end of 2099 and the seqno as
     * the collapse key.
     */
    static RemoteMessage push(String seqno, String alert, String ext) {
        String message = "{\"aps\":{\"alert\":" + alert + "},\"mps\":{\"appid\":\"com.landerex.fm\",\"seqno\":\"" + seqno
                + "\",\"senddate\":\"20991231000000\"" + (ext == null ? "" : ",\"ext\":" + ext) + "}}";
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", message).setCollapseKey(seqno).build();
    }

    private void deliver(RemoteMessage message) {
        // Calls onMessageReceived directly on a service set up as FCM would start it, then idles
        // the main looper so the notification work posted there runs.
        Robolectric.setupService(CustomMessagingService.class).onMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored message of a seqno, read off the main thread as Room requires, once the insert has run. */
    public static UraclePushMsg stored(String seqno) throws Exception {
        // Polls the whole table up to 50 times, 100 ms apart, for about 5 s in all, matching on
        // mps.seqno. It returns null if the row never appears, so callers that dereference the
        // result fail there.
        for (int i = 0; i < 50; i++) {
            for (UraclePushMsg row : Executors.newSingleThreadExecutor().submit(RoomDBHelper.INSTANCE::getAllMsgs).get()) {
                if (seqno.equals(row.getMps().getSeqno())) return row;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void libraryPushIsShownStoredAndOpensItsTarget() throws Exception {
        // The alert is a JSON string holding a title/body object, and ext is a string holding
        // targetUrl.
        deliver(push("101", "\"{\\\"title\\\":\\\"Hi\\\",\\\"body\\\":\\\"Sale\\\"}\"", "\"{\\\"targetUrl\\\":\\\"http://127.0.0.1/sale\\\"}\""));
        Notification n = shadowOf(nm).getNotification("fcm", 101);
        assertNotNull(n);
        assertEquals("Hi", shadowOf(n).getContentTitle().toString());
        assertEquals("Sale", stored("101").getAps().getAlert().getBody());
        // Tapping it opens the main screen with the payload, and the page opens the message's target.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap goes to the APP_ENTRY component, not to the MainActivity class itself.
        assertEquals(MainActivity.APP_ENTRY, tap.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals("http://127.0.0.1/sale", shadowOf(main.getWebView()).getLastLoadedUrl());
        // The exported launcher entry opens no target that another app names.
        Intent outside = new Intent(tap).setClassName(app, MainActivity.class.getName());
        MainActivity launched = Robolectric.buildActivity(MainActivity.class, outside).setup().get();
        // Sending the same extras to the MainActivity class directly loads only the base URL, not
        // the push's target.
        assertEquals(ServerUrls.INSTANCE.getBaseUrl(), shadowOf(launched.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void fcmStartsTheAppsMessagingService() {
        // The lookup FCM makes for the service that it hands pushes and new tokens to.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // If no service in the package declares this action, resolveService returns null and this
        // line throws.
        assertEquals(CustomMessagingService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
    }

    @Test
    public void plainTextAlertIsStoredAndADuplicateSeqnoIsShownOnce() throws Exception {
        deliver(push("102", "\"hello\"", null));
        deliver(push("102", "\"hello\"", null));
        // Two deliveries with the same seqno still leave a single notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("hello", stored("102").getAps().getAlert().getBody());
    }

    @Test
    public void pipeSeparatedExtIsShownAndStored() throws Exception {
        // An ext that is a plain pipe-separated string rather than JSON must not stop the
        // notification or the stored row.
        deliver(push("103", "\"hello\"", "\"a|b\""));
        assertNotNull(shadowOf(nm).getNotification("fcm", 103));
        assertEquals("hello", stored("103").getAps().getAlert().getBody());
    }

    @Test
    public void otherPushesAreNotHandedOn() {
        // A message JSON without aps or mps posts nothing.
        deliver(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", "{\"other\":1}").build());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void pushBoxListsTheLastSevenDaysAndCountsNewOnes() throws Exception {
        // Row 201 is dated 2000-01-01 and row 202 the end of 2099, so only 202 falls in the last
        // seven days. stored() waits for each insert before the next one starts.
        for (String[] row : new String[][] {{"201", "20000101000000"}, {"202", "20991231000000"}}) {
            RoomDBHelper.INSTANCE.insertMsg(new Gson().fromJson("{\"aps\":{\"alert\":{\"body\":\"b\"}},\"mps\":{\"seqno\":\""
                    + row[0] + "\",\"senddate\":\"" + row[1] + "\"}}", UraclePushMsg.class));
            stored(row[0]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(pageAnswer(main, () -> main.getWebViewInterface().getNewPushCount("count")).contains("\"hasNew\":\"true\""));
        String list = pageAnswer(main, () -> main.getWebViewInterface().getPushList("list"));
        // Listing drops 201 both from this answer and, as the next check shows, from the table,
        // leaving one row.
        assertTrue(list, list.startsWith("javascript:list(") && list.contains("\"seqno\":\"202\"") && !list.contains("\"seqno\":\"201\""));
        offMain(() -> assertEquals(1, RoomDBHelper.INSTANCE.getAllMsgs().size())); // the old one is deleted
    }

    @Test
    public void emptyPushBoxAnswersAnEmptyList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setUp() left no rows, so both bridge answers report nothing.
        assertTrue(pageAnswer(main, () -> main.getWebViewInterface().getPushList("list")).contains("\"pushList\":[]"));
        assertTrue(pageAnswer(main, () -> main.getWebViewInterface().getNewPushCount("count")).contains("\"hasNew\":\"false\""));
    }

    /** Runs the main looper until the condition holds (work from background threads posts to it). */
    static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 50 rounds of 100 ms, sleeping before each idle so background threads can
        // post. The final assert fails the test if the condition never held.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pushDbScreenSavesTheSampleAndListsIt() throws Exception {
        UraclePushActivity screen = Robolectric.buildActivity(UraclePushActivity.class).setup().get();
        // Saving writes the screen's sample with seqno 1, and stored("1") waits for it before the
        // read button is pressed.
        screen.findViewById(R.id.btn_save_push_info).performClick();
        stored("1");
        screen.findViewById(R.id.btn_get_data).performClick();
        TextView alert = screen.findViewById(R.id.alert_text);
        idleUntil(() -> alert.getText().toString().contains("A sample push message"));
    }

    @Test
    public void readConfirmScreenOpensTheList() {
        // A minimal JSON extra with alert "a" and seqno 7. The screen is expected to forward to
        // PushListActivity and finish.
        Intent intent = new Intent(app, PushMessageActivity.class).putExtra("JSON", "{\"aps\":{\"alert\":\"a\"},\"mps\":{\"seqno\":\"7\"}}");
        PushMessageActivity screen = Robolectric.buildActivity(PushMessageActivity.class, intent).setup().get();
        assertEquals(PushListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void messageBoxShowsTheStoredMessages() throws Exception {
        deliver(push("301", "\"box\"", null));
        stored("301");
        MessageActivity box = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = box.findViewById(R.id.recyclerView);
        // header, notifications-off notice (pref push is off), the message
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && list.getAdapter().getItemViewType(2) == 2);
    }
}
