package listeners;

import android.view.View;

/**
 * Item events of the app's lists: a click, the item that took focus, a key pressed on an item
 * (position, key code), and focus near the end of the list.
 */
public interface ItemEventListener {

    default void onItemClick(View view, int position) {
    }

    default void onItemSelected(int position) {
    }

    default void onItemKey(int position, int keyCode) {
    }

    default void onScrolledNearEnd(int position, int keyCode) {
    }
}
