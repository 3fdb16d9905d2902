package app.home;

import adapter.CategoryAdapter;
import adapter.FilterListAdapter;

/**
 * Runnable that hands one adapter of the fragment its own current data again.
 */
public final class RefreshTask implements Runnable {

    public final int action;

    public final FilterFragment host;

    public RefreshTask(FilterFragment fragment, int i) {
        this.action = i;
        this.host = fragment;
    }

    @Override
    public final void run() {
        // 0 picks filterAdapter, 1 picks groupAdapter, and any other value picks categoryAdapter.
        int i = this.action;
        if (i == 0) {
            FilterListAdapter vFilterListAdapter = host.filterAdapter;
            vFilterListAdapter.setData(vFilterListAdapter.data);
        } else if (i == 1) {
            FilterListAdapter vFilterListAdapter2 = host.groupAdapter;
            vFilterListAdapter2.setData(vFilterListAdapter2.data);
        } else {
            CategoryAdapter caAdapt = host.categoryAdapter;
            caAdapt.setData(caAdapt.data);
        }
    }
}
