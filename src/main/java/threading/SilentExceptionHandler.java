/*
 * Uncaught exception handler with an empty body, so a Throwable passed to it is neither logged nor
 * rethrown.
 */
package threading;

import androidx.annotation.NonNull;

import logging.Logger;

/**
 * Customized {@link Thread.UncaughtExceptionHandler} that does nothing.
 */
public class SilentExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String logTag = Logger.getTag(SilentExceptionHandler.class);

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
    }
}
