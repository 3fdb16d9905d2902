package app.home;

import utils.EXUtils;

/**
 * Posted to give the home screen's focus back: 0 and 3 the selected kind, 1 and 4 the movie last
 * focused, 2 and 5 the selected detail row, 6 the detail rows' container.
 */
public final class FocusTask implements Runnable {
    public final MainFragment fragment;
    public final int code;

    public FocusTask(MainFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void run() {
        MainFragment f = fragment;
        switch (code) {
            case 0:
            case 3:
                EXUtils.focusV(f.kindList, true, true);
                f.kindAdapter.focusItem(f.kindAdapter.selectedIndex);
                break;
            case 1:
            case 4:
                EXUtils.focusV(f.movieList, true, true);
                f.movieAdapter.focusItem(f.movieAdapter.focusIndex);
                break;
            case 2:
            case 5:
                if (f.detailFragment != null && f.detailFragment.rowAdapter != null) {
                    f.detailFragment.rowAdapter.selectPosition(f.detailFragment.rowAdapter.selected);
                }
                break;
            default:
                f.movieFragmentContainer.requestFocus();
                break;
        }
    }
}
