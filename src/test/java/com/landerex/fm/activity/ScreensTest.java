/*
 * Drives the app's secondary screens under Robolectric and checks what each leaves behind: the URL
 * a web view loaded, the activity it started, the dialog it shows, or the result code and extras
 * it set before finishing. Each test builds its activity with setup(), acts on it through its
 * views, its shadows or the back dispatcher, and then reads the outcome from the shadows. The
 * picture-in-picture tests swap in a SurfaceView shadow whose holder returns a Surface and a
 * frame, because the player needs them and the stock shadow gives neither.
 */
package com.landerex.fm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import com.landerex.fm.R;
import com.landerex.fm.common.CommonDialog;
import com.landerex.fm.util.PreferenceStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** The screens the bridge and the main screen open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Runs before every test because the screens read stored preferences while they are created,
     * and the store must already be bound to the application context by then.
     */
    @Before
    public void prefs() {
        PreferenceStore.INSTANCE.init(RuntimeEnvironment.getApplication()); // as the application does at start
    }

    @Test
    public void popupWindowStepsBackThenCloses() {
        // The popup takes the page it opens from the extra_url extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class).putExtra("extra_url", "https://shop.example/event");
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, open).setup().get();
        WebView web = popup.findViewById(R.id.popupWebView);
        assertEquals("https://shop.example/event", shadowOf(web).getLastLoadedUrl());
        // The popup registers the bridge under the same name as the main web screen, so page
        // script can call it here too.
        assertNotNull(shadowOf(web).getJavascriptInterface(WebViewActivity.JS_INTERFACE_NAME));

        // While the web view has history, back steps it back once and keeps the popup open.
        shadowOf(web).setCanGoBack(true);
        popup.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(popup.isFinishing());

        // With no history left, back clears the web view's cache and history and then finishes the
        // popup.
        shadowOf(web).setCanGoBack(false);
        popup.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertTrue(popup.isFinishing());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void offlineChildWindowShowsNetworkError() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the client.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebView child = new WebView(main);
        // The client consumes the navigation by returning true and, being offline, starts the exit
        // screen instead of loading the page.
        assertTrue(new ChildWebViewClient(main).shouldOverrideUrlLoading(child, "https://partner.example/"));
        Intent error = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), error.getComponent().getClassName());

        // The started intent is reused so the exit screen is built exactly as the client launched
        // it; its OK button then closes it.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, error).setup().get();
        exit.findViewById(R.id.btn_ok).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void debuggerExitDialogFinishes() {
        // The dialog is shown while the activity is created, so after setup() it is the latest
        // dialog Robolectric has seen.
        DebugExitActivity exit = Robolectric.buildActivity(DebugExitActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        assertEquals(exit.getString(R.string.app_debugger_msg), ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        // The dialog's single button finishes the activity that opened it.
        dialog.findViewById(R.id.one_btn).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void failedBiometricAnswersError() {
        // Biometrics are reported as available so the activity goes on to show the prompt instead
        // of answering at once.
        android.hardware.biometrics.BiometricManager bm = RuntimeEnvironment.getApplication().getSystemService(android.hardware.biometrics.BiometricManager.class);
        ((ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(bm)).setCanAuthenticate(true);
        AuthBioActivity bio = Robolectric.buildActivity(AuthBioActivity.class).setup().get();
        // Idling lets the prompt session start before an error is delivered to it.
        shadowOf(Looper.getMainLooper()).idle();
        // The error goes to the current prompt session, and the activity's handling of it is
        // posted to the main looper, hence the second idle.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "locked out");
        shadowOf(Looper.getMainLooper()).idle();
        // An authentication error answers RESULT_CANCELED with auth set to ERROR, and the activity
        // finishes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bio).getResultCode());
        assertEquals("ERROR", shadowOf(bio).getResultIntent().getStringExtra("auth"));
        assertTrue(bio.isFinishing());
    }

    /** A device's SurfaceHolder always holds a Surface and its frame; Robolectric's holds neither. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * Each call builds a new Surface and a zero-size frame; nothing is drawn in these tests,
         * so their contents do not matter.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override public Surface getSurface() { return new Surface(); }
            @Override public android.graphics.Rect getSurfaceFrame() { return new android.graphics.Rect(); }
        };

        @Implementation @Override protected SurfaceHolder getHolder() { return holder; }
    }

    @Test
    @Config(shadows = SurfaceViewWithSurface.class)
    public void pipPlayerReturnsPageWithPosition() {
        // The extras carry the stream URL, a player type, a duration and the page to return to
        // afterwards.
        Intent play = new Intent(RuntimeEnvironment.getApplication(), PipVideoActivity.class)
                .putExtra("extra_pip_player_url", "http://127.0.0.1:9/vod.mp4")
                .putExtra("extra_pip_player_type", "20")
                .putExtra("extra_pip_player_duration", 30)
                .putExtra("extra_pip_player_return_url", "https://shop.example/live");
        PipVideoActivity pip = Robolectric.buildActivity(PipVideoActivity.class, play).setup().get();
        // Calling releasePlayer(false) directly ends playback. The result is RESULT_OK, and the
        // return URL gains a duration parameter holding the playback position, which is 0 here
        // because nothing has played.
        pip.releasePlayer(false);
        assertEquals(Activity.RESULT_OK, shadowOf(pip).getResultCode());
        assertEquals("https://shop.example/live?duration=0", shadowOf(pip).getResultIntent().getStringExtra("extra_pip_player_return_url"));
        assertTrue(pip.isFinishing());
    }

    @Test
    @Config(shadows = SurfaceViewWithSurface.class)
    public void pipPlayerTakesAnHlsStream() {
        // With this type, an HLS playlist URL is accepted: after setup the player is still open
        // rather than finishing.
        Intent play = new Intent(RuntimeEnvironment.getApplication(), PipVideoActivity.class)
                .putExtra("extra_pip_player_url", "http://127.0.0.1:9/live.m3u8")
                .putExtra("extra_pip_player_type", "10")
                .putExtra("extra_pip_player_return_url", "https://shop.example/live");
        assertFalse(Robolectric.buildActivity(PipVideoActivity.class, play).setup().get().isFinishing());
    }
}
