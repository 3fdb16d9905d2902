/*
 * Lets the holder's input root pass focus to its children again, then calls EXUtils.focusV on that
 * root with both flags set.
 */
package app.player.ui;

import android.view.ViewGroup;

import utils.EXUtils;

public final class FocusRunnable implements Runnable {
    public final SearchKeyboardDialog.KeyItemListener holder;

    public FocusRunnable(SearchKeyboardDialog.KeyItemListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
    	this.holder.host.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        EXUtils.focusV(this.holder.host.inputRoot,true,true);
    }
}
