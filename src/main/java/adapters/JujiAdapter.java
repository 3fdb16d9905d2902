/*
 * Shows one page of episode numbers counted from 1, each item showing startPos + position + 1. The
 * item whose episode equals playPos is marked activated. checkedHolder follows that marked holder
 * as binds happen, and every holder created is also kept in items.
 */
package adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of one page of the episode picker, startPos to endPos (exclusive); playPos is the
 * episode playing, checked when it is on the page.
 */
public final class JujiAdapter extends FocusListAdapter<JujiAdapter.DefaultHolder> {
    public List<DefaultHolder> items = new ArrayList<>();
    public int startPos;
    public int endPos;
    public int playPos = -1;
    public DefaultHolder checkedHolder;

    public JujiAdapter(Context context) {
    }

    /** Shows episodes start to end; selected, when not -1, is the episode playing. */
    public void setRange(int start, int end, int selected) {
        // Example: setRange(10, 20, 14) gives 10 items numbered 11 to 20, and the item at position
        // 4 (episode index 14) is marked.
        startPos = start;
        endPos = end;
        // A negative selected keeps the last playPos, so changing page leaves the playing mark on
        // the same episode.
        if (selected >= 0) {
            playPos = selected;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An end before the start gives an empty page rather than a negative count.
        return Math.max(endPos - startPos, 0);
    }

    @NonNull
    @Override
    public DefaultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DefaultHolder holder = new DefaultHolder(parent);
        bindEvents(holder);
        if (items != null) {
            items.add(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DefaultHolder holder, int position) {
        holder.text.setText(String.valueOf(startPos + position + 1));
        holder.setChecked(this, startPos + position == playPos);
    }

    public static final class DefaultHolder extends FocusListAdapter.TextHolder {

        public DefaultHolder(ViewGroup parent) {
            super(parent);
        }

        public void setChecked(JujiAdapter adapter, boolean checked) {
            itemView.setActivated(checked);
            if (checked) {
                adapter.checkedHolder = this;
            } else if (adapter.checkedHolder == this) {
                adapter.checkedHolder = null;
            }
        }
    }
}
