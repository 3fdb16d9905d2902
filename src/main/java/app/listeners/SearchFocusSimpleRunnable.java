/*
 * Runnable that moves focus in SearchActivity either to the search field (index 0) or to the
 * movies list and its last selected item (any other index). Each target root is opened to
 * descendant focus before it is focused.
 */
package app.listeners;

import android.view.ViewGroup;

import com.zalvetor.SearchActivity;

import utils.EXUtils;

public final class SearchFocusSimpleRunnable implements Runnable {
    public final int index;
    public final SearchActivity.RecordListener holder;

    public SearchFocusSimpleRunnable(SearchActivity.RecordListener listener, int index) {
        this.index = index;
        this.holder = listener;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0: {
                SearchActivity.RecordListener listener = this.holder;
                // Index 0 moves focus to the search field, opening its root to descendant focus
                // first.
                SearchActivity.getEditRootV(listener.activity).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EXUtils.focusV(SearchActivity.getEditRootV(listener.activity), true, false);
                EXUtils.focusV(SearchActivity.getSearchEdit(listener.activity), true, true);
                return;
            }
            default: {
                SearchActivity.RecordListener listener = this.holder;
                // FOCUS_AFTER_DESCENDANTS lets the list inside the root take focus ahead of the
                // root itself, which the following focusV and focusItem calls need.
                SearchActivity.getMoviesRootV(listener.activity).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EXUtils.focusV(SearchActivity.getMoviesRootV(listener.activity), true, false);
                EXUtils.focusV(SearchActivity.getMoviesRv(listener.activity), true, true);
                // focusItem uses the adapter's selectedPosition, returning focus to the movie
                // entry last selected.
                SearchActivity.getMovieAdapter(listener.activity).focusItem(SearchActivity.getMovieAdapter(listener.activity).selectedPosition);
                return;
            }
        }
    }
}
