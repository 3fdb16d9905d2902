/*
 * Shows TitleData items as poster items, reusing FocusListAdapter's holder and image loading
 * without extending it. All holders share the same four handler objects. Each handler keeps a
 * reference back to the adapter, looks up the view's position in recyclerView and passes the event
 * on to the single OnAdapterItemListener; with no listener set, events are dropped. selectItem
 * moves focus by position, scrolling first when needed.
 */
package adapter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FocusListAdapter;

import com.melmeria.db.datas.TitleData;
import com.rendara.listeners.OnAdapterItemListener;

import java.util.ArrayList;

/**
 * The voice results page: titles with their posters. Its item events go to the
 * OnAdapterItemListener through the four handlers.
 */
public final class TitleAdapter extends RecyclerView.Adapter<FocusListAdapter.PosterHolder> {
    /**
     * Backs the list; a null list counts as empty in getItemCount.
     */
    public ArrayList<TitleData> dataList = new ArrayList<>();
    public ArrayList<TitleData> cacheList = new ArrayList<>();
    public int selectedPos = -1;
    public OnAdapterItemListener adapterItemListener;
    /**
     * One instance of each handler serves every item, so a handler learns which item it is
     * handling only from the view it is given.
     */
    public FocusHandler focusHandler = new FocusHandler(this);
    public KeyHandler keyHandler = new KeyHandler(this);
    public ClickHandler clickHandler = new ClickHandler(this);
    public LongClickHandler longClickHandler = new LongClickHandler(this);
    public final RecyclerView recyclerView;

    public TitleAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void addAdapterItemListener(OnAdapterItemListener listener) {
        adapterItemListener = listener;
    }

    /** Moves focus to the item at position. */
    public void selectItem(int position) {
        // Gives focus at once when the item is laid out. Otherwise, for a position in range, the
        // list scrolls there and focus is retried once on the next frame. If the item is still not
        // laid out then, or the position is out of range, nothing happens.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
        } else if (position >= 0 && position < getItemCount()) {
            recyclerView.scrollToPosition(position);
            recyclerView.post(() -> {
                RecyclerView.ViewHolder later = recyclerView.findViewHolderForAdapterPosition(position);
                if (later != null) {
                    later.itemView.requestFocus();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public FocusListAdapter.PosterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FocusListAdapter.PosterHolder holder = new FocusListAdapter.PosterHolder(parent);
        // Items must be focusable to take D-pad focus and so fire the focus handler.
        holder.itemView.setFocusable(true);
        holder.itemView.setOnFocusChangeListener(focusHandler);
        holder.itemView.setOnKeyListener(keyHandler);
        holder.itemView.setOnClickListener(clickHandler);
        holder.itemView.setOnLongClickListener(longClickHandler);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FocusListAdapter.PosterHolder holder, int position) {
        TitleData data = dataList.get(position);
        holder.title.setText(data.getSrcText());
        FocusListAdapter.showImage(holder.poster, data.getImg());
    }

    /**
     * Gives RecyclerView.NO_POSITION (-1) for a view no longer bound to an adapter position, and
     * that value is passed on unchanged.
     */
    private static int position(TitleAdapter adapter, View v) {
        return adapter.recyclerView.getChildAdapterPosition(v);
    }

    public static final class FocusHandler implements View.OnFocusChangeListener {
        public TitleAdapter adapter;

        FocusHandler(TitleAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus is reported; losing it is ignored.
            if (hasFocus && adapter != null && adapter.adapterItemListener != null) {
                adapter.adapterItemListener.onItemSelected(v, position(adapter, v));
            }
        }
    }

    public static final class KeyHandler implements View.OnKeyListener {
        public TitleAdapter adapter;

        KeyHandler(TitleAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down is reported, so the up event of a press never reaches the listener.
            if (event.getAction() == KeyEvent.ACTION_DOWN && adapter != null && adapter.adapterItemListener != null) {
                adapter.adapterItemListener.onItemKeyCode(v, keyCode, event, position(adapter, v));
            }
            // Returns false so the key still moves focus or clicks the item as usual.
            return false;
        }
    }

    public static final class ClickHandler implements View.OnClickListener {
        public TitleAdapter adapter;

        ClickHandler(TitleAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (adapter != null && adapter.adapterItemListener != null) {
                adapter.adapterItemListener.onItemClick(v, position(adapter, v));
            }
        }
    }

    public static final class LongClickHandler implements View.OnLongClickListener {
        public TitleAdapter adapter;

        LongClickHandler(TitleAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onLongClick(View v) {
            if (adapter != null && adapter.adapterItemListener != null) {
                adapter.adapterItemListener.onItemLongClick(v, position(adapter, v));
            }
            // Returning true consumes the long press whenever there is an adapter, so no click
            // follows it.
            return adapter != null;
        }
    }
}
