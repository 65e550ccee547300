package push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import logging.Logger;

/**
 * Used for retrieving the launch intent for this application
 * and for checking that an activity is registered in the application manifest.
 */
public class LaunchIntentUtils {

  public static final String TAG = Logger.getTag(LaunchIntentUtils.class);

  /**
   * Builds the launch intent of this application's package.
   *
   * @param context The App context
   * @param extras  - Extras bundles data to send to the launch activity
   */
  public static Intent createLaunchIntent(final Context context, Bundle extras) {
    // Requires the package to declare a launcher activity; getLaunchIntentForPackage returns null
    // otherwise and the setFlags call throws.
    PackageManager packageManager = context.getPackageManager();
    Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());

    // setFlags replaces the flags from the package manager. CLEAR_TOP with SINGLE_TOP reuses a
    // running launch activity instead of stacking a new one, and NEW_TASK allows starting from a
    // non-activity context.
    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

    // Add extras data if passed
    if (extras != null) {
      launchIntent.putExtras(extras);
    }

    return launchIntent;
  }

  /**
   * isActivityRegistered checks that the class string is a valid activity within the context's package.
   * returns false if the class does not exist.
   *
   * @param context   The App context
   * @param classPath - The class name of the activity
   */
  public static boolean isActivityRegistered(Context context, String classPath) {
    // Stays false unless the package manager returns info, so a missing activity gives false
    // rather than an exception.
    boolean isRegistered = false;

    try {
      // classPath is resolved against the context's own package; flag 0 requests no extra
      // metadata.
      ActivityInfo act = context.getPackageManager().getActivityInfo(new ComponentName(context, classPath), 0);
      isRegistered = act != null;
    } catch (PackageManager.NameNotFoundException ex) {
      Logger.warn(TAG, "Could not find activity info for class with name: " + classPath, ex);
    }

    return isRegistered;
  }
}
