/*
 * Builder.check tests every permission and calls onGranted at once if all are held. Otherwise it
 * parks itself in the static pending and starts this activity as a new task from the current
 * Application. The activity shows a non-cancelable dialog built from pending's texts and requests
 * the permissions on confirm. On the result it clears pending, finishes, and re-checks each
 * permission, so the listener hears only about those still missing. Only one request can be
 * pending; a second check replaces the first.
 */
package com.mcore.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from a transparent activity, after a rationale dialog, and reports
 * the outcome to an NFilterResult. Granted permissions are reported at once.
 */
public class PermissionRequest extends Activity {
    private static Builder pending;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        NFilterResult listener;
        String[] permissions = new String[0];
        String title, message, confirm;

        public Builder setListener(NFilterResult listener) { this.listener = listener; return this; }
        public Builder setPermissions(String... permissions) { this.permissions = permissions; return this; }
        public Builder setRationaleTitle(String title) { this.title = title; return this; }
        public Builder setRationaleMessage(String message) { this.message = message; return this; }
        public Builder setConfirmText(String confirm) { this.confirm = confirm; return this; }

        public void check() {
            boolean granted = true;
            // An empty permission list counts as all granted.
            for (String p : permissions) granted &= PermissionChecker.checkPermission(p);
            if (granted) {
                listener.onGranted();
                return;
            }
            pending = this;
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                app.startActivity(new Intent(app, PermissionRequest.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                pending = null;
                listener.onDenied(denied());
            }
        }

        List<String> denied() {
            List<String> list = new ArrayList<>();
            for (String p : permissions) if (!PermissionChecker.checkPermission(p)) list.add(p);
            return list;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With nothing pending, the activity closes without asking.
        if (pending == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this).setTitle(pending.title).setMessage(pending.message).setCancelable(false)
                .setPositiveButton(pending.confirm, (d, w) -> requestPermissions(pending.permissions, 1)).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // pending is read and cleared before finishing, so a later onCreate does not ask again.
        // The result arrays are ignored in favor of a fresh check of each permission.
        Builder request = pending;
        pending = null;
        finish();
        if (request == null) return;
        List<String> denied = request.denied();
        if (denied.isEmpty()) request.listener.onGranted();
        else request.listener.onDenied(denied);
    }
}
