/*
 * Holds a MainActivity for the exit-dialog and focus-leave callback interfaces; openNavMenu opens
 * its navigation menu through navMenuToggle(true).
 */
package app.listeners;

import com.zalvetor.MainActivity;

import app.player.ui.ExitConfirmDialog;

import callbacks.FocusLeaveCallback;

public final class MainNavClickListener implements ExitConfirmDialog.ExitListener, FocusLeaveCallback {
    public final int index;
    public final MainActivity activity;

    public MainNavClickListener(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    public final void openNavMenu() {
        this.activity.navMenuToggle(true);
    }
}
