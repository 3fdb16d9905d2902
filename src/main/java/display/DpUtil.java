package display;

import android.content.res.Resources;

/**
 * Density-independent sizes in pixels of the screen.
 */
public final class DpUtil {

    public static int toPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
