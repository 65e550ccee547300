/*
 * Stores the registration flag under the key "regStatus" in PreferenceHelper's preferences. When
 * no context is given, it logs a warning under tag "a" instead.
 */
package com.cyridex.ipnsfcmlib.manager;

import android.content.Context;

import androidx.annotation.Nullable;

import com.cyridex.ipnsfcmlib.util.LogHelper;

public class RegStatusManager {

    private static final String TAG = "a";

    private RegStatusManager() {
    }

    private static final RegStatusManager INSTANCE = new RegStatusManager();

    public static RegStatusManager getInstance() {
        return INSTANCE;
    }

    public void setRegStatus(@Nullable Context context, boolean regStatus) {
        if (context != null) {
            // The boolean that PreferenceHelper returns is dropped, so callers get no sign of
            // whether the write was queued.
            PreferenceHelper.getInstance().putBoolean2(context, "regStatus", regStatus);
        } else {
            LogHelper.warn(TAG, LogHelper.getMethodName() + ", context should not be null...");
        }
    }
}
