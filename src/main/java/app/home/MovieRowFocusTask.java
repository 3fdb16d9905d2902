/*
 * Posted by MovieRowListener when Up leaves the related-movie row. Mode 0 reopens the juji
 * category container and focuses the checked title. Any other mode reopens the action cards,
 * focuses the play card and scrolls to the start spacer; these are the same two targets
 * JujiCategoryFocusTask uses.
 */
package app.home;

import android.view.ViewGroup;

import adapters.JujiCategoryAdapter;
import utils.EXUtils;

public final class MovieRowFocusTask implements Runnable {
    public final DetailFragment.MovieRowListener listener;
    public final int mode;

    public MovieRowFocusTask(DetailFragment.MovieRowListener listener, final int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Reopening comes first, because the container's descendants were blocked when
                // focus last left it.
                listener.fragment.jujiCategoryRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EXUtils.focusV(listener.fragment.jujiCategoryRoot, true, false);
                EXUtils.focusV(listener.fragment.jujiCategoryList, true, true);
                final JujiCategoryAdapter adapter = listener.fragment.categoryAdapter;
                adapter.focusItem(adapter.checkedIndex);
                break;
            default:
                listener.fragment.opRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EXUtils.focusV(listener.fragment.opRoot, true, false);
                EXUtils.focusV(listener.fragment.playCard, true, true);
                listener.fragment.scrollerLayout.scrollToChild(listener.fragment.startSpace);
                break;
        }
    }

}
