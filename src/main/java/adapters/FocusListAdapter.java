package adapters;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dream.hqyc.R;
import com.rendara.utils.HostUtil;

import java.util.ArrayList;

import listeners.ItemEventListener;

/**
 * Base of the app's D-pad lists: each item is focusable and reports its clicks, the focus it
 * takes and the keys pressed on it to the ItemEventListeners.
 */
public abstract class FocusListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public RecyclerView recyclerView;
    public ArrayList<ItemEventListener> itemListeners = new ArrayList<>();

    public void addRvItemListener(ItemEventListener listener) {
        if (listener != null && !itemListeners.contains(listener)) {
            itemListeners.add(listener);
        }
    }

    public void delRvItemListener(ItemEventListener listener) {
        itemListeners.remove(listener);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        recyclerView = rv;
    }

    /** Moves focus to the item at position, scrolling to it first when it is not laid out yet. */
    public void focusItem(int position) {
        RecyclerView rv = recyclerView;
        if (rv == null || position < 0 || position >= getItemCount()) {
            return;
        }
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
            return;
        }
        rv.scrollToPosition(position);
        rv.post(() -> {
            RecyclerView.ViewHolder later = rv.findViewHolderForAdapterPosition(position);
            if (later != null) {
                later.itemView.requestFocus();
            }
        });
    }

    /** Called when an item takes (or loses) focus, before the listeners hear of it. */
    protected void onItemFocus(VH holder, int position, boolean hasFocus) {
    }

    /** Called for each key pressed on an item, before the listeners hear of it. */
    protected void onItemKeyDown(VH holder, int position, int keyCode, KeyEvent event) {
    }

    /** Makes the holder's item focusable and report its events. */
    protected void bindEvents(VH holder) {
        View v = holder.itemView;
        v.setFocusable(true);
        v.setOnClickListener(view -> {
            int p = holder.getBindingAdapterPosition();
            for (ItemEventListener l : new ArrayList<>(itemListeners)) {
                if (p >= 0) {
                    l.onItemClick(view, p);
                }
            }
        });
        v.setOnFocusChangeListener((view, hasFocus) -> {
            int p = holder.getBindingAdapterPosition();
            if (p < 0) {
                return;
            }
            onItemFocus(holder, p, hasFocus);
            // Heard once the focus settles: a list asked for focus gives it to its first item
            // just before the item it remembers is focused, and that first item is not selected.
            if (hasFocus) {
                view.post(() -> {
                    if (view.hasFocus()) {
                        for (ItemEventListener l : new ArrayList<>(itemListeners)) {
                            l.onItemSelected(p);
                        }
                    }
                });
            }
        });
        v.setOnKeyListener((view, keyCode, event) -> {
            int p = holder.getBindingAdapterPosition();
            if (event.getAction() != KeyEvent.ACTION_DOWN || p < 0) {
                return false;
            }
            onItemKeyDown(holder, p, keyCode, event);
            for (ItemEventListener l : new ArrayList<>(itemListeners)) {
                l.onItemKey(p, keyCode);
                l.onScrolledNearEnd(p, keyCode);
            }
            return false;
        });
    }

    static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /** Shows an image URL in the view; a path without a host is taken from the data host. */
    public static void showImage(ImageView view, String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = HostUtil.Ins().getCurDataHost() + url;
        }
        Glide.with(view).load(url).into(view);
    }

    /** An item of text. */
    public static class TextHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public TextHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.item_text));
            text = itemView.findViewById(R.id.item_text);
        }
    }

    /** An item of a poster and its title. */
    public static class PosterHolder extends RecyclerView.ViewHolder {
        public final ImageView poster;
        public final TextView title;

        public PosterHolder(ViewGroup parent) {
            super(inflate(parent, R.layout.item_movie));
            poster = itemView.findViewById(R.id.item_poster);
            title = itemView.findViewById(R.id.item_title);
        }
    }
}
