package adapter;

import androidx.recyclerview.widget.RecyclerView;

import adapters.MovieAdapter2;

import listeners.ItemEventListener;

/**
 * The filter screen's grid of matching movies.
 */
public final class ContentAdapter extends MovieAdapter2 {

    /** Events of the grid's movies. */
    public interface OnItemListener extends ItemEventListener {
    }

    public ContentAdapter(RecyclerView recyclerView) {
        super(recyclerView, 1, false);
    }
}
