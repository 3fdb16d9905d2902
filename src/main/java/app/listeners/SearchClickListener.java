/*
 * Click handler whose index picks the SearchActivity action: 0 searches with the edit text's
 * contents, 1 shows the keyboard dialog, and any other value shows the soft input for the clicked
 * view.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.zalvetor.SearchActivity;

public final class SearchClickListener implements View.OnClickListener {
    public final int index;
    public final SearchActivity activity;

    public SearchClickListener(SearchActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                SearchActivity.searchFromEditText(this.activity);
                return;
            case 1:
                SearchActivity.showKeyboardDialog(this.activity);
                return;
            default:
                // The default case casts the clicked view to EditText, so any other view type
                // throws ClassCastException.
                SearchActivity.showSoftInputFromWindow(this.activity, (EditText) v);
                return;
        }
    }
}
