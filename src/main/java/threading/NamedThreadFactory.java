/*
 * Creates threads named from a prefix plus a running counter, each given the handler stored by
 * setUncaughtExceptionHandler. That setter must run before newThread, or newThread throws.
 */
package threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates named threads and assigns them a {@link Thread.UncaughtExceptionHandler}.
 */
public class NamedThreadFactory implements ThreadFactory {

    public final AtomicInteger threadCounter = new AtomicInteger();
    public final String namePrefix;

    public Thread.UncaughtExceptionHandler uncaughtHandler;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtHandler) {
        this.uncaughtHandler = uncaughtHandler;
    }

    @Override
    public Thread newThread(Runnable r) {

        if (uncaughtHandler == null) {
            throw new IllegalStateException("NullPointerException UncaughtExceptionHandler. You must call setUncaughtExceptionHandler before creating a new thread");
        }
        // getAndIncrement is atomic, so concurrent calls get distinct numbers: prefix "io" yields
        // "io #0", then "io #1".
        String n = namePrefix + " #" + threadCounter.getAndIncrement();

        Thread t = new Thread(r,n);
        t.setUncaughtExceptionHandler(uncaughtHandler);

        return t;
    }
}
