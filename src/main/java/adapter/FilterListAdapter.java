/*
 * Keeps a list of choices and shows each as a text item through label, which by default is
 * String.valueOf of the item. The item at selectedIndex is drawn activated, and the mark only
 * moves when the items are bound again.
 */
package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import adapters.FocusListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the filter screen's choices; selectedIndex is the one chosen. An item shows as its
 * label.
 */
public class FilterListAdapter<T> extends FocusListAdapter<FocusListAdapter.TextHolder> {
    public List<T> data = new ArrayList<>();
    public int selectedIndex;

    public void setData(List<T> data) {
        // The caller's list itself is kept, not a copy, so later changes to that list show at the
        // next bind.
        this.data = data;
        notifyDataSetChanged();
    }

    protected String label(T item) {
        return String.valueOf(item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextHolder holder = new TextHolder(parent);
        bindEvents(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TextHolder holder, int position) {
        holder.text.setText(label(data.get(position)));
        holder.itemView.setActivated(position == selectedIndex);
    }
}
