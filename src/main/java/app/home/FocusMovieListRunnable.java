/*
 * Moves focus from the kind row to the movie row. KindListener posts it on DPAD_DOWN; it reopens
 * movieRoot to descendant focus and refocuses the movie at the adapter's saved focusIndex.
 */
package app.home;

import android.view.ViewGroup;

import utils.EXUtils;

public final class FocusMovieListRunnable implements Runnable {
    public final MainFragment.KindListener fragment;

    public FocusMovieListRunnable(MainFragment.KindListener fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.fragment.movieRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        EXUtils.focusV(fragment.fragment.movieRoot, true, false);
        EXUtils.focusV(fragment.fragment.movieList, true, true);

        fragment.fragment.movieAdapter.focusItem(fragment.fragment.movieAdapter.focusIndex);
    }
}
