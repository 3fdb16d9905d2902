/*
 * Gives each keyboard key a right and bottom gap, read once from dimension resources. One pair of
 * sizes is for the full keyboard and another for the T9 layout; isFullKeyboard picks the pair.
 */
package app.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dream.hqyc.R;

public final class KeyboardItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Defaults to false, so the T9 gaps apply until a caller sets it; a change shows on the next
     * item layout.
     */
    public boolean isFullKeyboard;
    public int fullLeftOffset;
    public int fullBottomOffset;
    public int t9LeftOffset;
    public int t9BottomOffset;

    public KeyboardItemDecoration(Context context) {
        Resources rs = context.getResources();
        // getDimension returns pixels as a float and the cast truncates, so 12.75 px becomes 12.
        this.fullLeftOffset = (int)rs.getDimension(R.dimen.full_key_left_offset_full);
        this.fullBottomOffset = (int)rs.getDimension(R.dimen.full_key_bottom_offset_full);
        this.t9LeftOffset = (int)rs.getDimension(R.dimen.full_key_left_offset_t9);
        this.t9BottomOffset = (int)rs.getDimension(R.dimen.full_key_bottom_offset_t9);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (this.isFullKeyboard) {
            // The value named left is applied to the right edge.
            outRect.right += this.fullLeftOffset;
            outRect.bottom += this.fullBottomOffset;
        } else {
            outRect.right += this.t9LeftOffset;
            outRect.bottom += this.t9BottomOffset;
        }

    }
}
