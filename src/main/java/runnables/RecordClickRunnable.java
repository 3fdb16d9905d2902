package runnables;

import app.listeners.SearchFocusSimpleRunnable;

import com.zalvetor.SearchActivity;

/**
 * Posted after a history entry was picked: focus moves on as the record row's keys move it
 * (target 1: to the results).
 */
public final class RecordClickRunnable implements Runnable {
    public final SearchActivity.RecordListener listener;
    public final String record;
    public final int target;

    public RecordClickRunnable(SearchActivity.RecordListener listener, String record, int target) {
        this.listener = listener;
        this.record = record;
        this.target = target;
    }

    @Override
    public void run() {
        new SearchFocusSimpleRunnable(listener, target).run();
    }
}
