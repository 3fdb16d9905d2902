/*
 * Holds the movies of one list and shows each as a poster, a title and a check box. The list
 * changes through setDatas, addMovies, removeMovie and clearDatas, and each sends the matching
 * RecyclerView notification, so adding or removing rebinds only the items affected. The check box
 * shows only while multiSelect is on, and it is ticked for movies in selectedMovies. Both are read
 * at bind time, so a change to either needs a rebind to show.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.datas.VODMovie;
import com.dream.hqyc.R;

import java.util.ArrayList;

/**
 * A list of movies: a row (layout type 0), a grid (1) or the favourites / history grid (2),
 * whose items can be checked when multiSelect is on. selectedPosition follows the focus.
 */
public class MovieAdapter2 extends FocusListAdapter<MovieAdapter2.MovieViewHolder> {

    /** Told before the list runs out (nothing to implement: it only marks a list that pages). */
    public interface OnPreloadListener {
    }

    public final int layoutType;
    public final boolean favHis;
    /**
     * Replaced by setDatas with a copy, so later edits here do not change the caller's list.
     */
    public ArrayList<VODMovie> movies = new ArrayList<>();
    public boolean multiSelect;
    public ArrayList<VODMovie> selectedMovies = new ArrayList<>();
    public int selectedPosition;
    public int focusPosition;
    public MovieViewHolder clickedHolder;
    public OnPreloadListener preloadListener;

    public MovieAdapter2(RecyclerView recyclerView, int layoutType, boolean favHis) {
        // Stored so focusItem works before the adapter is attached.
        this.recyclerView = recyclerView;
        this.layoutType = layoutType;
        this.favHis = favHis;
    }

    public void setOnPreloadListener(OnPreloadListener listener) {
        preloadListener = listener;
    }

    public void setDatas(ArrayList<VODMovie> list) {
        movies = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addMovies(ArrayList<VODMovie> list) {
        // Example: with 12 movies shown, adding 12 more inserts positions 12 to 23 without
        // rebinding the first 12.
        int start = movies.size();
        movies.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clearDatas() {
        movies.clear();
        notifyDataSetChanged();
    }

    public VODMovie getItem(int position) {
        // Null for a position outside the list, such as -1 from an item no longer bound.
        return position >= 0 && position < movies.size() ? movies.get(position) : null;
    }

    public void removeMovie(VODMovie movie) {
        // indexOf compares with equals, and only the first match is removed.
        int index = movies.indexOf(movie);
        if (index >= 0) {
            movies.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void changeFocusItem(int position) {
        focusPosition = position;
    }

    public int getDataCount() {
        return movies.size();
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    @NonNull
    @Override
    public MovieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MovieViewHolder holder = new MovieViewHolder(parent);
        bindEvents(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MovieViewHolder holder, int position) {
        VODMovie movie = movies.get(position);
        holder.title.setText(movie.getTitle());
        showImage(holder.poster, movie.getImg());
        holder.checkBox.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selectedMovies.contains(movie));
    }

    /**
     * Runs before the listeners hear of the focus, so they already see the new selectedPosition;
     * losing focus keeps the last value.
     */
    @Override
    protected void onItemFocus(MovieViewHolder holder, int position, boolean hasFocus) {
        if (hasFocus) {
            selectedPosition = position;
        }
    }

    public static final class MovieViewHolder extends FocusListAdapter.PosterHolder {
        public final CheckBox checkBox;

        public MovieViewHolder(ViewGroup parent) {
            super(parent);
            checkBox = itemView.findViewById(R.id.item_check);
        }
    }
}
