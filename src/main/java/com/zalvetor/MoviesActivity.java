/*
 * Shows a six-column grid of movies for one VOD kind passed in the launching intent, and lets the
 * favourites and history lists delete entries. onCreate reads the kind, sets the title, builds
 * MovieAdapter2 and wires the item, focus and delete listeners. onResume starts a load through the
 * shared VodTaskManager, which reports to MoviesHandler; the handler appends each delivered page
 * to the adapter. MovieItemListener tracks the selected position, asks for more pages near the end
 * of kind lists and opens DetailActivity on click. Favourites and history are recognised by
 * comparing the title text with two string resources.
 */
package com.zalvetor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;

import com.base.SolveVioActPageEx;
import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.dream.hqyc.R;
import com.rendara.utils.MLog;
import com.views.MRecyclerView;

import meltanex.VodTaskManager;
import listeners.ItemEventListener;

import java.util.ArrayList;

import adapters.MovieAdapter2;
import utils.MSG;

public class MoviesActivity extends SolveVioActPageEx {
    private static final String TAG = "MoviesActivity";

    private VODKind vodKind;
    private MoviesActivity.MoviesHandler mHandler;
    private TextView titleV;
    private MRecyclerView moviesRv;
    private MovieItemListener movieListener;
    private MoviesActivity.ItemFocusListener changeItemFocusListener;
    private MovieAdapter2 movieAdapter;
    private AppCompatButton del;
    /**
     * Set once in onCreate. It picks the adapter mode, enables deletion by the DEL key and decides
     * whether onResume reloads every time or loads only once.
     */
    private boolean isFavHis = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);

        // The kind arrives as a Parcelable under the load_datas string key, the same key used to
        // pass a movie to DetailActivity and to carry movie lists in handler messages.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            vodKind = bundle.getParcelable(getString(R.string.load_datas));
        }


        // The no-argument Handler constructor binds to the current thread's Looper, here the main
        // thread, so handleMessage runs where the adapter may be changed.
        mHandler = new MoviesActivity.MoviesHandler(this);
        titleV = findViewById(R.id.vod_movies_head_v);
        moviesRv = findViewById(R.id.vod_movies_rv);
        del = findViewById(R.id.del);
        titleV.setText(vodKind.getName());
        moviesRv.setLayoutManager(new GridLayoutManager(this, 6));
        // Derived from the title text after setText, so a kind whose name equals fav_jl or
        // history_jl is treated as favourites or history.
        isFavHis = titleV.getText().toString().equals(getString(R.string.fav_jl))||titleV.getText().toString().equals(getString(R.string.history_jl));
        if (isFavHis){
            // Favourites and history get mode 2 and other kinds mode 1; the same flag is passed
            // along as well.
            movieAdapter = new MovieAdapter2(moviesRv, 2,isFavHis);
        }else {
            movieAdapter = new MovieAdapter2(moviesRv, 1,isFavHis);
        }
        moviesRv.setAdapter(movieAdapter);
        movieListener = new MoviesActivity.MovieItemListener(this);
        movieAdapter.addRvItemListener(movieListener);
        changeItemFocusListener = new MoviesActivity.ItemFocusListener(this);
        moviesRv.setOnItemFocusChangeListener(changeItemFocusListener);
        movieAdapter.setOnPreloadListener(new MovieAdapter2.OnPreloadListener() {
        });
        // Raises the delete button in its parent's drawing order so the grid does not cover it.
        del.bringToFront();
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // In multi-select each checked movie is deleted from the favourites or the history
                // table, chosen by the title, and then removed from the adapter.
                if (movieAdapter.multiSelect){

                    for (VODMovie vodMovie : movieAdapter.selectedMovies) {
                        if (titleV.getText().toString().equals(getString(R.string.fav_jl))){
                            DBMgr.Ins().delFavMovie(vodMovie);
                        }
                        if (titleV.getText().toString().equals(getString(R.string.history_jl))){
                            DBMgr.Ins().delHistoryMovie(vodMovie);
                        }
                        movieAdapter.removeMovie(vodMovie);
                    }
                    // The list is emptied and then replaced with a fresh one, so the next
                    // multi-select round starts with nothing selected.
                    ArrayList<VODMovie> selectedMovies = movieAdapter.selectedMovies;
                    if (selectedMovies != null) {
                        selectedMovies.clear();
                        movieAdapter.selectedMovies = new ArrayList<>();
                    }
                }else {
                    // Single mode deletes the movie at selectedPosition, the position last
                    // reported by MovieItemListener.onItemSelected; a null item deletes nothing.
                    VODMovie vodMovie = movieAdapter.getItem(movieAdapter.selectedPosition);
                    if(vodMovie != null) {
                        if (titleV.getText().toString().equals(getString(R.string.fav_jl))){
                            DBMgr.Ins().delFavMovie(vodMovie);
                        }
                        if (titleV.getText().toString().equals(getString(R.string.history_jl))){
                            DBMgr.Ins().delHistoryMovie(vodMovie);
                        }
                        movieAdapter.removeMovie(vodMovie);
                    }
                }

            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MLog.d(TAG, "onKeyDown "+event);
        // In favourites and history the DEL key repeats the delete button's action, and it still
        // passes the event on to super.
        if(keyCode == KeyEvent.KEYCODE_DEL && isFavHis) {
            if (movieAdapter.multiSelect){

                for (VODMovie vodMovie : movieAdapter.selectedMovies) {
                    if (titleV.getText().toString().equals(getString(R.string.fav_jl))){
                        DBMgr.Ins().delFavMovie(vodMovie);
                    }
                    if (titleV.getText().toString().equals(getString(R.string.history_jl))){
                        DBMgr.Ins().delHistoryMovie(vodMovie);
                    }
                    movieAdapter.removeMovie(vodMovie);
                }
                ArrayList<VODMovie> selectedMovies = movieAdapter.selectedMovies;
                if (selectedMovies != null) {
                    selectedMovies.clear();
                    movieAdapter.selectedMovies = new ArrayList<>();
                }
            }else {
                // This branch repeats the delete button's single-select logic, so a change to one
                // handler should be made in the other too.
                VODMovie vodMovie = movieAdapter.getItem(movieAdapter.selectedPosition);
                if(vodMovie != null) {
                    if (titleV.getText().toString().equals(getString(R.string.fav_jl))){
                        DBMgr.Ins().delFavMovie(vodMovie);
                    }
                    if (titleV.getText().toString().equals(getString(R.string.history_jl))){
                        DBMgr.Ins().delHistoryMovie(vodMovie);
                    }
                    movieAdapter.removeMovie(vodMovie);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Favourites and history are cleared and fully reloaded on every resume, so the grid
        // reflects the database each time the screen is shown again.
        if (isFavHis){
            movieAdapter.clearDatas();
            VodTaskManager taskManager = VodTaskManager.getInstance();
            // cancel any running favourite/history scan before starting a new one
            if (taskManager.favHistoryTask != null) {
                taskManager.favHistoryTask.release();
                taskManager.favHistoryTask = null;
            }
            if (taskManager.favHistoryFuture != null) {
                taskManager.favHistoryFuture.cancel(true);
                taskManager.favHistoryFuture = null;
            }
            // The new task and its future are kept in VodTaskManager's shared fields so the next
            // resume can release and cancel them. The handler passed in is how its results reach
            // this screen.
            taskManager.favHistoryTask = new VodTaskManager.FavHistoryTask(taskManager, this, vodKind, mHandler);
            taskManager.favHistoryFuture = taskManager.submitTask(taskManager.favHistoryTask);
            // The delete button is made visible here for favourites and history; onResume never
            // does so for other kinds.
            del.setVisibility(View.VISIBLE);

        }else {
            // Kind lists load only when the adapter is empty, so a resume with items already
            // present starts no new load.
            if(movieAdapter.getItemCount() <= 0) {
                VodTaskManager.getInstance().startInitKindMovies(vodKind, this, mHandler, "");
            }
        }
    }

    /**
     * A static nested class that holds the activity in a public field rather than as an inner
     * class. Each callback returns early when that field is null.
     */
    public static final class MoviesHandler extends Handler {
        public MoviesActivity activity;

        public MoviesHandler(MoviesActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void handleMessage(Message msg) {
            if(activity == null) {
                return;
            }
            switch (msg.what) {
                // Only LOAD_MOVIES is handled. It carries a movie list under the load_datas key,
                // which is appended. Other codes and empty bundles are ignored.
                case MSG.LOAD_MOVIES:
                    Bundle bundle = msg.getData();
                    if(bundle != null) {
                        ArrayList<VODMovie> movies = bundle.getParcelableArrayList(activity.getString(R.string.load_datas));
                        // Both the list and the adapter must be present, otherwise the page is
                        // dropped without error.
                        if(movies != null && MoviesActivity.getMovieAdapter(activity) != null) {
                            MoviesActivity.getMovieAdapter(activity).addMovies(movies);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Forwards the position that MRecyclerView reports as focused to the adapter's
     * changeFocusItem, skipping it when the activity or adapter is null.
     */
    public static final class ItemFocusListener implements MRecyclerView.OnItemFocusChangeListener {
        public MoviesActivity activity;

        public ItemFocusListener(MoviesActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemFocusChanged(int focusPosition) {
            if(activity == null) {
                return;
            }
            MovieAdapter2 adapter = MoviesActivity.getMovieAdapter(activity);
            if(adapter != null) {
                adapter.changeFocusItem(focusPosition);
            }
        }
    }

    /**
     * Receives the adapter's item events. The selected position is stored for single-item
     * deletion, scrolling near the end loads the next page, and a click either toggles a checkbox
     * or opens details.
     */
    public static final class MovieItemListener implements ItemEventListener {
        public MoviesActivity activity;

        public MovieItemListener(MoviesActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemSelected(int position) {
            if(activity == null) {
                return ;
            }

            // Overwritten on every selection, so the delete button and DEL key act on the item
            // selected most recently.
            MoviesActivity.getMovieAdapter(activity).selectedPosition = position;
        }

        @Override
        public final void onScrolledNearEnd(int position, final int keyCode) {
            if(activity == null) {
                return ;
            }

            VodTaskManager vodTaskManager = VodTaskManager.getInstance();
            // Paging applies only to kind lists, never to favourites or history. It fires only
            // on DOWN, when the item count minus position is at most 40 (100 and 65 give 35, so it
            // fires), and both scans report done, so no second scan overlaps a running one.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !getTitleView(activity).getText().toString().equals(activity.getString(R.string.fav_jl))
                    && !getTitleView(activity).getText().toString().equals(activity.getString(R.string.history_jl))
                    && getMovieAdapter(activity).getItemCount()-position <= 40 && vodTaskManager.isScanMoviesDone() && vodTaskManager.isScanServerDone()){
                // The what code must match the only case MoviesHandler handles, or loaded pages
                // are dropped.
                vodTaskManager.startScanMovies(getVodKind(activity), activity, false, false, getHandler(activity), MSG.LOAD_MOVIES, "");
            }
        }
        @Override
        public final void onItemClick(View convertView, int pos) {
            if(activity == null) {
                return ;
            }
            // In multi-select a click toggles membership in selectedMovies and the checkbox
            // together, so the list and the boxes stay in step. A checked item is removed and
            // unchecked, and an unchecked one is added and checked.
            if( getMovieAdapter(activity).multiSelect){

                VODMovie selMovie = getMovieAdapter(activity).getItem(pos);
                MovieAdapter2 adapter = getMovieAdapter(activity);
                // findViewHolderForAdapterPosition returns null when the item has no laid-out
                // holder, and then the click changes neither the selection nor a checkbox.
                adapter.clickedHolder = (MovieAdapter2.MovieViewHolder) adapter.recyclerView.findViewHolderForAdapterPosition(pos);
                if (adapter.clickedHolder!=null){
                    if(adapter.clickedHolder.checkBox.isChecked()){
                        adapter.selectedMovies.remove(selMovie);
                        adapter.clickedHolder.checkBox.setChecked(false);
                    }else {
                        adapter.selectedMovies.add(selMovie);
                        adapter.clickedHolder.checkBox.setChecked(true);
                    }
                }
            }else {
                // Outside multi-select the clicked movie is parcelled under the load_datas key and
                // DetailActivity is started with it.
                VODMovie selMovie = getMovieAdapter(activity).getItem(pos);
                Bundle data = new Bundle();
                data.putParcelable(activity.getString(R.string.load_datas), selMovie);
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtras(data);
                activity.startActivity(intent);
            }

        }

    }

    /**
     * Static accessors through which the nested handler and listeners read the activity's fields.
     * They do not check the activity for null, so each caller checks first.
     */
    public static TextView getTitleView(MoviesActivity activity) { return  activity.titleV; }
    public static VODKind getVodKind(MoviesActivity activity) { return  activity.vodKind; }
    public static MoviesHandler getHandler(MoviesActivity activity) { return activity.mHandler; }
    public static MovieAdapter2 getMovieAdapter(MoviesActivity activity) { return activity.movieAdapter; }

}
