/*
 * Passes keypad messages to Android's log: log at info level, debug at debug level.
 */
package app.util;

import android.util.Log;

// The keypad's one logger.
public class Logger {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
