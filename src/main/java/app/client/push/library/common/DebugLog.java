/*
 * Static logging helpers that send everything to UpnsLogger under one tag, most of them aliases of
 * debug, info, error or verbose. It also builds upload text: formatMessage prefixes a timestamp,
 * and the exception helpers turn a stack trace into a string.
 */
package app.client.push.library.common;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The library's static log facade over UpnsLogger, under the tag "UPNS". */
public class DebugLog {
    private static final String TAG = "UPNS";
    /**
     * Within this class only debugLevel reads this threshold.
     */
    public static int logLevel = UpnsLogger.infoLevel;

    public static void debug(String msg) { UpnsLogger.debug(TAG, msg); }
    public static void info(String msg) { UpnsLogger.info(TAG, msg); }
    public static void warn(String msg) { UpnsLogger.warn(TAG, msg); }
    public static void error(String msg) { UpnsLogger.error(TAG, msg); }
    public static void verbose(String msg) { UpnsLogger.verbose(TAG, msg); }
    public static void logError(String msg) { error(msg); }
    public static void debugLog(String msg) { debug(msg); }
    public static void logDecrypted(String msg) { debug("decrypted : " + msg); }
    public static void log(String msg) { debug(msg); }
    public static void logDebug(String msg) { debug(msg); }
    public static void logInfo(String msg) { info(msg); }
    public static void trace(String msg) { verbose(msg); }
    public static void json(String msg) { debug(msg); }
    /**
     * Bypasses UpnsLogger and prints straight to Log.d, and only while logLevel is at or below
     * UpnsLogger.debugLevel.
     */
    public static void debugLevel(String msg) { if (logLevel <= UpnsLogger.debugLevel) Log.d(TAG, msg); }

    /** Logs to the file log only. */
    public static void logLocal(String msg) {
        if (UpnsLogger.fileLogEnabled) PushLogger.writeLog("%s \t %s", TAG, msg);
    }

    /** "[time] message", the text uploaded to the log server. */
    public static String formatMessage(String msg) {
        // A fresh formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared; the time is in the device's default zone.
        return "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "] " + msg;
    }

    public static String buildLog(String msg) { return formatMessage(msg); }

    /**
     * Returns the timestamped trace without logging it, unlike logException.
     */
    public static String formatException(Exception e) { return formatMessage(stackTrace(e)); }

    /** Logs the throwable and returns its stack trace as text. */
    public static String logException(Throwable t) {
        String text = stackTrace(t);
        error(text);
        return text;
    }

    private static String stackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
