package threading;

import androidx.annotation.o0_2;

import logging.Logger;

/**
 * Customized {@link Thread.UncaughtExceptionHandler} that does nothing.
 */
public class SilentExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String logTag = Logger.getTag(SilentExceptionHandler.class);

    /**
     * Every throwable reaching this handler is dropped, with no log and no rethrow.
     */
    @Override
    public void uncaughtException(@o0_2 Thread t, @o0_2 Throwable e) {
    }
}
