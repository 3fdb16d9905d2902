/*
 * Posted by DetailKeyListener when Down leaves the action cards. Mode 0 reopens the juji item
 * container and focuses the played item's slot. Any other mode focuses the related row, scrolls to
 * the end spacer and refocuses the movie last recorded by MovieRowListener.onItemSelected.
 */
package app.home;

import android.view.ViewGroup;

import adapters.JujiAdapter;
import adapters.MovieAdapter2;
import utils.EXUtils;

public final class KeyFocusTask implements Runnable {

    public final int mode;
    public final DetailFragment.DetailKeyListener listener;
    
    public KeyFocusTask(DetailFragment.DetailKeyListener listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        switch (mode) {
            default:
                EXUtils.focusV(listener.fragment.movieRow, true, true);
                listener.fragment.scrollerLayout.scrollToChild(listener.fragment.endSpace);
                final MovieAdapter2 adapter = listener.fragment.movieAdapter;
                adapter.focusItem(adapter.selectedPosition);
                break;
            case 0:
                listener.fragment.jujiItemRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EXUtils.focusV(listener.fragment.jujiItemRoot, true, false);
                EXUtils.focusV(listener.fragment.jujiItemList, true, true);
                final JujiAdapter adapter1 = listener.fragment.jujiAdapter;
                // The slot is the remainder modulo ten, so play position 17 focuses slot 7.
                adapter1.focusItem(adapter1.playPos % 10);
                break;
        }
    }
}
