/*
 * Posted by CategoryListener on Up: reopens the juji item container and focuses the played item's
 * slot within its page, so play position 23 focuses slot 3.
 */
package app.home;

import android.view.ViewGroup;

import adapters.JujiAdapter;
import utils.EXUtils;

public final class JujiFocusTask implements Runnable {
    public final DetailFragment.CategoryListener listener;
    
    public JujiFocusTask(DetailFragment.CategoryListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        listener.fragment.jujiItemRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        EXUtils.focusV(listener.fragment.jujiItemRoot, true, false);
        EXUtils.focusV(listener.fragment.jujiItemList, true, true);
        final JujiAdapter adapter = listener.fragment.jujiAdapter;
        adapter.focusItem(adapter.playPos % 10);
    }
}
