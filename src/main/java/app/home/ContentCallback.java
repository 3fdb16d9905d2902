package app.home;

import android.view.KeyEvent;
import android.view.View;

import adapter.ContentAdapter;

/**
 * Content item listener bound at construction to one FilterFragment: a movie opens, DOWN on the
 * last row and UP on the first row turn the page, LEFT at a row's start opens the menu.
 */
public final class ContentCallback implements ContentAdapter.OnItemListener {

    public final FilterFragment host;

    public ContentCallback(FilterFragment filterFragment) {
        this.host = filterFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        host.openMovie(position);
    }

    @Override
    public void onItemKey(int position, int keyCode) {
        int columns = FilterFragment.COLUMNS;
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position >= host.contentAdapter.getItemCount() - columns) {
            host.page(false);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position < columns && host.pageIndex > 0) {
            host.page(true);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position % columns == 0 && host.listener != null) {
            host.listener.openNavMenu();
        }
    }
}
