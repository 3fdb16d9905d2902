/*
 * Shows the subtitle languages in a focusable popup list and reports the picked language code to
 * every registered callback. The adapter displays the titles from sub_lang_title_arr, while a
 * click reads the code at the same position in sub_lang_val_arr, so both arrays must stay in the
 * same order. A click goes through ItemListener, which marks the row through ItemHelper, notifies
 * the callbacks and closes the popup.
 */
package windows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.PopupWindow;

import adapters.FocusListAdapter;

import com.dream.hqyc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listeners.ItemEventListener;

/**
 * The popup list of subtitle languages; a choice goes to the callbacks.
 */
public final class SubLangWindow {

    public interface SubLangCallback {
        void onSubLangSelected(String lang);
    }

    public List<SubLangCallback> callbacks = new ArrayList<>();
    public RecyclerView recyclerView;
    public PopupWindow popupWindow;
    public ItemListener itemListener;
    public LangAdapter langAdapter;

    public SubLangWindow(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        langAdapter = new LangAdapter(Arrays.asList(context.getResources().getStringArray(R.array.sub_lang_title_arr)),
                context.getResources().getStringArray(R.array.sub_lang_val_arr));
        recyclerView.setAdapter(langAdapter);
        itemListener = new ItemListener(this);
        langAdapter.addRvItemListener(itemListener);
        langAdapter.selectListener = itemListener;
        // The last argument makes the popup focusable, so the list receives key focus.
        popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.panel_bg)));
    }

    public static final class ItemListener implements ItemEventListener {
        public SubLangWindow owner;

        ItemListener(SubLangWindow owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(android.view.View view, int position) {
            if (owner == null) {
                return;
            }
            // The row is marked first, so it still shows as chosen when the popup is opened again.
            owner.langAdapter.itemHelper.mark(position);
            String lang = owner.langAdapter.values[position];
            // Iterates over a copy, so a callback may add or remove callbacks while it is being
            // notified.
            for (SubLangCallback callback : new ArrayList<>(owner.callbacks)) {
                callback.onSubLangSelected(lang);
            }
            owner.popupWindow.dismiss();
        }
    }

    /** The languages; selectedIndex is the one chosen. */
    public static final class LangAdapter extends FocusListAdapter<FocusListAdapter.TextHolder> {
        public List<String> items;
        public final String[] values;
        /**
         * Starts at 0, so the first language shows as chosen until another one is clicked.
         * DeferredTask moves focus to this row.
         */
        public int selectedIndex;
        public ItemHelper itemHelper = new ItemHelper(this);
        public ItemEventListener selectListener;

        LangAdapter(List<String> items, String[] values) {
            // The titles are copied into a modifiable list, while values is kept by reference.
            this.items = new ArrayList<>(items);
            this.values = values;
        }

        public void delListener(ItemEventListener listener) {
            delRvItemListener(listener);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextHolder holder = new TextHolder(parent);
            // Events are bound once per holder when it is created, not on each bind.
            bindEvents(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull TextHolder holder, int position) {
            holder.text.setText(items.get(position));
            // Only the chosen row is activated. Every other row is reset here, because holders are
            // reused.
            holder.itemView.setActivated(position == selectedIndex);
        }
    }

    /** Marks the language chosen. */
    public static final class ItemHelper {
        public LangAdapter owner;

        ItemHelper(LangAdapter owner) {
            this.owner = owner;
        }

        void mark(int position) {
            if (owner != null) {
                owner.selectedIndex = position;
                // Rebinds every row, so the old choice loses its activated state and the new one
                // gains it.
                owner.notifyDataSetChanged();
            }
        }
    }
}
