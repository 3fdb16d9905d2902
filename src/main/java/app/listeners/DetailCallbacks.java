package app.listeners;

import com.zalvetor.DetailActivity;

import app.player.ui.PlaybackSpeedDialog;

public final class DetailCallbacks implements PlaybackSpeedDialog.OnResultListener {
    public final int index;
    public final Object obj;

    public DetailCallbacks(Object obj, int index) {
        this.index = index;
        this.obj = obj;
    }

    @Override
    public final void applyScale(float scale, int type) {
        // obj must be a DetailActivity here, or the cast throws.
        DetailActivity.onSettingResult((DetailActivity) obj, scale, type);
    }
}
