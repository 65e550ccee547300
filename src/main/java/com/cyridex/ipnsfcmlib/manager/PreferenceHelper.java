/*
 * Reads and writes booleans, ints and strings in the one private SharedPreferences file
 * "iPNSPreferences" through a single shared instance. Every method first checks its context and
 * key. With a null context or an empty key, reads return false, 0 or null, and writes return false
 * without touching storage. Reads and writes are logged at debug level with both the key and the
 * value.
 */
package com.cyridex.ipnsfcmlib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyridex.ipnsfcmlib.util.LogHelper;

public class PreferenceHelper {

    private static final String PREFS_NAME = "iPNSPreferences";
    private static final String TAG = PreferenceHelper.class.getSimpleName();
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A missing key and a stored false both return false, so callers can't tell them apart. The
     * same holds for 0 in getInt2 and null in getString2.
     */
    public boolean getBoolean2(@Nullable Context context, @Nullable String key) {
        boolean ret = false;
        if (context == null || TextUtils.isEmpty(key)) {
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            ret = prefs.getBoolean(key, false);
            LogHelper.debug(TAG, LogHelper.getMethodName() + ", key : " + key + ", value : " + ret);
        }
        return ret;
    }

    public int getInt2(@Nullable Context context, @Nullable String key) {
        int ret = 0;
        if (context == null || TextUtils.isEmpty(key)) {
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            ret = prefs.getInt(key, 0);
            LogHelper.debug(TAG, LogHelper.getMethodName() + ", key : " + key + ", value : " + ret);
        }
        return ret;
    }

    public String getString2(@Nullable Context context, @Nullable String key) {
        String ret = null;
        if (context == null || TextUtils.isEmpty(key)) {
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // If the key holds a value that is not a string, SharedPreferences throws
            // ClassCastException here.
            ret = prefs.getString(key, null);
            LogHelper.debug(TAG, LogHelper.getMethodName() + ", key : " + key + ", value : " + ret);
        }
        return ret;
    }

    public boolean putBoolean2(@Nullable Context context, @Nullable String key, @Nullable boolean value) {
        boolean ret = false;
        if (context == null || TextUtils.isEmpty(key)) {
        } else {
            LogHelper.debug(TAG, LogHelper.getMethodName() + ", key : " + key + ", value : " + value);
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // apply updates the in-memory map at once and writes to disk asynchronously, so a
            // return of true means the value is queued, not that the disk write succeeded.
            prefs.edit().putBoolean(key, value).apply();
            ret = true;
        }
        return ret;
    }

    public boolean putInt2(@Nullable Context context, @Nullable String key, @Nullable int value) {
        boolean ret = false;
        if (context == null || TextUtils.isEmpty(key)) {
        } else {
            LogHelper.debug(TAG, LogHelper.getMethodName() + ", key : " + key + ", value : " + value);
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            prefs.edit().putInt(key, value).apply();
            ret = true;
        }
        return ret;
    }

    public boolean putString2(@Nullable Context context, @Nullable String key, @Nullable String value) {
        boolean ret = false;
        if (context == null || TextUtils.isEmpty(key)) {
        } else {
            LogHelper.debug(TAG, LogHelper.getMethodName() + ", key : " + key + ", value : " + value);
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // SharedPreferences treats putString with a null value as removing the key, so a later
            // getString2 returns null for it.
            prefs.edit().putString(key, value).apply();
            ret = true;
        }
        return ret;
    }
}
