package com.cyridex.ipnsfcmlib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.cyridex.ipnsfcmlib.service.IpnsMessagingService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/** Device set-up and waiting shared by the tests of both facades. */
public class IpnsTestSupport {

    /**
     * Gives the Robolectric device an ANDROID_ID and Google Play services (and the Play Store),
     * signed with the release certificate that play-services-basement itself checks against.
     */
    public static void setUpDevice(Context context) throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Field certs = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
        certs.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        byte[] cert = (byte[]) bytes.invoke(((Object[]) certs.get(null))[0]);
        for (String pkg : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionCode = Integer.MAX_VALUE;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.enabled = true;
            info.signatures = new Signature[] {new Signature(cert)};
            shadowOf(context.getPackageManager()).installPackage(info);
        }
    }

    /** The library's FCM service, as FCM starts it. */
    public static IpnsMessagingService fcmService() {
        return Robolectric.setupService(IpnsMessagingService.class);
    }

    /** Runs the main looper (where Retrofit answers) until the value is there, 10 s at most. */
    public static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        T v;
        while ((v = value.call()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return v;
    }

    /** A URL on 127.0.0.1 where nothing listens. */
    public static String deadUrl() throws Exception {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }
}
