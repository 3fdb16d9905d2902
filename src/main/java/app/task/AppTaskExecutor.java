/*
 * Provides a process-wide TaskExecutor singleton that forwards disk I/O work and main-thread posts
 * to a delegate, starting with a HandlerTaskExecutor. The two static Executor fields look up the
 * singleton and its current delegate on every execute call. They therefore follow whichever
 * delegate is set at that moment rather than the one present when they were created.
 */
package app.task;

import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.Executor;

public final class AppTaskExecutor extends TaskExecutor {
    public static volatile AppTaskExecutor instance;
    public HandlerTaskExecutor delegate;
    public static Executor diskIoExecutor = new Executor() {

        public final void execute(Runnable runnable) {
            ((AppTaskExecutor) AppTaskExecutor.getInstance()).delegate.executeOnDiskIO(runnable);
        }
    };
    public HandlerTaskExecutor initialDelegate;
    public static Executor mainThreadExecutor = new Executor() {

        public final void execute(Runnable runnable) {
            ((AppTaskExecutor) AppTaskExecutor.getInstance()).delegate.postToMainThread(runnable);
        }
    };

    public AppTaskExecutor() {
        HandlerTaskExecutor defaultTaskExecutor = new HandlerTaskExecutor();
        this.initialDelegate = defaultTaskExecutor;
        this.delegate = defaultTaskExecutor;
    }

    public final boolean isMainThread() {
        return this.delegate.isMainThread();
    }

    /**
     * Double-checked locking: the volatile instance lets the fast path skip the lock, and the
     * second null check inside the lock stops two racing threads from each creating an instance.
     */
    public static TaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppTaskExecutor.class) {
            if (instance == null) {
                instance = new AppTaskExecutor();
            }
        }
        return instance;
    }

    public final void executeOnDiskIO(Runnable runnable) {
        this.delegate.executeOnDiskIO(runnable);
    }

    public final void postToMainThread(Runnable runnable) {
        this.delegate.postToMainThread(runnable);
    }
}
