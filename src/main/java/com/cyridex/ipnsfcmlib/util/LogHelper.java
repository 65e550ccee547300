/*
 * A static front end over android.util.Log. The short level methods and their log-prefixed aliases
 * all route to the same five gated calls, and log routes to debug. Stack inspection supplies the
 * calling method's name for getPrefix, getMethodName and logException's message.
 */
package com.cyridex.ipnsfcmlib.util;

import android.util.Log;

import app.push2.PushConstants;

/**
 * Log wrapper of the library. Writes only while PushConstants.debugEnabled is on; getPrefix and
 * getMethodName name the calling method.
 */
public class LogHelper {

    private LogHelper() {
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        // String.valueOf logs a null msg as the text "null".
        if (PushConstants.debugEnabled) Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (PushConstants.debugEnabled) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (PushConstants.debugEnabled) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (PushConstants.debugEnabled) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (PushConstants.debugEnabled) Log.e(tag, String.valueOf(msg));
    }

    public static void logVerbose(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logException(Exception e) {
        // The fixed frame index makes getPrefix name this method here: the trace is caller,
        // getPrefix, logException, giving "LogHelper.logException".
        if (PushConstants.debugEnabled) Log.e("LogHelper", getPrefix(), e);
    }

    /** Name of the method that calls getMethodName. */
    public static String getMethodName() {
        // A wrapper that calls this gets its own name reported, not its caller's.
        return caller().getMethodName();
    }

    /** "Class.method" of the method that called getPrefix. */
    public static String getPrefix() {
        StackTraceElement e = caller();
        String cls = e.getClassName();
        // lastIndexOf returns -1 for a class without a package, so substring(0) keeps the whole
        // name; com.a.Foo and bar give "Foo.bar".
        return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName();
    }

    private static StackTraceElement caller() {
        // [0] caller(), [1] getPrefix/getMethodName, [2] the method that called them
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Math.min keeps the index in range on a trace of fewer than three frames by returning the
        // last frame.
        return trace[Math.min(2, trace.length - 1)];
    }
}
