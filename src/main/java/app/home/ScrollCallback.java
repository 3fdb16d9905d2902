/*
 * Scroll-change listener for a ConsecutiveScrollerLayout that only stores its FilterFragment and
 * declares no methods itself.
 */
package app.home;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;

public final class ScrollCallback implements ConsecutiveScrollerLayout.OnScrollChangeListener {

    public final FilterFragment host;

    public ScrollCallback(FilterFragment filterFragment) {
        this.host = filterFragment;
    }
}
