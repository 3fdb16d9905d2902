/*
 * Shows each kind's name as a text item, with the one at selectedIndex drawn activated. The item
 * count is the count field rather than the size of kinds, so count must stay no larger than that
 * size or binding throws.
 */
package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FocusListAdapter;

import com.datas.VODKind;

import java.util.List;

/**
 * The home screen's row of kinds; the kind whose movies are shown is selectedIndex.
 */
public final class KindAdapter extends FocusListAdapter<FocusListAdapter.TextHolder> {
    public List<VODKind> kinds;
    public int count;
    public int selectedIndex;

    public KindAdapter(RecyclerView recyclerView) {
        // Set here so focusItem can find items before attachment; onAttachedToRecyclerView sets it
        // again.
        this.recyclerView = recyclerView;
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
        holder.text.setText(kinds.get(position).getName());
        holder.itemView.setActivated(position == selectedIndex);
    }
}
