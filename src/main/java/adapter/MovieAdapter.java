/*
 * Shows movies as poster items with their titles, loading images through showImage, which puts the
 * data host before paths without a scheme. The item count comes from count rather than the list,
 * so count must not exceed the size of movies.
 */
package adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import adapters.FocusListAdapter;

import com.datas.VODMovie;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's row of movies; focusIndex is the movie last focused.
 */
public final class MovieAdapter extends FocusListAdapter<FocusListAdapter.PosterHolder> {
    public List<VODMovie> movies = new ArrayList<>();
    public int count;
    public int focusIndex;

    public MovieAdapter(RecyclerView recyclerView) {
        // Stored so focusItem works before the adapter is attached.
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @NonNull
    @Override
    public PosterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PosterHolder holder = new PosterHolder(parent);
        bindEvents(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PosterHolder holder, int position) {
        VODMovie movie = movies.get(position);
        holder.title.setText(movie.getTitle());
        showImage(holder.poster, movie.getImg());
    }
}
