/*
 * Adds a fixed right gap after every item in a RecyclerView, including the last. The gap is read
 * once from a dimension resource and truncated to whole pixels.
 */
package app.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dream.hqyc.R;

public final class RecomImageDecoration extends RecyclerView.ItemDecoration {
    public int offset;

    public RecomImageDecoration(Context context) {
        Resources res = context.getResources();
        this.offset = (int)res.getDimension(R.dimen.recom_img_item_r_offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    	outRect.right += this.offset;
    }
}
