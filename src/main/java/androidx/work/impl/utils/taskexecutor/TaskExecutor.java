package androidx.work.impl.utils.taskexecutor;

import androidx.annotation.RestrictTo;
import androidx.work.impl.utils.n_2;

import java.util.concurrent.Executor;

/**
 * Defines the Executors available to WorkManager.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface TaskExecutor {

    /**
     * Posts a {@link Runnable} on the main thread.
     *
     * @param runnable The {@link Runnable} to run.
     */
    void c(Runnable runnable);

    /**
     * Gets an {@link Executor} that runs its tasks on the main thread.
     *
     * @return The main thread {@link Executor}
     */
    Executor a();

    /**
     * Gets the serial background {@link n_2}.
     *
     * @return The serial background {@link n_2}
     */
    n_2 d();

    /**
     * Executes a runnable on the serial background executor.
     *
     * @param runnable The {@link Runnable} to run
     */
    void b(Runnable runnable);
}
