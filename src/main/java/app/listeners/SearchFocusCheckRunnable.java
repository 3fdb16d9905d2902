package app.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.zalvetor.SearchActivity;

import utils.EXUtils;

public final class SearchFocusCheckRunnable implements Runnable {
    public final SearchActivity.MovieListener holder;

    public SearchFocusCheckRunnable(SearchActivity.MovieListener listener) {
        this.holder = listener;
    }

    @Override
    public final void run() {
        // Focus returns to the selected record only when records exist and their list is shown;
        // otherwise it falls back to the search field.
        SearchActivity.MovieListener listener = this.holder;
        if (SearchActivity.getRecordAdapter(listener.activity).count > 0 && SearchActivity.getRecordsRootV(listener.activity).getVisibility() == View.VISIBLE) {
            SearchActivity.getRecordsRootV(listener.activity).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            EXUtils.focusV(SearchActivity.getRecordsRootV(listener.activity), true, false);
            EXUtils.focusV(SearchActivity.getRecordsRv(listener.activity), true, true);
            SearchActivity.getRecordAdapter(listener.activity).focusItem(SearchActivity.getRecordAdapter(listener.activity).selectedPosition);
        } else {
            // The edit root must allow descendant focus before the search field can take it.
            SearchActivity.getEditRootV(listener.activity).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            EXUtils.focusV(SearchActivity.getEditRootV(listener.activity), true, false);
            EXUtils.focusV(SearchActivity.getSearchEdit(listener.activity), true, true);
        }
    }
}
