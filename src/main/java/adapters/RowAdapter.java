/*
 * Shows a vertical list of kinds. Each row holds the kind's name and a horizontal MovieAdapter2 of
 * that kind's movies, read from DBMgr at bind time. Each row's movie list reports back to its own
 * RowHolder: settled focus sets selected to that row, and a click starts DetailActivity with the
 * movie under the load_datas extra. Key presses on a movie go to the single childKeyListener
 * before the movie list's listeners hear of them.
 */
package adapters;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.dream.hqyc.R;
import com.zalvetor.DetailActivity;

import java.util.ArrayList;

import listeners.ItemEventListener;
import utils.RecyclerExtras;

/**
 * Rows of kinds, each the kind's name over its stored movies; a movie opens its detail page.
 * selected is the row that has focus.
 */
public final class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {
    public int selected;
    public final RecyclerView recyclerView;
    public final FragmentActivity activity;
    public ArrayList<VODKind> kinds = new ArrayList<>();
    public RecyclerExtras.OnChildItemKeyListener childKeyListener;

    public RowAdapter(RecyclerView recyclerView, FragmentActivity activity) {
        this.recyclerView = recyclerView;
        this.activity = activity;
    }

    public void setKinds(ArrayList<VODKind> kinds) {
        // Copied, so later changes to the caller's list are not seen until setKinds runs again.
        this.kinds = new ArrayList<>(kinds);
        notifyDataSetChanged();
    }

    public void setOnChildItemKeyListener(RecyclerExtras.OnChildItemKeyListener listener) {
        childKeyListener = listener;
    }

    /** Selects the row and moves focus to its first movie. */
    public void selectPosition(int position) {
        // An out-of-range position is ignored, and selected stays as it was.
        if (position < 0 || position >= kinds.size()) {
            return;
        }
        selected = position;
        // The row may not be laid out yet, so its holder is looked up after the scroll, on the
        // next frame. If it is still missing then, focus does not move.
        recyclerView.scrollToPosition(position);
        recyclerView.post(() -> {
            RowHolder row = (RowHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (row != null) {
                row.movies.focusItem(0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return kinds.size();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        VODKind kind = kinds.get(position);
        holder.title.setText(kind.getName());
        // The query runs on every bind of the row, and setDatas copies the result into the row's
        // own list.
        holder.movies.setDatas(new ArrayList<>(DBMgr.Ins().queryVodMoviesForKind(kind.getPid(), kind.getKid())));
    }

    /**
     * An inner class, not a static one, so it can read and write the adapter's selected, activity
     * and childKeyListener.
     */
    public final class RowHolder extends RecyclerView.ViewHolder implements ItemEventListener {
        public final TextView title;
        public final RecyclerView list;
        public final MovieAdapter2 movies;

        RowHolder(ViewGroup parent) {
            super(FocusListAdapter.inflate(parent, R.layout.item_row));
            title = itemView.findViewById(R.id.item_row_title);
            list = itemView.findViewById(R.id.item_row_list);
            list.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
            // Layout type 0 for a row; the subclass only adds the key forwarding.
            movies = new MovieAdapter2(list, 0, false) {
                @Override
                protected void onItemKeyDown(MovieViewHolder holder, int p, int keyCode, KeyEvent event) {
                    if (childKeyListener != null) {
                        childKeyListener.onChildItemKey(holder.itemView, p, event, keyCode);
                    }
                }
            };
            list.setAdapter(movies);
            // The holder is its movie list's listener for its whole life, so a rebound row keeps
            // reporting to the same holder.
            movies.addRvItemListener(this);
        }

        @Override
        public void onItemSelected(int position) {
            selected = getBindingAdapterPosition();
        }

        @Override
        public void onItemClick(android.view.View view, int position) {
            VODMovie movie = movies.getItem(position);
            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtra(activity.getString(R.string.load_datas), movie);
            activity.startActivity(intent);
        }
    }
}
