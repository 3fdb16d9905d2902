/*
 * Shows the page titles as text items, itemCount of them, so itemCount must not exceed the size of
 * pageTitles. Two marks are kept: activated for checkedIndex and selected for selectedIndex, so
 * the page shown and the page playing can look different. Setting either index updates every
 * created holder in place through refreshStates instead of rebinding, using each holder's current
 * binding position.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The episode picker's page titles ("1-10", "11-20", ...): selectedIndex is the page shown,
 * checkedIndex the page of the episode playing.
 */
public final class JujiCategoryAdapter extends FocusListAdapter<JujiCategoryAdapter.TitleHolder> {
    public List<String> pageTitles;
    public int itemCount;
    public int selectedIndex = -1;
    public int checkedIndex = -1;
    public TitleHolder selectedHolder;
    public TitleHolder checkedHolder;
    /**
     * Every holder created is added and none is removed, so refreshStates reaches all of them, not
     * only those on screen.
     */
    public List<TitleHolder> items = new ArrayList<>();

    public JujiCategoryAdapter(Context context) {
    }

    public void setCheckedIndex(int index) {
        checkedIndex = index;
        refreshStates();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        refreshStates();
    }

    private void refreshStates() {
        for (int i = 0; items != null && i < items.size(); i++) {
            TitleHolder holder = items.get(i);
            // Read for each holder, because a holder's place in items is its creation order, not
            // its position.
            int position = holder.getBindingAdapterPosition();
            holder.setChecked(this, position == checkedIndex);
            holder.itemView.setSelected(position == selectedIndex);
            // Set to the matching holder; when no holder matches, it keeps its earlier value.
            if (position == selectedIndex) {
                selectedHolder = holder;
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @NonNull
    @Override
    public TitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TitleHolder holder = new TitleHolder(parent);
        bindEvents(holder);
        if (items != null) {
            items.add(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TitleHolder holder, int position) {
        holder.text.setText(pageTitles.get(position));
        // Binding applies the same marks as refreshStates, so a holder rebound to another position
        // shows that position's state.
        holder.setChecked(this, position == checkedIndex);
        holder.itemView.setSelected(position == selectedIndex);
    }

    public static final class TitleHolder extends FocusListAdapter.TextHolder {

        public TitleHolder(ViewGroup parent) {
            super(parent);
        }

        public void setChecked(JujiCategoryAdapter adapter, boolean checked) {
            itemView.setActivated(checked);
            if (checked) {
                adapter.checkedHolder = this;
            } else if (adapter.checkedHolder == this) {
                adapter.checkedHolder = null;
            }
        }
    }
}
