package threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import keypad.KeypadView;

/**
 * Thread pool that runs its tasks on a single thread.
 */
public class SingleThreadPool extends NamedThreadPool {
    public SingleThreadPool(String taskName, ThreadFactory threadFactory) {
        // Core and maximum size are both 1, so every task shares one thread. The zero keep-alive
        // never applies.
        super(taskName, 1, 1,
                0L, TimeUnit.MILLISECONDS, KeypadView.createQueue(), threadFactory);
    }
}
