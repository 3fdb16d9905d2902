/*
 * Runnable that moves focus in SearchActivity to a list and restores its last selected item. Index
 * 0 targets the records list and any other index the movies list. Each case focuses the root, then
 * the list, then the item.
 */
package app.listeners;

import android.view.ViewGroup;

import com.zalvetor.SearchActivity;

import utils.EXUtils;

public final class SearchFocusRunnable implements Runnable {
    public final int index;
    public final SearchActivity.SearchKeyListener holder;

    public SearchFocusRunnable(SearchActivity.SearchKeyListener listener, int index) {
        this.index = index;
        this.holder = listener;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0: {
                SearchActivity.SearchKeyListener listener = this.holder;
                // The root must allow descendant focus before the list and then the previously
                // selected record can take it.
                SearchActivity.getRecordsRootV(listener.activity).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EXUtils.focusV(SearchActivity.getRecordsRootV(listener.activity), true, false);
                EXUtils.focusV(SearchActivity.getRecordsRv(listener.activity), true, true);
                // focusItem gets the adapter's stored selectedPosition, so focus lands on the
                // entry last selected rather than on the first.
                SearchActivity.getRecordAdapter(listener.activity).focusItem(SearchActivity.getRecordAdapter(listener.activity).selectedPosition);
                return;
            }
            default: {
                SearchActivity.SearchKeyListener listener = this.holder;
                // This mirrors case 0 for the movies root, list and adapter. The descendant-focus
                // setting must again come before the focusV calls.
                SearchActivity.getMoviesRootV(listener.activity).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EXUtils.focusV(SearchActivity.getMoviesRootV(listener.activity), true, false);
                EXUtils.focusV(SearchActivity.getMoviesRv(listener.activity), true, true);
                SearchActivity.getMovieAdapter(listener.activity).focusItem(SearchActivity.getMovieAdapter(listener.activity).selectedPosition);
                return;
            }
        }
    }
}
