/*
 * Static log gate that sends a message to Android logcat, to the file log, to both or to neither.
 * Each output method prints only when currentLevel is at or below that method's own level, so
 * raising currentLevel through setLevel hides the lower-severity calls. Logcat output is on by
 * default; the file log stays off until enableFileLog switches it on and initializes PushLogger.
 */
package app.client.push.library.common;

import android.content.Context;
import android.util.Log;

public class UpnsLogger {

	/**
	 * A higher number means more severe, and a call logs when currentLevel <= its level. These are
	 * mutable statics, so reassigning one shifts its threshold for every caller.
	 */
	public static int errorLevel = 5;
	public static int warnLevel = 4;
	public static int infoLevel = 3;
	public static int debugLevel = 2;
	public static int verboseLevel = 1;
	public static int fullLevel = 0;
	public static int unknownLevel = 999;

	/**
	 * Starts at fullLevel (0), so every method logs until setLevel runs.
	 */
	public static int currentLevel = fullLevel;

	public static boolean logcatEnabled = true;
	public static boolean fileLogEnabled = false;

	public static void debug(String tag, String message) {
		if (currentLevel <= debugLevel) {
			if (logcatEnabled) {
				Log.d(tag, message);
			}

			if (fileLogEnabled) {
				PushLogger.writeLog("%s \t %s", tag, message);
			}
		}
	}

	public static void error(String tag, String message) {
		if (currentLevel <= errorLevel) {
			if (logcatEnabled) {
				Log.e(tag, message);
			}

			if (fileLogEnabled) {
				PushLogger.writeLog("%s \t %s", tag, message);
			}
		}
	}

	/**
	 * The throwable reaches only logcat; the file log gets the tag and message alone.
	 */
	public static void errorWithCause(String tag, String message,
			Throwable throwable) {
		if (currentLevel <= errorLevel) {
			if (logcatEnabled) {
				Log.e(tag, message, throwable);
			}

			if (fileLogEnabled) {
				PushLogger.writeLog("%s \t %s", tag, message);
			}
		}
	}

	public static void info(String tag, String message) {
		if (currentLevel <= infoLevel) {
			if (logcatEnabled) {
				Log.i(tag, message);
			}

			if (fileLogEnabled) {
				PushLogger.writeLog("%s \t %s", tag, message);
			}
		}
	}

	public static void setLogcatEnabled(boolean logcatEnabled) {
		UpnsLogger.logcatEnabled = logcatEnabled;
	}

	public static void disableFileLog(){
		fileLogEnabled = false;
	}

	/**
	 * Only the exact string "Y" turns the file log on. Any other value returns without touching
	 * fileLogEnabled, so this method never switches an enabled file log off; disableFileLog does
	 * that. A null argument throws NullPointerException.
	 */
	public static void enableFileLog(Context context, String enabled, boolean isNoticeUseTestServer){
		if ( enabled.equals("Y") ) {
			fileLogEnabled = true;
			PushLogger.initLogger(context, isNoticeUseTestServer);
		}
		else {
			return;
		}
	}

	/**
	 * Matches level case-sensitively and ignores context. For example, "WARN" sets 4, so warn and
	 * error print while info and debug do not. "Y" sets 0 and everything prints. Any unmatched
	 * name sets 999, above errorLevel, so nothing prints. A null level throws
	 * NullPointerException.
	 */
	public static void setLevel(String level, Context context){

		if ( level.equals("Y") ){
			currentLevel = fullLevel;
		}
		else if ( level.equals("ERROR") ){
			currentLevel = errorLevel;
		}
		else if ( level.equals("WARN") ){
			currentLevel = warnLevel;
		}
		else if ( level.equals("INFO") ){
			currentLevel = infoLevel;
		}
		else if ( level.equals("DEBUG") ){
			currentLevel = debugLevel;
		}
		else if ( level.equals("VERBOSE") ){
			currentLevel = verboseLevel;
		}
		else{
			currentLevel = unknownLevel;
		}
	}

	public static void verbose(String tag, String message) {
		if (currentLevel <= verboseLevel) {
			if (logcatEnabled) {
				Log.v(tag, message);
			}

			if (fileLogEnabled) {
				PushLogger.writeLog("%s \t %s", tag, message);
			}
		}
	}

	public static void warn(String tag, String message) {
		if (currentLevel <= warnLevel) {
			if (logcatEnabled) {
				Log.w(tag, message);
			}

			if (fileLogEnabled) {
				PushLogger.writeLog("%s \t %s", tag, message);
			}
		}
	}

}
