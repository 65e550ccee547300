package com.landerex.fm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.landerex.fm.stub.FmApiServer;
import com.landerex.fm.util.PreferenceStore;
import com.landerex.fm.util.StoreType;
import java.io.File;
import java.io.FileOutputStream;
import javax.net.ssl.HttpsURLConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app here (no test: surefire runs it only when named, see the README): resolves the
 * manifest's MAIN/LAUNCHER activity, starts it under Robolectric, lets the main looper run, prints
 * the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        if (System.getProperty("fm.baseUrl") == null) startApiServer();
        startPushServers();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        for (int i = 0; i < 200; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + info.activityInfo.name);
        printTexts(root);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) printTexts(dialog.getWindow().getDecorView());
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) { // a showing dialog's window, over the screen
            View d = dialog.getWindow().getDecorView();
            d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            d.layout(0, 0, 1080, 1920);
            d.draw(canvas);
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * The app's API server and image host: the stand-in on 127.0.0.1, knowing the signing key of
     * each market (StoreType), with no update, splash or close banner until given one.
     */
    private static void startApiServer() throws Exception {
        FmApiServer server = new FmApiServer();
        for (StoreType store : StoreType.values()) server.validKey(store.getStoreName(), store.getHash());
        System.setProperty("fm.baseUrl", server.apiUrl());
        System.setProperty("fm.adminUrl", server.imageUrl());
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
        PreferenceStore.INSTANCE.init(RuntimeEnvironment.getApplication()); // as the application does at start
    }

    /**
     * The push library's receiver/campaign/log server and its UPNS MQTT broker: the stand-in on
     * 127.0.0.1, named in the library's settings before it loads its configuration.
     */
    private static void startPushServers() throws Exception {
        client.push.library.stub.PushServerStub push = new client.push.library.stub.PushServerStub();
        push.startBroker();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        for (String key : new String[]{"CUSTOM_RECEIVER_SERVER_URL", "CUSTOM_UMPC_SERVER_URL", "CUSTOM_LOG_SERVER_URL"}) {
            app.client.push.library.utils.PushUtils.setStringConfig(key, push.url(), ctx);
        }
        // Storing them loaded the configuration; the library reads them at its next load, as at the next start.
        app.client.push.library.PushHandler.initialized = false;
        app.client.push.library.PushHandler.getInstance().clearInstance();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println("Web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
