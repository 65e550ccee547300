/*
 * Checks that the manifest offers exactly one MAIN/LAUNCHER activity in the app's package. It
 * starts that activity under Robolectric with the launch intent and expects its mainWebView to
 * have loaded the base URL from ServerUrls.
 */
package com.landerex.fm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import org.robolectric.RuntimeEnvironment;
import com.landerex.fm.util.ServerUrls;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsMainScreenLoadingStartPage() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Zero or several launcher entries fail here, before get(0) is reached.
        assertEquals(1, found.size());
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity main = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        WebView web = main.findViewById(R.id.mainWebView);
        // A missing view fails here with a NullPointerException. A view of another type with this
        // id would already have failed the cast above.
        assertEquals(R.id.mainWebView, web.getId());
        assertEquals(ServerUrls.INSTANCE.getBaseUrl(), shadowOf(web).getLastLoadedUrl());
    }
}
