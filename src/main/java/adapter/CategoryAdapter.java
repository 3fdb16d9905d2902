package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import adapters.FocusListAdapter;

import com.datas.VODKind;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter screen's categories; selectedIndex is the category chosen.
 */
public final class CategoryAdapter extends FocusListAdapter<FocusListAdapter.TextHolder> {
    public List<VODKind> data = new ArrayList<>();
    public int selectedIndex;

    public void setData(List<VODKind> data) {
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
        holder.text.setText(data.get(position).getName());
        holder.itemView.setActivated(position == selectedIndex);
    }
}
