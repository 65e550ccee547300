package util;

public class TimeUtil {
    /** Milliseconds since the epoch. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** Milliseconds from the given time until now. */
    public static long elapsedSince(long time) {
        return now() - time;
    }
}
