/*
 * Applies subtitle style choices from the settings dialog to the subtitle view that DetailActivity
 * exposes. Gravity codes, color strings and text sizes each go straight onto that view, with
 * nothing stored here.
 */
package app.listeners;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zalvetor.DetailActivity;

import app.player.ui.SettingsDialog;

public final class DetailViewStyler implements SettingsDialog.StyleListener {
    public final DetailActivity activity;

    public DetailViewStyler(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void applyGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) DetailActivity.getSubtitleView(activity).getLayoutParams();

        // Codes 1, 2 and 3 give top, vertical-center and bottom placement, each centered
        // horizontally; any other code leaves the gravity as it was.
        switch (gravity) {
            case 1:
                DetailActivity.getSubtitleView(activity).setGravity(Gravity.TOP | Gravity.CENTER);
                break;

            case 2:
                DetailActivity.getSubtitleView(activity).setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
                break;

            case 3:
                DetailActivity.getSubtitleView(activity).setGravity(Gravity.BOTTOM | Gravity.CENTER);
                break;
        }

        DetailActivity.getSubtitleView(activity).setLayoutParams(params);
    }

    @Override
    public final void applyTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
        // exception is not caught here.
        DetailActivity.getSubtitleView(activity).setTextColor(Color.parseColor(color));
    }

    @Override
    public final void applyTextSize(int size) {
        DetailActivity.getSubtitleView(activity).setTextSize(size);
    }
}
