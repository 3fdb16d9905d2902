/*
 * Posted by JujiItemListener to finish moving focus out of the juji items after the current key
 * event. Mode 0 reopens the category container and focuses the checked title. Any other mode
 * reopens the action cards, focuses the play card and scrolls back to the start spacer.
 */
package app.home;

import android.view.ViewGroup;

import adapters.JujiCategoryAdapter;
import utils.EXUtils;

public final class JujiCategoryFocusTask implements Runnable {
    public final int mode;
    public final DetailFragment.JujiItemListener listener;

    public JujiCategoryFocusTask(DetailFragment.JujiItemListener listener, final int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void run() {
        switch (mode) {
            default:
                listener.fragment.opRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EXUtils.focusV(listener.fragment.opRoot, true, false);
                EXUtils.focusV(listener.fragment.playCard, true, true);
                listener.fragment.scrollerLayout.scrollToChild(listener.fragment.startSpace);
                break;
            case 0:
                listener.fragment.jujiCategoryRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EXUtils.focusV(listener.fragment.jujiCategoryRoot, true, false);
                EXUtils.focusV(listener.fragment.jujiCategoryList, true, true);
                final JujiCategoryAdapter adapter = listener.fragment.categoryAdapter;
                // checkedIndex is the page holding the played item, so focus lands on that page's
                // title, e.g. page 2 for play position 23.
                adapter.focusItem(adapter.checkedIndex);
                break;
        }

    }
}
