/*
 * Handles the keyboard's search action on the query field: it toggles the soft keyboard and, when
 * the field has text, runs the activity's search with that text. Other action IDs do nothing.
 */
package app.listeners;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalvetor.SearchActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchActivity activity;

    public SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            if (!TextUtils.isEmpty(v.getText().toString())) {
                activity.search(v.getText().toString());
            }
        }

        // Returning false leaves the action unconsumed, so the view's default editor action
        // handling still runs.
        return false;
    }
}
