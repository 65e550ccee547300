package app.keypad;

import android.app.Activity;
import android.content.SharedPreferences;

// The keypad's one stored flag: whether the device/network info dialog shows.
public class FlagStorage {
    private final SharedPreferences prefs;

    public FlagStorage(Activity activity) {
        this.prefs = activity.getSharedPreferences(decodeString("") + activity.getPackageName(), Activity.MODE_PRIVATE);
    }

    // Throws when the flag was never saved.
    public boolean loadFlag() {
        if (!prefs.contains(decodeString(""))) {
            throw new IllegalStateException();
        }
        return prefs.getBoolean(decodeString(""), false);
    }

    public void saveFlag(boolean flag) {
        prefs.edit().putBoolean(decodeString(""), flag).apply();
    }

    public static String decodeString(String s) {
        return CryptoSession.xorDecode(s);
    }
}
