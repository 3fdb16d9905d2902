package adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The keys of the on-screen keyboard; focusedHolder is the key that has focus.
 */
public final class KeyAdapter extends FocusListAdapter<KeyAdapter.KeyHolder> {
    public String[] keys;
    public boolean isFull;
    public int count;
    public int focusPosition;
    public KeyHolder focusedHolder;

    public KeyAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @NonNull
    @Override
    public KeyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        KeyHolder holder = new KeyHolder(parent);
        bindEvents(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull KeyHolder holder, int position) {
        holder.text.setText(keys[position]);
    }

    @Override
    protected void onItemFocus(KeyHolder holder, int position, boolean hasFocus) {
        if (hasFocus) {
            focusedHolder = holder;
        }
    }

    public static final class KeyHolder extends FocusListAdapter.TextHolder {

        public KeyHolder(ViewGroup parent) {
            super(parent);
            // A key fills its cell with no side padding, so a word such as "empty" reads on one line.
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            text.setPadding(0, text.getPaddingTop(), 0, text.getPaddingBottom());
        }
    }
}
