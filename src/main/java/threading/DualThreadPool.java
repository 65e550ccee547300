package threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import keypad.KeypadView;

/**
 * General purpose thread pool with two core threads, growing on demand, and each extra thread
 * being recycled after a period of inactivity.
 */
public class DualThreadPool extends NamedThreadPool {

    public DualThreadPool(String taskName, ThreadFactory threadFactory) {
        // Two core threads stay alive. Threads above the core count are recycled after one second
        // idle.
        super(taskName, 2, KeypadView.maxPoolSize(),
                1L, TimeUnit.SECONDS, KeypadView.createQueue(), threadFactory);
    }
}
