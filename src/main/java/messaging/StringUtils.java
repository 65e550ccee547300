/*
 * Helpers over strings and the running app: an empty-safe check, a Base64-to-UTF-8 decode that
 * falls back to the input, a Base64 test that accepts only text that encodes back to itself, a
 * foreground test over the running processes, and a fixed 14-digit timestamp format. Each method
 * stands alone and keeps no state between calls.
 */
package messaging;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String helpers of the messaging SDK. decode/isEncoded read the Base64 form in which
 * app.config.PreferenceStore.putEncodedString stores values.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    /**
     * Empty or null input gives "", and input that Base64 cannot read comes back unchanged, so a
     * caller can pass both stored and plain values through this one method.
     */
    public static String decode(String value) {
        if (isEmpty(value)) return "";
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** True when the value reads as Base64 and encodes back to itself. */
    public static boolean isEncoded(String value) {
        // Cheap rejections first: a length that is not a multiple of 4 or a character outside the
        // Base64 alphabet ends the check before any decoding, e.g. "YWJj" passes to the round trip
        // while "YWJ" stops here.
        if (isEmpty(value) || value.length() % 4 != 0 || !value.matches("[A-Za-z0-9+/]+={0,2}")) return false;
        try {
            // The round trip rejects text that decodes but is not canonical, such as padding bits
            // that are not zero, because re-encoding would give a different string.
            return value.equals(Base64.encodeToString(Base64.decode(value, Base64.NO_WRAP), Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        // A missing manager or a null process list counts as background, never as an error.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package counts, so a separate process of the
            // app such as "pkg:remote" does not make the app foreground.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    public static String formatDate(Date date) {
        // A new formatter per call means no formatter is shared between threads; Locale.US keeps
        // the digits ASCII, giving year, month, day, hour, minute and second run together in 14
        // digits.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }
}
