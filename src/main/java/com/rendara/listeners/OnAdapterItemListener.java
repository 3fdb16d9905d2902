package com.rendara.listeners;

import android.view.KeyEvent;
import android.view.View;

/**
 * Item events of a list adapter.
 */
public interface OnAdapterItemListener {

    void onItemClick(View v, int pos);

    void onItemLongClick(View v, int pos);

    void onItemSelected(View itemView, int pos);

    void onItemKeyCode(View v, int keyCode, KeyEvent event, int pos);
}
