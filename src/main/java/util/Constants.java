/*
 * Shares one random generator and a broadcast passthrough between the push handlers.
 */
package util;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

/** Shared helpers of the push handlers. */
public class Constants {
    /**
     * One generator for all callers, created when the class loads.
     */
    public static final Random RANDOM = new Random();

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
