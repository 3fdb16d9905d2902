package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import adapters.FocusListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the filter screen's choices; selectedIndex is the one chosen.
 */
public final class FilterListAdapter extends FocusListAdapter<FocusListAdapter.TextHolder> {
    public List<String> data = new ArrayList<>();
    public int selectedIndex;

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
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
        holder.text.setText(data.get(position));
        holder.itemView.setActivated(position == selectedIndex);
    }
}
