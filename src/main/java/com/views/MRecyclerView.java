package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports which item took focus.
 */
public class MRecyclerView extends RecyclerView {

    public interface OnItemFocusChangeListener {
        void onItemFocusChanged(int position);
    }

    private OnItemFocusChangeListener focusListener;

    public MRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        focusListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (focusListener != null && position != NO_POSITION) {
            focusListener.onItemFocusChanged(position);
        }
    }
}
