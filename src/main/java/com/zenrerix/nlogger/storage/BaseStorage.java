package com.zenrerix.nlogger.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** String values of one category, kept in SharedPreferences; numbers are stored as text. */
public class BaseStorage {
    protected Context context;
    private final SharedPreferences preferences;

    public BaseStorage(Context context, LogCategory category) {
        this.context = context;
        preferences = context.getSharedPreferences("nlogger_" + category.name().toLowerCase(), Context.MODE_PRIVATE);
    }

    protected String read(String key) {
        return preferences.getString(key, null);
    }

    protected String readOrDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    protected void putNumber(String key, long value) {
        putString(key, String.valueOf(value));
    }

    protected void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    protected void reset() {
        preferences.edit().clear().apply();
    }

    public Map<String, ?> readAll() {
        return preferences.getAll();
    }
}
