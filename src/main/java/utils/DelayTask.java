package utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task after a delay on the main thread; a new one replaces the one still waiting.
 */
public final class DelayTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public void cancelAndDelayRun(Runnable task, long delayMillis) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = task;
        handler.postDelayed(task, delayMillis);
    }
}
