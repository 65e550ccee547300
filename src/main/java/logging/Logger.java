/*
 * Static front for android.util.Log where every level method tests the shared static logLevel
 * before writing, so one setting filters every caller in the process. The field is public and can
 * also be assigned directly, bypassing setLogLevel. Messages pass through String.valueOf, so a
 * null message logs as "null". The tagless debug and error forward to their tagged forms under
 * "nlogger", and d is another name for debug.
 */
package logging;

import android.util.Log;

/** Log output of the messaging SDK; lines below the level set with setLogLevel are dropped. */
public class Logger {
    /**
     * The Log constants rise from VERBOSE (2) to ERROR (6), and a line passes when logLevel <= its
     * level. With WARN (5), warn and error print while info (4) is dropped.
     */
    public static int logLevel = Log.INFO;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static String getTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /** The usage logger's lines (com.zenrerix.nlogger), under its tag. */
    public static void debug(String message) {
        debug("nlogger", message);
    }

    public static void error(String message) {
        error("nlogger", message);
    }

    public static void verbose(String tag, String message) {
        if (logLevel <= Log.VERBOSE) Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void debug(String tag, String message) {
        if (logLevel <= Log.DEBUG) Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        if (logLevel <= Log.INFO) Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if (logLevel <= Log.WARN) Log.w(tag, String.valueOf(message), throwable);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (logLevel <= Log.ERROR) Log.e(tag, String.valueOf(message), throwable);
    }
}
