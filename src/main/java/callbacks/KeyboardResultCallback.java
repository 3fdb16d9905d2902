package callbacks;

import app.player.ui.SearchKeyboardDialog;

import com.zalvetor.SearchActivity;

/**
 * Hands the on-screen keyboard's result to the search screen.
 */
public final class KeyboardResultCallback implements SearchKeyboardDialog.OnResultListener {
    public final SearchActivity activity;

    public KeyboardResultCallback(SearchActivity activity) {
        this.activity = activity;
    }
}
