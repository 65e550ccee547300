package app.client.push.library.utils;

import android.content.Context;

/** The app id sent to the receiver server as APP_ID: the application's package name. */
public class PackageNameProvider {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
