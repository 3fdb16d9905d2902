/*
 * Shows search history strings as text items. The item count is the count field, not the size of
 * datas, so a caller fills datas, sets count no larger than that size, then calls refresh to
 * rebind every item.
 */
package adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * The search history row. selectedPosition follows the focus.
 */
public final class RecordAdapter extends FocusListAdapter<FocusListAdapter.TextHolder> {
    public ArrayList<String> datas = new ArrayList<>();
    public int count;
    public int focusPosition;
    public int selectedPosition;

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return count;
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
        holder.text.setText(datas.get(position));
    }

    @Override
    protected void onItemFocus(TextHolder holder, int position, boolean hasFocus) {
        // Set only on gaining focus, before the listeners are told.
        if (hasFocus) {
            selectedPosition = position;
        }
    }
}
