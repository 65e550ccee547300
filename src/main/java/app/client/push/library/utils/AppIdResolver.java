package app.client.push.library.utils;

import android.content.Context;

/** Fallback app id when the manifest asset names none. */
public class AppIdResolver {
    public static String getDefaultAppId(Context context) {
        return PackageNameProvider.getPackageName(context);
    }
}
