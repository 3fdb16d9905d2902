package adapters;

import utils.EXUtils;

/**
 * Posted after the keyboard scrolled to its first key: focus goes to it.
 */
public final class ResetKeyRunnable implements Runnable {
    public final KeyAdapter adapter;

    public ResetKeyRunnable(KeyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        KeyAdapter.KeyHolder holder = (KeyAdapter.KeyHolder) adapter.recyclerView.findViewHolderForAdapterPosition(0);
        if (holder != null) {
            adapter.focusedHolder = holder;
            adapter.focusPosition = 0;
            EXUtils.focusV(holder.itemView, true, true);
        }
    }
}
