/*
 * Shows one movie's detail page inside DetailActivity: title and metadata text, play, favorite and
 * fullscreen cards, a juji grid with one item per play URL, a row of juji category titles, and a
 * row of related movies. onCreate builds the handler, the listeners and both juji adapters.
 * onCreateView binds them to the inflated layout once, fills the text, and starts a related-movie
 * request whose result returns to DetailHandler as LOAD_MOVIES. The nested listeners hold a
 * fragment reference that execExDestroy clears, and most of their methods return early once it is
 * null. D-pad moves between sections by blocking focus in the section being left and posting a
 * focus task that reopens the section being entered, in the order action cards, juji items,
 * category titles, related row.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.data.db.cls.DBMgr;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.dream.hqyc.R;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.zalvetor.DetailActivity;
import com.views.MRecyclerView;

import meltanex.VodTaskManager;
import listeners.ItemEventListener;
import tasks.DeferredTask;
import adapters.JujiCategoryAdapter;
import adapters.JujiAdapter;
import adapters.MovieAdapter2;
import base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import utils.EXUtils;
import utils.FragmentObserver;
import utils.MSG;

/**
 * The nested listeners and the focus tasks in this package read these public fields directly.
 * Views stay null until onCreateView runs, and the handler, listeners and adapters exist only
 * between onCreate and execExDestroy.
 */
public final class DetailFragment extends BaseFragment {

    public static final String TAG = DetailFragment.class.getSimpleName();
    /**
     * movie carries the play position, which the juji click handler writes back before passing the
     * movie to the activity; -1 means no position has been set.
     */
    public VODMovie movie;
    public VODMovieDetail movieDetail;
    /**
     * Local favorite state: it starts from movie.getIsFav() and afterwards changes only when the
     * fav card is clicked, which also writes the change to dbMgr.
     */
    public boolean favorite;
    public DetailHandler handler;
    public TextView titleView, yearView, directorView, areaView, langView, actorView, overviewView, favTextView;
    public ImageView favImageView;
    public MRecyclerView movieRow, jujiItemList, jujiCategoryList;
    public MovieAdapter2 movieAdapter;
    public DetailClickListener clickListener;
    public DetailKeyListener keyListener;
    public VodTaskManager loader;
    public CardView playCard, favCard, fullscreenCard;
    public ConsecutiveScrollerLayout scrollerLayout;
    public LinearLayout opRoot, jujiRoot;
    public FrameLayout jujiItemRoot, jujiCategoryRoot;
    public ViewGroup rootView;
    public Space endSpace, startSpace;
    public DetailActivity activity;
    public DBMgr dbMgr;
    /**
     * The action card clicked last; DetailClickListener keeps only this one view in the selected
     * state.
     */
    public View focusedView;
    public CategoryListener categoryListener;
    public JujiItemListener jujiListener;
    public JujiCategoryAdapter categoryAdapter;
    public JujiAdapter jujiAdapter;

    public DetailFragment(VODMovie movie, VODMovieDetail movieDetail) {
        super();
        this.movie = movie;
        this.movieDetail = movieDetail;
        // movie must not be null, because its favorite flag is read here.
        this.favorite = movie.getIsFav();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        MLog.d(TAG, "onCreateView " + rootView);
        if (rootView == null) {
            activity = (DetailActivity) getActivity();
            rootView = (ViewGroup) inflater.inflate(R.layout.detail_page, container, false);
            titleView = rootView.findViewById(R.id.details_main_title);
            yearView = rootView.findViewById(R.id.details_year);
            directorView = rootView.findViewById(R.id.details_dy);
            areaView = rootView.findViewById(R.id.details_dq);
            langView = rootView.findViewById(R.id.details_lang);
            actorView = rootView.findViewById(R.id.details_yy);
            overviewView = rootView.findViewById(R.id.details_overview_text);
            playCard = rootView.findViewById(R.id.details_op_play);
            favCard = rootView.findViewById(R.id.details_op_fav);
            fullscreenCard = rootView.findViewById(R.id.details_op_fulls);
            opRoot = rootView.findViewById(R.id.details_op_root);
            movieRow = rootView.findViewById(R.id.detail_movies_rv);
            scrollerLayout = rootView.findViewById(R.id.scrollerLayout);
            endSpace = rootView.findViewById(R.id.detail_end_v);
            startSpace = rootView.findViewById(R.id.detail_start_v);
            favImageView = rootView.findViewById(R.id.detail_op_fav_img);
            favTextView = rootView.findViewById(R.id.detail_op_fav_text);
            jujiItemList = rootView.findViewById(R.id.detail_juji_item_rv);
            jujiCategoryList = rootView.findViewById(R.id.detail_juji_category_rv);
            jujiRoot = rootView.findViewById(R.id.details_juji_root_v);
            jujiItemRoot = rootView.findViewById(R.id.detail_juji_item_root_v);
            jujiCategoryRoot = rootView.findViewById(R.id.detail_juji_category_root_v);
            // Label and icon follow the favorite flag: true shows the unfav text with the faved
            // icon, and false shows the fav text with the plain icon.
            favTextView.setText(getString(favorite ? R.string.unfav : R.string.fav));
            favImageView.setImageResource(favorite ? R.drawable.faved_icon : R.drawable.fav_icon);
            movieRow.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Related movies go into a horizontal row, and MovieRowListener receives its key,
            // selection and click events.
            movieRow.setAdapter(movieAdapter = new MovieAdapter2(movieRow, 1, false));
            movieAdapter.addRvItemListener(new MovieRowListener(this));
            jujiCategoryList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            // categoryAdapter and jujiAdapter are created in onCreate; if they are still null here,
            // the lists get no adapter.
            jujiCategoryList.setAdapter(categoryAdapter);
            jujiItemList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            jujiItemList.setAdapter(jujiAdapter);
            // All three action cards share one click listener and one key listener, which tell the
            // cards apart by view id.
            playCard.setOnClickListener(clickListener);
            favCard.setOnClickListener(clickListener);
            fullscreenCard.setOnClickListener(clickListener);
            playCard.setOnKeyListener(keyListener);
            favCard.setOnKeyListener(keyListener);
            fullscreenCard.setOnKeyListener(keyListener);
            if (movieDetail != null) {
                titleView.setText(movieDetail.getTitle());
                yearView.setText(movieDetail.getYear() + "\u3000" + movieDetail.getDuration());
                areaView.setText(getString(R.string.detail_dq_fmt, movieDetail.getArea()));
                langView.setText(getString(R.string.detail_lang_fmt, movieDetail.getLanguage()));
                // A null or empty director or actor falls back to the_unknown text inside the same
                // format string.
                directorView.setText(getString(R.string.detail_dy_fmt, (TextUtils.isEmpty(movieDetail.getDirector()) ? getString(R.string.the_unknown) : movieDetail.getDirector())));
                actorView.setText(getString(R.string.detail_yy_fmt, (TextUtils.isEmpty(movieDetail.getActor()) ? getString(R.string.the_unknown) : movieDetail.getActor())));
                overviewView.setText(movieDetail.getContent());
                // An empty overview hides its text view instead of leaving a blank block.
                if (TextUtils.isEmpty(movieDetail.getContent())) {
                    overviewView.setVisibility(View.GONE);
                }
                playCard.post(new DeferredTask(this, 4));
                // The juji block appears only when there is more than one play URL.
                if (movieDetail.getPlayUrlNum() > 1) {
                    jujiRoot.setVisibility(View.VISIBLE);
                    final int currentPos = movie.getPlayPos();
                    // Items are paged ten per category title, so play position 23 gives category
                    // 2. Position -1 (nothing played) gives -1, so no title is checked.
                    final int mCategoryId = currentPos == -1 ? -1 : (currentPos / 10);
                    categoryAdapter.setCheckedIndex(mCategoryId);
                    // No title counts as selected yet, so a later click on any title, including
                    // the first, passes the repeat check in CategoryListener.onItemClick.
                    categoryAdapter.setSelectedIndex(-1);
                    final JujiCategoryAdapter categories = categoryAdapter;
                    final List<String> pageTitles = movieDetail.getPageTitles();
                    // The old titles list is emptied and dropped, and both cached holders are
                    // cleared before the new titles go in, so the adapter keeps no holder
                    // references from an earlier fill.
                    if (categories.pageTitles != null) {
                        categories.pageTitles.clear();
                        categories.pageTitles = null;
                    }
                    categories.selectedHolder = null;
                    categories.checkedHolder = null;
                    categories.pageTitles = pageTitles;
                    // itemCount follows the list size and is 0 when the detail has no page titles.
                    categories.itemCount = pageTitles == null ? 0 : pageTitles.size();
                    categories.notifyDataSetChanged();
                    if (categoryListener != null) { // manually load juji items
                        // Filling the juji adapter goes through the same path a title selection
                        // uses. With play position -1 this picks category 0, which is items 0 to
                        // 9, or fewer when there are fewer URLs.
                        categoryListener.onItemSelected(Math.max(mCategoryId, 0));
                    }
                } else { // hide juji grid if only one url
                    jujiRoot.setVisibility(View.GONE);
                }
            }
            if (movie != null) { // request related movie list
                final VodTaskManager manager = loader;
                final Context context = getContext();
                // manager is shared, so randomMoviesFuture may belong to another detail page. It is
                // cancelled so that only this movie's result reaches handler as LOAD_MOVIES.
                if (manager.randomMoviesFuture != null) {
                    manager.randomMoviesFuture.cancel(true);
                    manager.randomMoviesFuture = null;
                }
                // RandomMoviesTask gets this fragment's handler, so the related list arrives as a
                // message on it. The future is kept on the manager so that the next request can
                // cancel it.
                manager.randomMoviesFuture = manager.submitTask(new VodTaskManager.RandomMoviesTask(manager, context, movie, handler));
            }
        }
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        MLog.d(BaseFragment.TAG, "onViewCreated");
        MLog.d(TAG, "onViewCreated");
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public final void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        MLog.d(TAG, "onDestroyView");
    }

    @Override
    public final void execExDestroy() {
        super.execExDestroy();
        MLog.d(TAG, "execExDestroy");
        FragmentObserver.Ins().unRegFragment(this);
        if (handler != null) {
            // A null token removes every queued message and callback on this handler, including a
            // pending LOAD_MOVIES.
            handler.removeCallbacksAndMessages(null);
            handler.fragment = null;
            handler = null;
        }
        if (clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.fragment = null;
            keyListener = null;
        }
        if (categoryAdapter != null) {
            // Each adapter is unregistered with the same listener instance that onCreate added,
            // which is why the listeners are nulled only further below.
            categoryAdapter.delRvItemListener(categoryListener);
            final JujiCategoryAdapter categories = categoryAdapter;
            if (categories.pageTitles != null) {
                categories.pageTitles.clear();
                categories.pageTitles = null;
            }
            categories.recyclerView = null;
            if (categories.items != null) {
                categories.items.clear();
                categories.items = null;
            }
            categoryAdapter = null;
        }
        if (jujiAdapter != null) {
            jujiAdapter.delRvItemListener(jujiListener);
            final JujiAdapter juji = jujiAdapter;
            juji.recyclerView = null;
            if (juji.items != null) {
                juji.items.clear();
                juji.items = null;
            }
            jujiAdapter = null;
        }
        if (categoryListener != null) {
            categoryListener.fragment = null;
            categoryListener = null;
        }
        if (jujiListener != null) {
            jujiListener.fragment = null;
            jujiListener = null;
        }
    }

    @Override
    public final void execExStop() {
        // loader was taken from VodTaskManager.getInstance() in onCreate; cancelNetSpeed runs on
        // every stop, not only at destroy.
        super.execExStop();
        MLog.d(TAG, "execExStop");
        VodTaskManager.getInstance().cancelNetSpeed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        // Listeners are created before the adapters so they can be registered right away.
        // onCreateView binds these adapters to the lists, so they must exist before it runs.
        handler = new DetailHandler(this);
        clickListener = new DetailClickListener(this);
        keyListener = new DetailKeyListener(this);
        categoryListener = new CategoryListener(this);
        jujiListener = new JujiItemListener(this);
        HostUtil.Ins();
        loader = VodTaskManager.getInstance();
        categoryAdapter = new JujiCategoryAdapter(getContext());
        jujiAdapter = new JujiAdapter(getContext());
        categoryAdapter.addRvItemListener(categoryListener);
        jujiAdapter.addRvItemListener(jujiListener);
        dbMgr = DBMgr.Ins();
    }

    /**
     * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
     * runs onCreate. Messages that arrive after execExDestroy find fragment null and are dropped.
     */
    public static final class DetailHandler extends Handler {

        public DetailFragment fragment;

        public DetailHandler(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragment == null) {
                return;
            }
            if (msg.what == MSG.LOAD_MOVIES) { // related movie list loaded
                Bundle bd = msg.getData();
                if (bd != null) {
                    // Uses the same load_datas string key that MovieRowListener.onItemClick uses
                    // to hand a movie to a new DetailActivity. A missing list, or an adapter not
                    // yet created, leaves the row unchanged.
                    ArrayList<VODMovie> vodMovies = bd.getParcelableArrayList(fragment.getString(R.string.load_datas));
                    if (vodMovies != null && fragment.movieAdapter != null) {
                        fragment.movieAdapter.setDatas(vodMovies);
                    }
                }
            }
        }
    }

    /**
     * Handles events from the related-movie row. It is created in onCreateView and reachable only
     * through movieAdapter.
     */
    public static final class MovieRowListener implements ItemEventListener {

        public DetailFragment fragment;

        public MovieRowListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemKey(final int position, int dir) {
            if (fragment == null) {
                return;
            }
            // Up leaves the row for the juji category titles (mode 0) when the juji block is
            // showing, and for the play card (mode 1) otherwise. Other directions are left to
            // default handling.
            if (dir == KeyEvent.KEYCODE_DPAD_UP) {
                if (fragment.jujiRoot.isShown()) {
                    EXUtils.focusV(fragment.movieRow, false, false);
                    fragment.movieRow.post(new MovieRowFocusTask(this, 0));
                } else {
                    EXUtils.focusV(fragment.movieRow, false, false);
                    fragment.movieRow.post(new MovieRowFocusTask(this, 1));
                }
            }
        }

        @Override
        public void onItemSelected(final int position) {
            if (fragment == null) {
                return;
            }
            // Recorded so that KeyFocusTask can refocus the same movie when focus comes back down
            // to the row.
            fragment.movieAdapter.selectedPosition = position;
        }

        @Override
        public void onItemClick(View view, final int position) {
            if (fragment == null) {
                return;
            }
            // Playback stops before another DetailActivity opens for the clicked movie, which is
            // passed in the bundle under the load_datas key.
            fragment.activity.stopPlay();
            VODMovie vodMovie = fragment.movieAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable(fragment.getString(R.string.load_datas), vodMovie);
            Intent intent = new Intent(fragment.getActivity(), DetailActivity.class);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        }
    }

    /**
     * Handles events from the row of juji category titles, where each title stands for ten juji
     * items.
     */
    public static final class CategoryListener implements ItemEventListener {

        public DetailFragment fragment;

        public CategoryListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemKey(int position, int dir) {
            if (fragment == null) {
                return;
            }
            final int mx = fragment.categoryAdapter.itemCount;
            // Up moves focus to the juji items. The category container stays blocked until a task
            // enters it again: MovieRowFocusTask or JujiCategoryFocusTask, both in mode 0.
            if (dir == KeyEvent.KEYCODE_DPAD_UP) {
                EXUtils.focusV(fragment.jujiCategoryRoot, false, false);
                EXUtils.focusV(fragment.jujiCategoryList, false, false);
                fragment.jujiCategoryRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                fragment.jujiCategoryList.post(new JujiFocusTask(this));
            } else if (dir == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down only acts when the related row has movies; otherwise focus stays on the titles.
                if (fragment.movieAdapter.getItemCount() > 0) {
                    EXUtils.focusV(fragment.jujiCategoryRoot, false, false);
                    EXUtils.focusV(fragment.jujiCategoryList, false, false);
                    fragment.jujiCategoryRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    fragment.jujiCategoryList.post(new DeferredTask(this, 5));
                }
            }

        }

        @Override
        public void onItemClick(View view, int position) {
            DetailFragment f = fragment;
            // Clicking the already selected title does nothing. Any other title shows its own
            // range of items.
            if (position != f.categoryAdapter.selectedIndex) {
                f.categoryAdapter.setSelectedIndex(position);
                final int playPos = f.movie.getPlayPos();
                // For example, title 2 with 25 play URLs gives the range 20 to 25. Play position
                // 23 lies inside it, so 23 is passed as selected; play position 7 would pass -1.
                final int i = position * 10;
                int max = i + 10;
                int platUrlSz = f.movieDetail.getPlayUrlNum();
                if (max > platUrlSz) {
                    max = platUrlSz;
                }
                int selPos = playPos >= i && playPos < max ? playPos : -1;
                f.jujiAdapter.setRange(i, max, selPos);
            }
        }

        @Override
        public void onItemSelected(int position) {
            // Unlike onItemClick, this applies the range even when the position is already
            // selected, which is why onCreateView calls it to fill the first page.
            DetailFragment f = fragment;
            if (f == null) {
                return;
            }
            f.categoryAdapter.setSelectedIndex(position);
            final int playPos = f.movie.getPlayPos();
            position *= 10;
            int max = position + 10;
            int urlSz = f.movieDetail.getPlayUrlNum();
            if (max > urlSz) {
                max = urlSz;
            }
            int selPos = playPos >= position && playPos < max ? playPos : -1;
            f.jujiAdapter.setRange(position, max, selPos);
        }
    }

    /**
     * Handles events from the juji item list, which shows one page of at most ten play URLs
     * starting at jujiAdapter.startPos.
     */
    public static final class JujiItemListener implements ItemEventListener {

        public DetailFragment fragment;

        public JujiItemListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemKey(int position, int dir) {
            if (fragment == null) {
                return;
            }
            // Up goes to the action cards (mode 1) and Down to the category titles (mode 0). The
            // item container stays blocked until JujiFocusTask or KeyFocusTask mode 0 reopens it.
            if (dir == KeyEvent.KEYCODE_DPAD_UP) {
                EXUtils.focusV(fragment.jujiItemRoot, false, false);
                EXUtils.focusV(fragment.jujiItemList, false, false);
                fragment.jujiItemRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                fragment.jujiItemList.post(new JujiCategoryFocusTask(this, 1));
            } else if (dir == KeyEvent.KEYCODE_DPAD_DOWN) {
                EXUtils.focusV(fragment.jujiItemRoot, false, false);
                EXUtils.focusV(fragment.jujiItemList, false, false);
                fragment.jujiItemRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                fragment.jujiItemList.post(new JujiCategoryFocusTask(this, 0));
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            DetailFragment f = fragment;
            if (f == null) {
                return;
            }
            final int curUrlPos = f.jujiAdapter.startPos + position;// in case of multi pages
            int currentPos = f.movie.getPlayPos();
            // Clicking the item that is already playing skips the update and the play message, and
            // only hides the detail page below.
            if (curUrlPos != currentPos) {
                // For example, startPos 20 and position 3 give play position 23, which falls in
                // category 2.
                int category = curUrlPos / 10;
                f.movie.setPlayPos(curUrlPos);
                final JujiCategoryAdapter categories = f.categoryAdapter;
                // The checked title moves only when the new item belongs to a different page than
                // the current checkedIndex.
                if (categories.checkedIndex != category) {
                    final JujiCategoryAdapter.TitleHolder checkedTitle = categories.checkedHolder;
                    if (checkedTitle != null) {
                        checkedTitle.setChecked(categories, false);
                    }
                    f.categoryAdapter.setCheckedIndex(category);
                }

                final JujiAdapter juji = f.jujiAdapter;
                final JujiAdapter.DefaultHolder checkedItem = juji.checkedHolder;
                if (checkedItem != null) {
                    // The previously checked item holder, if any, is unchecked before the new one
                    // is looked up.
                    checkedItem.setChecked(juji, false);
                }
                f.jujiAdapter.playPos = curUrlPos;
                // The holder is found by the slot within the page, curUrlPos % 10, so 23 gives 3.
                // If that slot is not laid out, checkedHolder becomes null and nothing is marked
                // checked here.
                if (curUrlPos >= f.jujiAdapter.startPos && curUrlPos < f.jujiAdapter.endPos) {
                    JujiAdapter.DefaultHolder jujiItemHolder = (JujiAdapter.DefaultHolder)
                            f.jujiAdapter.recyclerView.findViewHolderForAdapterPosition(curUrlPos % 10);
                    f.jujiAdapter.checkedHolder = jujiItemHolder;
                    if (jujiItemHolder != null) {
                        jujiItemHolder.setChecked(f.jujiAdapter, true);
                    }
                }
                // The activity gets the updated movie before SCAN_PLAY_URL is sent.
                f.activity.setVodMovie(f.movie);
                Utils.sendMsg(f.activity.mHandler, MSG.SCAN_PLAY_URL);
            }
            // The detail page is hidden in both cases, whether or not the play position changed.
            f.activity.hideDetailFragment();
        }

    }

    /**
     * Handles clicks on the play, favorite and fullscreen cards, and tracks which card is
     * selected.
     */
    public static final class DetailClickListener implements View.OnClickListener {

        public DetailFragment fragment;

        public DetailClickListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            if (fragment == null) {
                return;
            }
            // This is compared before the switch, so clicking the same card twice leaves the
            // selection as it is.
            boolean focusStateChanged = fragment.focusedView != view;
            final int viewId = view.getId();
            switch (viewId) {
                case R.id.details_op_play://hide detail to show play view
                    fragment.activity.hideDetailFragment();
                    // Nothing restarts if already playing. When not prepared, SCAN_PLAY_URL is sent
                    // instead, the same message used after an episode change.
                    if (!fragment.activity.isPlaying()) {
                        if (fragment.activity.isParpared()) {
                            fragment.activity.startPlay();
                        } else {
                            Utils.sendMsg(fragment.activity.mHandler, MSG.SCAN_PLAY_URL);
                        }
                    }
                    break;
                case R.id.details_op_fav:
                    if (fragment.movieDetail != null) {
                        // Without a movieDetail the fav card does nothing. Otherwise the flag
                        // flips first, then the label, icon and database follow the new value:
                        // becoming a favorite inserts the movie, and the reverse deletes it.
                        fragment.favorite = !fragment.favorite;
                        fragment.favTextView.setText(fragment.getString(fragment.favorite ? R.string.unfav : R.string.fav));
                        fragment.favImageView.setImageResource(fragment.favorite ? R.drawable.faved_icon : R.drawable.fav_icon);
                        if (fragment.favorite) {
                            fragment.dbMgr.insertFavMovie(fragment.movie);
                        } else {
                            fragment.dbMgr.delFavMovie(fragment.movie);
                        }
                    }
                    break;
                case R.id.details_op_fulls://hide detail to show play view
                    fragment.activity.hideDetailFragment();
                    break;
            }
            // For example, after play and then fav are clicked, play is deselected and loses
            // focus, and fav becomes the selected view.
            if (focusStateChanged && fragment.focusedView != null) {//in case of unnecessary calls
                fragment.focusedView.setSelected(false);
                fragment.focusedView.clearFocus();
            }
            if (focusStateChanged) {
                fragment.focusedView = view;
                fragment.focusedView.setSelected(true);
            }
        }
    }

    /**
     * Handles D-pad keys on the three action cards.
     */
    public static final class DetailKeyListener implements View.OnKeyListener {

        public DetailFragment fragment;

        public DetailKeyListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onKey(View view, final int keyCode, KeyEvent event) {
            // Every action other than key-up is handled; key-up is passed on unconsumed.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            if (fragment == null) {
                return false;
            }
            final int viewId = view.getId();
            // Down from any action card goes to the juji items when shown, else to the related row
            // if it has movies, else default handling.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (viewId == R.id.details_op_play || viewId == R.id.details_op_fulls || viewId == R.id.details_op_fav) {
                    final DetailFragment f = fragment;
                    if (f.jujiRoot.isShown()) {
                        EXUtils.focusV(f.opRoot, false, false);
                        f.opRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        // In both branches opRoot stays blocked until the default mode of
                        // JujiCategoryFocusTask or MovieRowFocusTask reopens it. The Down event
                        // itself is still returned unconsumed.
                        f.opRoot.post(new KeyFocusTask(this, 0));
                    } else {
                        if (f.movieAdapter.getItemCount() > 0) {
                            EXUtils.focusV(f.opRoot, false, false);
                            f.opRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            f.opRoot.post(new KeyFocusTask(this, 1));
                        }
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                final DetailFragment f = fragment;
                // Right from the fav card jumps to the play card and consumes the event. Right on
                // the other cards falls through to default handling.
                if (viewId == R.id.details_op_fav) {
                    EXUtils.focusV(f.playCard, true, true);
                    return true;
                }
            }
            return false;
        }
    }
}
