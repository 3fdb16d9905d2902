/*
 * Runs disk I/O tasks on a fixed pool of three threads and posts main-thread tasks through a
 * Handler on the main Looper, which is created lazily on the first post.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HandlerTaskExecutor extends TaskExecutor {
    public ExecutorService diskIoPool = Executors.newFixedThreadPool(3);
    public volatile Handler mainHandler;
    public final Object lock = new Object();

    public HandlerTaskExecutor() {
    }

    /**
     * The handler is built at most once; the volatile field plus the re-check under the lock keeps
     * concurrent first posts from creating two.
     */
    public final void postToMainThread(Runnable runnable) {
        if (this.mainHandler == null) {
            synchronized (this.lock) {
                if (this.mainHandler == null) {
                    this.mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        this.mainHandler.post(runnable);
    }

    public final boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public final void executeOnDiskIO(Runnable runnable) {
        this.diskIoPool.execute(runnable);
    }
}
