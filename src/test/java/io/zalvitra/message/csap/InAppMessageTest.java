/*
 * Tests the in-app message flow: MessageService asks a local campaign server for a popup, and
 * InAppMessageController shows the message view in its window holder. Clicks, the close button,
 * the back key and outside touches dismiss it, while tracking calls go back to the server and the
 * dismiss listener records what happened. setUp points the service at the server through a system
 * property before init and installs the listener. tearDown dismisses any window and clears
 * viewModelFactory because the controller instance is shared across tests.
 */
package io.zalvitra.message.csap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.PreferenceStore;
import app.dismiss.DismissTypes;
import app.popup.PopupImageView;
import app.popup.StickyButtonView;
import app.popup.StickyDefaultView;
import config.Settings2;
import garletor.InAppMessageController;
import io.zalvitra.message.csap.stub.CampaignServer;

@RunWith(RobolectricTestRunner.class)
public class InAppMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final InAppMessageController controller = InAppMessageController.Instance.INSTANCE;
    /**
     * Listener events in the order they arrive: shown, clicked, or dismissed followed by its type.
     */
    private final List<String> told = new ArrayList<>();
    private CampaignServer server;
    private Activity activity;

    @Before public void setUp() throws Exception {
        server = new CampaignServer();
        // Set before MessageService.init, so the service is created against this server.
        System.setProperty("zalvitra.serverUrl", server.url());
        MessageService.init(app, new Settings2.Builder().setApiKey("key1").build());
        MessageService.getInstance().dismissListener = new DismissTypes() {
            @Override public void onShown() { told.add("shown"); }
            @Override public void onClicked() { told.add("clicked"); }
            @Override public void onDismissed(DismissType type) { told.add("dismissed " + type); }
        };
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After public void tearDown() {
        controller.dismiss(activity);
        controller.viewModelFactory = null;
        server.stop();
    }

    /**
     * Polls every 50 ms until the condition holds or the time runs out, idling the main looper
     * each round so posted UI work can run; it never fails by itself, and callers check the result
     * afterwards.
     */
    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Asks the stand-in server for the campaign it was given and waits for a window. */
    private boolean show(String message, String msgType) throws Exception {
        // With a null message no campaign is set, so the request gets nothing to show.
        if (message != null) server.setCampaign(message, "camp1", msgType);
        MessageService.getInstance().client.requestPopup(activity, server.url() + "popup", new JSONObject());
        // Waits less when nothing should appear: 1500 ms for no message or a msgType containing Z,
        // otherwise 5000 ms.
        waitFor(controller.windowHolder::isShowing, message == null || msgType.contains("Z") ? 1500 : 5000);
        return controller.windowHolder.isShowing();
    }

    /**
     * A round popup whose positive button has an event URL and a tracking id, and whose negative
     * button is empty.
     */
    private static final String POPUP = "{\"messageType\":\"POPUP\",\"isRound\":1,"
            + "\"positiveButton\":{\"eventUrl\":\"https://127.0.0.1/event\",\"trackingId\":\"t1\"},\"negativeButton\":{}}";

    @Test public void campaignReplyShowsPopupTracksImpressionAndClick() throws Exception {
        assertTrue(show(POPUP, "P1"));
        PopupImageView view = (PopupImageView) controller.messageView;
        // The first tracked call is the impression, carrying the campaign key, the msgType and the
        // service API key.
        String impression = server.nextTracked(5);
        assertTrue(impression, impression.contains("\"actionCd\":\"impression\"") && impression.contains("\"campaignKey\":\"camp1\"")
                && impression.contains("\"msgType\":\"P1\"") && impression.contains("\"serviceKey\":\"key1\""));
        // Runs 5 s of main-looper time before shown is expected as the first listener event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("shown", told.get(0));

        // Clicking the image opens the positive button's event URL, tracks a banner click with its
        // tracking id, closes the window and reports clicked.
        view.imgContents.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://127.0.0.1/event", opened.getDataString());
        String click = server.nextTracked(5);
        assertTrue(click, click.contains("\"clickData\":{\"clickType\":\"banner\",\"clickUrl\":\"https://127.0.0.1/event\"}")
                && click.contains("\"trackingId\":\"t1\""));
        assertFalse(controller.windowHolder.isShowing());
        assertEquals("clicked", told.get(1));
    }

    @Test public void stickyViewsShowTheirTexts() throws Exception {
        assertTrue(show("{\"messageType\":\"STICKY_DEFAULT\",\"gravity\":48,\"backgroundColor\":\"#FFEEDD\","
                + "\"body\":{\"text\":\"Sale today\",\"textColor\":\"#112233\"},\"positiveButton\":{},\"negativeButton\":{}}", "S1"));
        assertEquals("Sale today", ((StickyDefaultView) controller.messageView).bodyText.getText().toString());
        controller.dismiss(activity);

        assertTrue(show("{\"messageType\":\"STICKY_BUTTON\",\"gravity\":80,\"title\":{\"text\":\"New\"},\"body\":{\"text\":\"Look\"},"
                + "\"positiveButton\":{\"text\":\"Go\",\"backgroundColor\":\"#0000FF\"},\"negativeButton\":{}}", "S2"));
        StickyButtonView view = (StickyButtonView) controller.messageView;
        assertEquals("New", view.titleText.getText().toString());
        assertEquals("Look", view.bodyText.getText().toString());
        assertEquals("Go", view.actionButton.getText().toString());
    }

    @Test public void closeBackAndOutsideDismissAndTellTheListener() throws Exception {
        assertTrue(show(POPUP, "P1"));
        ((PopupImageView) controller.messageView).imgClose.performClick();
        assertFalse(controller.windowHolder.isShowing());
        // Skips the impression, so the next tracked call is the close click, which carries no
        // clickUrl.
        server.nextTracked(5);
        String close = server.nextTracked(5);
        assertTrue(close, close.contains("\"clickType\":\"close\"") && !close.contains("clickUrl"));

        assertTrue(show(POPUP, "P1"));
        // A back key release on the root layout closes the window.
        controller.messageView.getRootLayout().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(controller.windowHolder.isShowing());

        assertTrue(show(POPUP, "P1"));
        // An ACTION_OUTSIDE touch on the root layout closes the window as well.
        shadowOf(controller.messageView.getRootLayout()).getOnTouchListener().onTouch(controller.messageView.getRootLayout(),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(controller.windowHolder.isShowing());
        // After the three dismissals the listener's whole record must be exactly these events in
        // this order, with no shown event among them.
        assertEquals(List.of("clicked", "dismissed CLICK", "dismissed UNKNOWN_DISMISS_TYPE"), told);
    }

    @Test public void buttonWithoutUrlOpensItsActivity() throws Exception {
        // A positive button with activityName and no URL starts that activity when clicked, and
        // its banner click is tracked without a clickUrl.
        assertTrue(show("{\"messageType\":\"STICKY_BUTTON\",\"gravity\":80,\"title\":{},\"body\":{},\"positiveButton\":{\"text\":\"Go\","
                + "\"activityName\":\"com.landerex.fm.activity.MainActivity\"},\"negativeButton\":{}}", "S2"));
        server.nextTracked(5);
        ((StickyButtonView) controller.messageView).actionButton.performClick();
        assertEquals("com.landerex.fm.activity.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String click = server.nextTracked(5);
        assertTrue(click, click.contains("\"clickType\":\"banner\"") && !click.contains("clickUrl"));
    }

    @Test public void noMessageUnknownTypeAndSilentCampaignShowNothing() throws Exception {
        // Three cases show nothing: no campaign, the unknown messageType BANNER, and a msgType
        // containing Z; none of them tracks anything or calls the listener.
        assertFalse(show(null, null));
        assertFalse(show("{\"messageType\":\"BANNER\"}", "P1"));
        assertFalse(show(POPUP, "Z1"));
        assertNull(server.nextTracked(1));
        assertTrue(told.isEmpty());
    }

    @Test public void storedCampaignIsShownOnResumeOnce() throws Exception {
        // Saves a campaign in PreferenceStore's file and key; resuming a new activity must show it
        // and track it under camp2.
        SharedPreferencesHolder.put(app, "{\"campaignMsg\":{\"popupLayerCampaign\":[{\"inAppMessage\":" + JSONObject.quote(POPUP)
                + ",\"campaignKey\":\"camp2\",\"msgType\":\"P2\"}]}}");
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        waitFor(controller.windowHolder::isShowing, 3000);
        assertTrue(controller.windowHolder.isShowing());
        assertTrue(server.nextTracked(5).contains("\"campaignKey\":\"camp2\""));
        // The saved JSON is cleared once the campaign is shown, so it is shown a single time.
        assertEquals("", new PreferenceStore(app).getString(PreferenceStore.KEY_SAVED_JSON, ""));
        // Dismissed here because tearDown only dismisses the activity from setUp.
        controller.dismiss(next);
    }

    private static class SharedPreferencesHolder {
        /**
         * Writes the saved-campaign JSON with commit, so it is on disk before the next activity
         * resumes.
         */
        static void put(Context context, String json) {
            context.getSharedPreferences(PreferenceStore.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit()
                    .putString(PreferenceStore.KEY_SAVED_JSON, json).commit();
        }
    }
}
