/*
 * Refreshes one adapter of a FilterFragment by passing it its own current data again: action 0
 * picks filterAdapter, 1 picks groupAdapter, and any other value picks categoryAdapter.
 */
package app.home;

public final class RefreshTask implements Runnable {

    public final int action;

    public final FilterFragment host;

    public RefreshTask(FilterFragment fragment, int action) {
        this.action = action;
        this.host = fragment;
    }

    @Override
    public final void run() {
        if (action == 0) {
            host.filterAdapter.setData(host.filterAdapter.data);
        } else if (action == 1) {
            host.groupAdapter.setData(host.groupAdapter.data);
        } else {
            host.categoryAdapter.setData(host.categoryAdapter.data);
        }
    }
}
