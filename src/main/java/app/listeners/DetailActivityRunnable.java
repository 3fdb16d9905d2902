/*
 * Runnable that calls one of two static DetailActivity actions on the stored activity, chosen by
 * index: restoreResolution for 0 and hideOpV for any other value.
 */
package app.listeners;

import com.zalvetor.DetailActivity;

public final class DetailActivityRunnable implements Runnable {
    public final int index;
    public final DetailActivity activity;

    public DetailActivityRunnable(DetailActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                DetailActivity.restoreResolution(activity);
                break;
            default:
                DetailActivity.hideOpV(activity);
                break;
        }
    }
}
