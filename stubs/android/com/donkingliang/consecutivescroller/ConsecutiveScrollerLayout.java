/*
 * Stand-in for ConsecutiveScroller's ConsecutiveScrollerLayout (published on JitPack only): a
 * plain vertical layout that scrolls its children as one column.
 */
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ConsecutiveScrollerLayout extends LinearLayout {

    /** Told when the layout scrolls. */
    public interface OnScrollChangeListener {
        default void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState) {
        }
    }

    private OnScrollChangeListener scrollListener;

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollListener = listener;
    }

    /** Scrolls so that the child's top is at the top, as far as the content reaches. */
    public void scrollToChild(View child) {
        int content = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getBottom();
        int y = Math.max(0, Math.min(child.getTop(), content - getHeight()));
        int old = getScrollY();
        scrollTo(0, y);
        if (scrollListener != null) {
            scrollListener.onScrollChange(this, y, old, 0);
        }
    }
}
