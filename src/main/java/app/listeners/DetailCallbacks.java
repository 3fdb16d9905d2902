package app.listeners;

import com.zalvetor.DetailActivity;

import app.player.ui.PlaybackSpeedDialog;
import app.player.ui.SearchKeyboardDialog;

import cy.utils.barcodescanner.core.CameraPreview;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.JavaAdapter;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.tools.shell.Global;

public final class DetailCallbacks implements PlaybackSpeedDialog.Callback, SearchKeyboardDialog.Callback,
        CameraPreview.Callback, ContextAction {
    public final int index;
    public final Object obj;

    public DetailCallbacks(Object obj, int index) {
        this.index = index;
        this.obj = obj;
    }

    @Override
    public final void applyScale(float scale, int type) {
        // obj must be a DetailActivity here, or the cast throws.
        DetailActivity.applySetting((DetailActivity) obj, scale, type);
    }

    @Override
    public final Object run(Context cx) {
        // Index 3 requires obj to be a Script, and any other index requires a Global; a mismatch
        // throws ClassCastException.
        switch (index) {
            case 3:
                return JavaAdapter.b((Script) obj, cx);
            default:
                return Global.a((Global) obj, cx);
        }
    }
}
