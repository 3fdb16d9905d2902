/*
 * Stand-in for SuperTextView (not served by any registry): a plain text view whose shown state
 * marks it as the active one.
 */
package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowState(boolean show) {
        setActivated(show);
    }
}
