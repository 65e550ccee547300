/*
 * Gets the current Application by reflection on ActivityThread, so no Context is needed, and
 * compares its self-check to PERMISSION_GRANTED. Any failure along the way counts as not granted.
 */
package com.mcore.permission;

import android.app.Application;
import android.content.pm.PackageManager;

/** Whether this application holds a runtime permission. */
public class PermissionChecker {

    public static boolean checkPermission(String permission) {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }
}
