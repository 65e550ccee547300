/*
 * Checks for the security app by package, checks for a marker file in private storage, and starts
 * the app's service. Every name comes from the decoders.
 */
package app.keypad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

// Looks for the device's anti-keylogger security app, which SecurityGuard checks for; none is on this machine.
public class ServiceInstaller {
    private final Activity activity;

    public ServiceInstaller(Activity activity) {
        this.activity = activity;
    }

    public boolean isAnyTargetPackageInstalled() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // becomes false.
            activity.getPackageManager().getPackageInfo(FlagStorage.decodeString(""), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean checkRequiredFiles() {
        // False both when the file is missing and when the path is a directory.
        return new File(activity.getFilesDir(), FlagStorage.decodeString("")).isFile();
    }

    public void startServiceNow() {
        // An explicit intent naming both the package and the service class.
        activity.startService(new Intent().setClassName(FlagStorage.decodeString(""), ViewUtils.decodeString("")));
    }
}
