/*
 * Runs main-thread work through a Handler bound to the main looper and background work through an
 * n_2 built around the constructor's executor. The anonymous Executor in field c forwards each
 * command to c(Runnable), so the executor returned by a() and direct c() calls share the same
 * Handler queue.
 */
package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RestrictTo;
import androidx.annotation.o0_2;
import androidx.work.impl.utils.n_2;

import java.util.concurrent.Executor;

/**
 * {@link TaskExecutor} backed by a main thread {@link Handler} and a serial background executor.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class b_2 implements TaskExecutor {

    /**
     * Binding to the main looper makes posted runnables run on the main thread whatever thread
     * calls post.
     */
    private final Handler b = new Handler(Looper.getMainLooper());
    private final Executor c = new Executor() {
        @Override
        public void execute(@o0_2 Runnable command) {
            // Resolves to the enclosing b_2.c(Runnable), since the anonymous class declares no
            // method c.
            c(command);
        }
    };
    private final n_2 a;

    public b_2(@o0_2 Executor executor) {
        // Created once, so b() and d() always use this same instance.
        a = new n_2(executor);
    }

    @Override
    public void c(Runnable runnable) {
        b.post(runnable);
    }

    @Override
    public Executor a() {
        return c;
    }

    @Override
    public void b(Runnable runnable) {
        a.execute(runnable);
    }

    @Override
    @o0_2
    public n_2 d() {
        return a;
    }
}
