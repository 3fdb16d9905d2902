/*
 * Forwards each PlaybackSpeedDialog result, scale and type, unchanged to the static
 * DetailActivity.onSettingResult along with the activity it was built with.
 */
package app.listeners;

import com.zalvetor.DetailActivity;

import app.player.ui.PlaybackSpeedDialog;

public final class DetailCallbacks implements PlaybackSpeedDialog.OnResultListener {
    public final int index;
    public final DetailActivity obj;

    public DetailCallbacks(DetailActivity obj, int index) {
        this.index = index;
        this.obj = obj;
    }

    @Override
    public final void applyScale(float scale, int type) {
        DetailActivity.onSettingResult(obj, scale, type);
    }
}
