package app.listeners;

import com.zalvetor.SearchActivity;

import utils.EXUtils;

public final class SearchFocusCheckRunnable implements Runnable {
    public final int index;
    public final SearchActivity.MovieListener holder;

    public SearchFocusCheckRunnable(SearchActivity.MovieListener led, int index) {
        this.index = index;
        this.holder = led;
    }

    @Override
    public final void run() {
        // Every index takes the same path.
        switch (this.index) {
            case 0: {
                SearchActivity.MovieListener listener = this.holder;
                // 0 is View.VISIBLE. Focus returns to the selected record only when records exist
                // and their list is shown; otherwise it falls back to the search field.
                if (SearchActivity.getRecordAdapter(listener.activity).count > 0 && SearchActivity.getRecordsRootV(listener.activity).getVisibility() == 0) {
                    SearchActivity.getRecordsRootV(listener.activity).setDescendantFocusability(262144);
                    EXUtils.focusV(SearchActivity.getRecordsRootV(listener.activity), true, false);
                    EXUtils.focusV(SearchActivity.getRecordsRv(listener.activity), true, true);
                    SearchActivity.getRecordAdapter(listener.activity).focusItem(SearchActivity.getRecordAdapter(listener.activity).selectedPosition);
                } else {
                    // The edit root must allow descendant focus (262144) before the search field
                    // can take it.
                    SearchActivity.getEditRootV(listener.activity).setDescendantFocusability(262144);
                    EXUtils.focusV(SearchActivity.getEditRootV(listener.activity), true, false);
                    EXUtils.focusV(SearchActivity.getSearchEdit(listener.activity), true, true);
                }

                return;
            }
            default: {
                SearchActivity.MovieListener listener = this.holder;
                if (SearchActivity.getRecordAdapter(listener.activity).count > 0 && SearchActivity.getRecordsRootV(listener.activity).getVisibility() == 0) {
                    SearchActivity.getRecordsRootV(listener.activity).setDescendantFocusability(262144);
                    EXUtils.focusV(SearchActivity.getRecordsRootV(listener.activity), true, false);
                    EXUtils.focusV(SearchActivity.getRecordsRv(listener.activity), true, true);
                    SearchActivity.getRecordAdapter(listener.activity).focusItem(SearchActivity.getRecordAdapter(listener.activity).selectedPosition);
                } else {
                    SearchActivity.getEditRootV(listener.activity).setDescendantFocusability(262144);
                    EXUtils.focusV(SearchActivity.getEditRootV(listener.activity), true, false);
                    EXUtils.focusV(SearchActivity.getSearchEdit(listener.activity), true, true);
                }

                return;
            }
        }
    }
}
