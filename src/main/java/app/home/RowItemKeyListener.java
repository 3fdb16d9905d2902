package app.home;

import android.view.KeyEvent;
import android.view.View;

import callbacks.FocusLeaveCallback;

import utils.RecyclerExtras;

/** Handles D-pad up and left on the row items. */
public final class RowItemKeyListener implements RecyclerExtras.OnChildItemKeyListener {

    public final VodRowsFragment rowsFragment;

    public RowItemKeyListener(VodRowsFragment rowsFragment) {
        this.rowsFragment = rowsFragment;
    }

    @Override
    public final void onChildItemKey(View v, int position, KeyEvent event, int keyCode) {

        // selected is the adapter's selected row. position is the item inside that row.
        int current = rowsFragment.rowAdapter.selected;
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP:
                // UP while the first row is selected (or while selected is below 0) hides the
                // detail.
                if (current < 1) {
                    MainFragment main = rowsFragment.mainFragment;
                    if (main != null) {
                        main.hideDetail();
                    }
                }

                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                // LEFT on the first item of a row opens the nav.
                if (position == 0) {

                    // request focus on the nav bar!
                    final FocusLeaveCallback callback = rowsFragment.rowListener;
                    if (callback != null) {
                        callback.openNavMenu();
                    }
                }
                break;
        }
    }
}
