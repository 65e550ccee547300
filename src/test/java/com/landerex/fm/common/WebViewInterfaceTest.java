/*
 * Exercises the JavaScript bridge that the main screen registers on its web view, calling the
 * bridge object directly as page script would. Each test starts a fresh MainActivity and takes its
 * web view and the WebViewInterface registered under the bridge name. It then checks the side
 * effects: started intents, dialogs, toasts, stored preferences, or scripts run in the page. Calls
 * that answer asynchronously load a javascript: URL that invokes the page's named callback with a
 * JSON string, which answerOf reads back and parses. Work that the bridge posts to the main thread
 * only runs once page() idles the main looper.
 */
package com.landerex.fm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import com.landerex.fm.R;
import com.landerex.fm.activity.AuthBioActivity;
import com.landerex.fm.activity.MainActivity;
import com.landerex.fm.activity.PipVideoActivity;
import com.landerex.fm.activity.WebViewActivity;
import com.landerex.fm.util.CryptoUtilKt;
import com.landerex.fm.util.PreferenceStore;
import com.landerex.fm.util.ServerUrls;
import java.security.MessageDigest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web page's calls through the JS bridge registered on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewInterfaceTest {
    /**
     * Kept so that tests can send new intents to the same MainActivity instance through the
     * controller.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private WebView web;
    private WebViewInterface bridge;

    @Before
    public void startMainScreen() {
        PreferenceStore.INSTANCE.init(org.robolectric.RuntimeEnvironment.getApplication()); // as the application does at start
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        web = main.findViewById(R.id.mainWebView);
        // The bridge is read back from the web view's shadow, so the tests call the very object
        // the page would reach.
        bridge = (WebViewInterface) shadowOf(web).getJavascriptInterface(WebViewActivity.JS_INTERFACE_NAME);
    }

    /**
     * Idles the main looper first, since the bridge posts UI work and page callbacks there, and
     * only then returns the web view's shadow.
     */
    private ShadowWebView page() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web);
    }

    /**
     * Expects the last loaded URL to be the prefix javascript:cb(' followed by the JSON and then
     * the two closing characters ') for a callback named cb. It cuts off both ends, then removes
     * the backslash in front of every escaped character, so an escaped quote or backslash comes
     * back as itself.
     */
    private JSONObject answerOf(String callback) throws Exception {
        String url = page().getLastLoadedUrl();
        String prefix = "javascript:" + callback + "('";
        // The loaded URL doubles as the failure message, so a wrong or missing callback shows what
        // was actually loaded.
        assertTrue(url, url.startsWith(prefix));
        return new JSONObject(url.substring(prefix.length(), url.length() - 2).replaceAll("\\\\(.)", "$1"));
    }

    @Test
    public void appControl() {
        // callMainJs starts the app entry named by APP_ENTRY; delivering that intent back to the
        // running activity through newIntent is what makes the activity evaluate the script.
        bridge.callMainJs("refresh()");
        Intent toMain = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.APP_ENTRY, toMain.getComponent().getClassName());
        controller.newIntent(toMain);
        assertEquals("refresh()", page().getLastEvaluatedJavascript());
        // The exported launcher entry runs no script that another app sends.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("extra_intent_type", 1).putExtra("extra_js", "other()"));
        assertEquals("refresh()", page().getLastEvaluatedJavascript());

        // The toast is shown from the main looper, so page() runs it before the check.
        bridge.toast("saved");
        page();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        // setPermission opens this app's details page in system settings, addressed by a package:
        // URI.
        bridge.setPermission();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        // openShare launches a chooser, and the send intent carrying the shared text sits inside
        // it as EXTRA_INTENT.
        bridge.openShare("https://shop.example/item/1");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://shop.example/item/1", shared.getStringExtra(Intent.EXTRA_TEXT));

        // The flag arrives as a string, and "false" locks the screen to portrait.
        bridge.permitLandscape("false");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

        // The splash is made visible first, so the check below proves that mainCheckFinished hides
        // it rather than finding it already gone.
        main.findViewById(R.id.splashLayout).setVisibility(View.VISIBLE);
        bridge.mainCheckFinished();
        page();
        assertEquals(View.GONE, main.findViewById(R.id.splashLayout).getVisibility());

        // construction turns on the shared SingletonState flag.
        bridge.construction();
        assertTrue(SingletonState.Companion.getInstance().getEnabled());

        // With PG mode on, the web view client is expected to take an intent-scheme URL and launch
        // it. The card app's intent is serialized with URI_INTENT_SCHEME and handed to the client
        // as a main-frame GET with a user gesture. The client must return true and start an intent
        // with the same data and the BROWSABLE category.
        bridge.setPG(true);
        assertTrue(main.getPgMode());
        Intent card = new Intent(Intent.ACTION_VIEW, Uri.parse("cardapp://pay?order=7"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(card.toUri(Intent.URI_INTENT_SCHEME)); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return null; }
        }));
        Intent toCard = shadowOf(main).getNextStartedActivity();
        assertEquals("cardapp://pay?order=7", toCard.getDataString());
        assertTrue(toCard.hasCategory(Intent.CATEGORY_BROWSABLE));

        // A release build refuses to clear the web view's cache.
        bridge.clearCache();
        assertFalse(shadowOf(web).wasClearCacheCalled());

        // gotoAppStore opens this package's store details page and finishes the main screen.
        bridge.gotoAppStore();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void infoForThePage() throws Exception {
        // Only push is stored, so sound and vibrate come back at their false defaults.
        PreferenceStore.INSTANCE.putBoolean("push", true);
        assertEquals("{\"isPush\":true,\"isSound\":false,\"isVibrate\":false}", bridge.getPushConfig());
        // The version comes back inside a JSON string, and this build reports 2.2.8.
        assertEquals("2.2.8", new JSONObject(bridge.getCurrentAppVersion()).getString("version"));
        assertEquals(android.os.Build.VERSION.SDK_INT, bridge.getAndroidVersion());
        // A package that is not installed is not recognized.
        assertFalse(bridge.isPackageRecognized("com.example.absent"));

        // The app's signing certificate is replaced by four known bytes so the expected digest can
        // be computed here.
        byte[] cert = {1, 2, 3, 4};
        PackageInfo info = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName());
        info.signatures = new Signature[] {new Signature(cert)};
        // The bridge reads the key base from the fm.signKeyBase system property. The decryption
        // key is this base followed by the timestamp the bridge returns alongside the key.
        String keyBase = "0123456789abcdef01";
        System.setProperty("fm.signKeyBase", keyBase);
        JSONObject sign = new JSONObject(bridge.getCurrentAppSignKey());
        // signkey is Base64 over the UTF-8 bytes of the encrypted text, so it is decoded to that
        // text before decrypting.
        String aes = new String(Base64.decode(sign.getString("signkey"), Base64.DEFAULT), "UTF-8");
        StringBuilder sha1 = new StringBuilder();
        // Builds the lowercase hex SHA-1 of the certificate, two digits per byte, which gives 40
        // characters for the 20-byte digest.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(cert)) sha1.append(String.format("%02x", b));
        assertEquals(sha1.toString(), CryptoUtilKt.decrypt(aes, keyBase + sign.getString("timestamp")));

        // These three calls answer through page callbacks, which answerOf reads back.
        bridge.getMarketName("onMarket");
        assertEquals("playStore", answerOf("onMarket").getString("market"));
        bridge.getAlarmConfig("onAlarm");
        assertTrue(answerOf("onAlarm").getBoolean("isAlarm"));
        // Biometrics are reported possible, but setup is not complete because nothing was stored
        // through setBioAuth in this test.
        bridge.getBioAuthPossible("onBio");
        JSONObject bio = answerOf("onBio");
        assertTrue(bio.getBoolean("result"));
        assertFalse(bio.getBoolean("bioAuthSetupComplete"));
    }

    @Test
    public void autoLoginStore() throws Exception {
        bridge.setAutoLogin("enc-id", "enc-pw");
        // getAutoLogin returns the stored pair as JSON while the page loaded in the web view is
        // the auto-login URL.
        web.loadUrl(ServerUrls.INSTANCE.getAutoLoginUrl() + "?next=/");
        JSONObject login = new JSONObject(bridge.getAutoLogin(ServerUrls.INSTANCE.getAutoLoginUrl() + "?next=/"));
        assertEquals("enc-id", login.getString("id"));
        assertEquals("enc-pw", login.getString("pw"));
        // A page on another host that merely carries the auto-login URL in its query gets an empty
        // string, not JSON.
        web.loadUrl("https://other.example/login?next=" + ServerUrls.INSTANCE.getAutoLoginUrl());
        assertEquals("", bridge.getAutoLogin(ServerUrls.INSTANCE.getAutoLoginUrl()));
        web.loadUrl(ServerUrls.INSTANCE.getAutoLoginUrl());
        // After clearing, the auto-login page still gets JSON, but with an empty id.
        bridge.clearAutoLogin();
        assertEquals("", new JSONObject(bridge.getAutoLogin(ServerUrls.INSTANCE.getAutoLoginUrl())).getString("id"));
        // The push user id is stored in preferences under push_user_id.
        bridge.setPushUserId("enc-user");
        assertEquals("enc-user", PreferenceStore.INSTANCE.getStringOrDefault("push_user_id", ""));
    }

    @Test
    public void biometricLogin() throws Exception {
        // setBioAuth stores the login id and answers through its callback.
        bridge.setBioAuth("1234", "onSet");
        assertTrue(answerOf("onSet").getBoolean("result"));
        // getBioAuth opens AuthBioActivity for a result, and the page is answered only once that
        // result comes back through receiveResult.
        bridge.getBioAuth("onBioLogin");
        Intent prompt = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AuthBioActivity.class.getName(), prompt.getComponent().getClassName());
        shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, new Intent().putExtra("auth", "SUCCESS"));
        JSONObject answer = answerOf("onBioLogin");
        assertTrue(answer.getBoolean("result"));
        // The id comes back in the encoded form asserted here, not as it was passed to setBioAuth.
        assertEquals("MTIzNA==", answer.getString("bioAuthLoginId"));

        bridge.getBioAuth("onBioLogin");
        prompt = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled prompt with auth set to ERROR answers result false.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_CANCELED, new Intent().putExtra("auth", "ERROR"));
        assertFalse(answerOf("onBioLogin").getBoolean("result"));

        // clearBioAuth drops the stored login, so setup is no longer complete.
        bridge.clearBioAuth("onClear");
        assertTrue(answerOf("onClear").getBoolean("result"));
        assertFalse(main.isBioAuthSetupComplete());
    }

    @Test
    public void contactsAfterPermission() throws Exception {
        // Registers a provider under the contacts authority that answers every query with two rows
        // filled in the order of the requested columns. The bridge's query must therefore list the
        // name column before the phone column.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(p);
                c.addRow(new Object[] {"Kim", "010-1234-5678"});
                // The second name holds a quote and a backslash, which must survive escaping into
                // the javascript: URL and the unescaping in answerOf.
                c.addRow(new Object[] {"O'Brien\\Lee", "010-8765-4321"});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        bridge.getContact("onContacts");
        // The bridge asks for READ_CONTACTS with request code 13 before reading anything.
        assertEquals(13, shadowOf(main).getLastRequestedPermission().requestCode);
        // Robolectric does not answer permission requests, so the test grants the permission and
        // delivers the result to the activity itself.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.onRequestPermissionsResult(13, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_GRANTED});
        JSONObject answer = answerOf("onContacts");
        assertEquals("Kim", answer.getJSONArray("contacts").getJSONObject(0).getString("name"));
        assertEquals("010-1234-5678", answer.getJSONArray("contacts").getJSONObject(0).getString("phone"));
        assertEquals("O'Brien\\Lee", answer.getJSONArray("contacts").getJSONObject(1).getString("name"));
    }

    @Test
    public void contactsDenied() throws Exception {
        bridge.getContact("onContacts");
        // A denial delivered for the same request code answers result false.
        main.onRequestPermissionsResult(13, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(answerOf("onContacts").getBoolean("result"));
    }

    @Test
    public void zoomPopup() {
        // The popup is a dialog shown from the main looper, and page() runs that work so the popup
        // is the latest dialog.
        bridge.detailZoomPopup("https://shop.example/zoom/1");
        page();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertEquals("https://shop.example/zoom/1", shadowOf((WebView) zoom.findViewById(R.id.detail_webview)).getLastLoadedUrl());
        // The close button dismisses the dialog.
        zoom.findViewById(R.id.closeBtn).performClick();
        assertFalse(zoom.isShowing());
    }

    @Test
    public void pictureInPicture() {
        // Gives the main web view a current page before picture-in-picture starts.
        shadowOf(web).pushEntryToHistory("https://shop.example/live?id=9");
        // The bridge turns the bracketed video URL into the player URL asserted below and passes
        // the duration on as an int extra.
        bridge.goPip("[https://video.example/s?v=1]", 30, "20", true, 0);
        // The looper's clock is moved on two seconds, so work goPip posted with a delay of up to
        // that long has run before the launch is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent pip = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PipVideoActivity.class.getName(), pip.getComponent().getClassName());
        assertEquals("https://video.example/sr?v=1", pip.getStringExtra("extra_pip_player_url"));
        assertEquals(30, pip.getIntExtra("extra_pip_player_duration", 0));
        // The player's RESULT_OK carries the page to return to, and the main web view then loads
        // that page.
        shadowOf(main).receiveResult(pip, Activity.RESULT_OK,
                new Intent().putExtra("extra_pip_player_return_url", "https://shop.example/live?id=9&duration=42"));
        assertEquals("https://shop.example/live?id=9&duration=42", page().getLastLoadedUrl());
    }

    @Test
    public void pictureInPictureWithoutVideo() {
        // Without a video URL no player starts, and an error dialog appears instead.
        bridge.goPip("", 0, "", false, 0);
        page();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof CommonDialog);
        assertEquals(main.getString(R.string.pip_error_msg), ((android.widget.TextView) error.findViewById(R.id.message_tv)).getText().toString());
        // The dialog's only button reloads the page once, and the OK button of the two-button
        // layout stays hidden.
        error.findViewById(R.id.one_btn).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.GONE, error.findViewById(R.id.ok_btn).getVisibility());
    }
    /**
     * Searches depth-first from view for the first WebView, checking a group's children in order,
     * and returns null if there is none.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webViewIn(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void facebookLogin() throws Exception {
        com.facebook.FacebookSdk.setExecutor(task -> { }); // the SDK's background graph requests go to Facebook's servers: dropped
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install on a device
        // reqFacebookLogin starts the SDK's FacebookActivity for a result, and the test then
        // builds that activity by hand from the same intent.
        bridge.reqFacebookLogin("onFacebook");
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<com.facebook.FacebookActivity> fb = Robolectric.buildActivity(com.facebook.FacebookActivity.class, login.intent);
        // The calling activity is set before setup(), so it is already in place while the login
        // activity is created.
        shadowOf(fb.get()).setCallingActivity(new android.content.ComponentName(main, MainActivity.class));
        fb.setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The SDK shows its web login in a dialog fragment with this tag, and the page's WebView
        // is found inside that dialog's window.
        androidx.fragment.app.DialogFragment loginDialog = (androidx.fragment.app.DialogFragment)
                fb.get().getSupportFragmentManager().findFragmentByTag("FacebookDialogFragment");
        WebView dialogPage = webViewIn(loginDialog.getDialog().getWindow().getDecorView());
        String request = shadowOf(dialogPage).getLastLoadedUrl();
        // signIn.answer turns the dialog page's request into the request handed to the dialog's
        // web view client. issuedTokens maps each token the helper issued to its user id.
        com.landerex.fm.FacebookSignInStub signIn = new com.landerex.fm.FacebookSignInStub("10001");
        shadowOf(dialogPage).getWebViewClient().shouldOverrideUrlLoading(dialogPage, signIn.answer(request));
        shadowOf(Looper.getMainLooper()).idle();

        // The login activity's result is passed back to the main screen as if the system had
        // delivered it.
        shadowOf(main).receiveResult(login.intent, shadowOf(fb.get()).getResultCode(), shadowOf(fb.get()).getResultIntent());
        JSONObject answer = answerOf("onFacebook");
        assertTrue(answer.getBoolean("result"));
        assertEquals("10001", answer.getString("userId"));
        // The token the page receives must be one the sign-in helper issued for this user.
        assertEquals("10001", signIn.issuedTokens.get(answer.getString("token")));
    }
}


