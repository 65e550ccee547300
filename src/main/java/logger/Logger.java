package logger;

import android.util.Log;

/** The nlogger SDK's log output. */
public class Logger {
    private static final String TAG = "nlogger";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
