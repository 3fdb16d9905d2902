package utils;

import android.view.KeyEvent;
import android.view.View;

/**
 * Listeners for lists inside list items.
 */
public final class RecyclerExtras {

    /** A key pressed on item position of an inner list. */
    public interface OnChildItemKeyListener {
        void onChildItemKey(View v, int position, KeyEvent event, int keyCode);
    }
}
