/*
 * Runs a home screen with a horizontal row of movie kinds, a horizontal row of up to ten movies, a
 * header showing the selected movie's title, year, overview and background image, and a rows panel
 * that can be opened below. The item listeners react to clicks, D-pad keys and selection changes
 * by starting loads through VodTaskManager, passing mainHandler along. MainHandler fills the
 * adapters and header views from the Bundles of the messages it receives. Focus moves between the
 * rows by toggling descendant focusability on kindRoot and movieRoot and posting focus work onto
 * the lists. onCreate must run before onCreateView, and onDestroy detaches the click listener, the
 * key listener and the handler from the fragment.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.KindAdapter;
import adapter.KindAdapterTask;
import adapter.MovieAdapter;
import callbacks.FocusLeaveCallback;
import listeners.ItemEventListener;
import base.BaseFragment;

import com.bumptech.glide.Glide;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.dream.hqyc.R;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.zalvetor.DetailActivity;

import meltanex.VodTaskManager;

import java.util.ArrayList;
import java.util.List;

import tasks.DeferredTask;
import utils.EXUtils;
import utils.MSG;

/**
 * Home screen with a horizontal kind row above a horizontal movie row. Whichever root (kindRoot or
 * movieRoot) has FOCUS_AFTER_DESCENDANTS marks the row that owns focus. onResume() and handleBack both
 * branch on that state.
 */
public class MainFragment extends BaseFragment {

    private static final String TAG = "MainFragment";

    public View rootView;
    public MainHandler mainHandler;
    public FrameLayout kindRoot;   // 影片分类列表根布局
    public FrameLayout fragmentRoot; // main view root
    public RelativeLayout movieRoot;// 影片列表根布局
    public RecyclerView kindList;   // 影片分类列表

    public ImageView showRowsBtn; // 显示复杂列表按钮

    public KindAdapter kindAdapter; // 影片分类Adapter
    public KindListener kindListener;

    public RecyclerView movieList;   // 影片列表

    public TextView titleView;
    public TextView yearView;
    public TextView overviewView;
    public ImageView backgroundImage;

    public FrameLayout movieFragmentContainer;   // 影片列表Fragment容器
    public MovieAdapter movieAdapter; // 影片列表Adapter
    public MovieListener movieListener;


    /**
     * Rebuilt whenever the current kind changes, rebuilt again on every showDetail call, and set
     * back to null by hideDetail.
     */
    public VodRowsFragment detailFragment;

    /**
     * Compared by reference in KindListener.onItemClick, so clicking the kind that is already
     * loaded does not load it again.
     */
    public VODKind currentKind;

    public ShowRowsClickListener showRowsListener;
    public MainKeyListener keyListener;

    /**
     * Assigned from VodTaskManager.getInstance() in onCreate; MovieListener and MainHandler call
     * getInstance() directly instead of using this field.
     */
    public VodTaskManager movieLoader;
    public FocusLeaveCallback focusLeaveCallback; // 焦点离开回调
    public HostUtil hostUtil;
    public String imageUrl;


    /**
     * Each view and adapter is built only while still null, so repeated calls return the same
     * rootView and keep adapter state. Relies on onCreate having already created kindListener
     * and movieListener.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        final FragmentActivity parentActivity = getActivity();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_fragment, container, false);
        }

        if (kindRoot == null) {
            kindRoot = rootView.findViewById(R.id.main_kind_l_root);
        }

        if (fragmentRoot == null) {
            fragmentRoot = rootView.findViewById(R.id.main_fragment_root_v);
        }

        if (kindList == null) {
            kindList = rootView.findViewById(R.id.main_kind_l_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity, RecyclerView.HORIZONTAL, false);
            kindList.setLayoutManager(layoutManager);
        }

        if (showRowsBtn == null) {
            showRowsBtn = rootView.findViewById(R.id.show_rows_btn);
        }

        if (kindAdapter == null) {
            kindAdapter = new KindAdapter(kindList);
            kindList.setAdapter(kindAdapter);
            kindAdapter.addRvItemListener(kindListener);
        }

        if (movieRoot == null) {
            movieRoot = rootView.findViewById(R.id.main_movie_root);
        }

        if (movieList == null) {
            movieList = rootView.findViewById(R.id.main_movie_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity, RecyclerView.HORIZONTAL, false);
            movieList.setLayoutManager(layoutManager);
        }

        if (backgroundImage == null) {
            backgroundImage = rootView.findViewById(R.id.vod_bg);
        }

        if (titleView == null) {
            titleView = rootView.findViewById(R.id.main_title);
        }

        if (yearView == null) {
            yearView = rootView.findViewById(R.id.main_year);
        }

        if (overviewView == null) {
            overviewView = rootView.findViewById(R.id.main_overview_text);
        }

        if (movieFragmentContainer == null) {
            movieFragmentContainer = rootView.findViewById(R.id.main_movie_fragment);
        }

        if (movieAdapter == null) {
            movieAdapter = new MovieAdapter(movieList);
            movieList.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(movieListener);
        }

        if (showRowsListener == null) {
            showRowsListener = new ShowRowsClickListener(this);
        }

        if (keyListener == null) {
            keyListener = new MainKeyListener(this);
        }

        // Set on every call, outside the null checks, so the button gets its click listener even
        // when it was found on an earlier call.
        showRowsBtn.setOnClickListener(showRowsListener);

        return rootView;
    }


    /**
     * Handles the kind row. A click selects a kind and starts loading its movies, DPAD_DOWN hands
     * focus to the movie row, and DPAD_LEFT from the first kind opens the nav menu. The fragment
     * back-reference is checked for null at every entry point.
     */
    public static final class KindListener implements ItemEventListener {

        public MainFragment fragment;

        public KindListener(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(View view, int index) {
            if (fragment == null) return;
            // 加载影片并显示到影片列表
            fragment.kindAdapter.selectedIndex = index;

            // An index outside the list, or a null kinds list, makes get throw; kind then stays
            // null and the click only records selectedIndex.
            VODKind kind = null;
            try {
                kind = fragment.kindAdapter.kinds.get(index);
            } catch (Exception e) {
                // no need log
            }
            // Reference check: right after LOAD_PKINDS has set currentKind to kinds.get(0),
            // clicking index 0 matches it and skips the reload, while clicking index 1 starts a
            // new load.
            if (kind != null && fragment.currentKind != kind) {
                // 初始化当前分类影片
                fragment.movieLoader.startInitMovies(kind, fragment.getActivity(), fragment.mainHandler, 200);
                fragment.currentKind = kind;
                // reset show detail fragment
                fragment.detailFragment = new VodRowsFragment(fragment.currentKind, fragment.focusLeaveCallback, fragment);
            }
        }

        @Override
        public final void onItemKey(int movementMethod, int keyDirection) {
            if (fragment == null) return;
            MLog.d(TAG, String.format("PKind onItemSelected %d", fragment.kindAdapter.selectedIndex));

            if (keyDirection == KeyEvent.KEYCODE_DPAD_DOWN) {
                // With no movies loaded the key is ignored, so focus never moves into an empty
                // row.
                if (fragment.movieAdapter == null || fragment.movieAdapter.count <= 0) return;

                // The kind row drops focus first and its root then blocks descendants, so no kind
                // item can take focus back while the movie row claims it.
                EXUtils.focusV(fragment.kindRoot, false, false);
                EXUtils.focusV(fragment.kindList, false, false);
                fragment.kindRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                // Posted instead of run directly, so the movie row is focused on a later pass of
                // the main message queue, after these focus changes have been applied.
                fragment.kindList.post(new FocusMovieListRunnable(this));
            } else if (keyDirection == KeyEvent.KEYCODE_DPAD_LEFT) {
                // DPAD_LEFT leaves to the nav only from the first kind.
                if (fragment.kindAdapter.selectedIndex == 0) {
                    if (fragment.focusLeaveCallback == null) return;
                    fragment.focusLeaveCallback.openNavMenu();
                }
            }
        }

        @Override
        public final void onItemSelected(int index) {
            if (fragment == null) return;
            // Selection only records the index; movies load on click, not on selection.
            fragment.kindAdapter.selectedIndex = index;
        }

    }

    /**
     * Handles the movie row. A click opens DetailActivity with the movie, a selection loads that
     * movie's detail into the header, and keys move focus left to the nav menu, up to the kind row
     * or down into the rows panel.
     */
    public static final class MovieListener implements ItemEventListener {

        public MainFragment fragment;

        public MovieListener(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(View view, int index) {
            if (fragment == null) return;
            VODMovie movie = null;
            try {
                // An index outside the list leaves movie null.
                movie = fragment.movieAdapter.movies.get(index);
            } catch (Exception e) {
                // NO need log
            }
            Bundle bundle = new Bundle();
            // The key is the load_datas string resource, the same key MainHandler reads from its
            // message Bundles.
            bundle.putParcelable(fragment.getString(R.string.load_datas), movie);
            movie.toString();
            // 打开影片详情页
            Intent intent = new Intent(fragment.getActivity(), DetailActivity.class);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        }

        @Override
        public final void onItemKey(int movementMethod, int keyDirection) {
            if (fragment == null) return;

            // LEFT leaves to the nav only from the first movie. At any other focusIndex the key
            // falls through to the branches below, none of which matches LEFT, so nothing happens.
            if (keyDirection == KeyEvent.KEYCODE_DPAD_LEFT && fragment.movieAdapter.focusIndex == 0) {
                if (fragment.focusLeaveCallback == null) return;
                fragment.focusLeaveCallback.openNavMenu();
            } else if (keyDirection == KeyEvent.KEYCODE_DPAD_UP) {
                // Mirror of the kind row's DPAD_DOWN: if kinds exist, the movie root blocks
                // descendants and the move back up finishes in a DeferredTask posted on the movie
                // list.
                if (fragment.kindAdapter == null || fragment.kindAdapter.count <= 0) return;

                EXUtils.focusV(fragment.movieRoot, false, false);
                EXUtils.focusV(fragment.movieList, false, false);
                fragment.movieRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);


                fragment.movieList.post(new DeferredTask(this, 6));
            } else if (keyDirection == KeyEvent.KEYCODE_DPAD_DOWN) {
                // DPAD_DOWN opens the rows panel whichever movie is focused.
                fragment.showDetail(); // show detail fragment
            }
        }

        /**
         * Every selection change starts a detail request, and the handler's LOAD_MOVIE_DETAIL case
         * is what refreshes the header. The focusIndex stored here is the item that
         * FocusMovieListRunnable and hideDetail refocus and that the LEFT check in onItemKey
         * tests.
         */
        @Override
        public final void onItemSelected(int index) {
            if (fragment == null) return;
            VODMovie movie = null;
            try {
                movie = fragment.movieAdapter.movies.get(index);
            } catch (Exception e) {
                // NO need log
            }
            if (movie != null) {
                // 异步执行movie detail任务
                VodTaskManager.getInstance().startMovieDetail(fragment.getContext(), movie, fragment.mainHandler);
            }
            // 更新当前移动焦点
            fragment.movieAdapter.focusIndex = index;
        }
    }

    /**
     * Opens the rows panel only for clicks on show_rows_btn. onDestroy nulls mainFragment, after
     * which clicks do nothing.
     */
    public static final class ShowRowsClickListener implements View.OnClickListener {

        public MainFragment mainFragment;

        public ShowRowsClickListener(MainFragment mainFragment) {
            this.mainFragment = mainFragment;
        }

        @Override
        public final void onClick(View v) {
            if (mainFragment == null) return;
            int vid = v.getId();
            if (vid == R.id.show_rows_btn) {
                mainFragment.showDetail();
            }
        }
    }

    /**
     * 按键事件
     */
    public static final class MainKeyListener implements View.OnKeyListener {

        public MainFragment mainFragment;

        public MainKeyListener(MainFragment mainFragment) {
            this.mainFragment = mainFragment;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Every path returns false, so this listener never consumes a key event.
            if (mainFragment == null) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) return false;
            return false;
        }
    }

    /**
     * Loads kinds, movies, a toast and a movie detail. Built in onCreate with the no-argument
     * Handler constructor, so it runs on the main looper.
     */
    public static final class MainHandler extends Handler {
        /**
         * Nulled in onDestroy; from then on the check below makes every message a no-op.
         */
        public MainFragment fragment;

        public MainHandler(MainFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void handleMessage(Message message) {
            if (fragment == null) return;
            switch (message.what) {
                case MSG.LOAD_PKINDS:
                    // 初始化影片分类
                    Bundle bundle = message.getData();
                    // Returns before touching the kinds if onCreateView has not built the adapter
                    // yet.
                    if (bundle == null || fragment.kindAdapter == null) return;

                    List<VODKind> vodKinds = bundle.getParcelableArrayList(fragment.getString(R.string.load_datas));
                    // 重置分类列表
                    KindAdapter kindAdapter = fragment.kindAdapter;
                    // The old list is emptied before the new one takes its place. vodKinds may be
                    // null, which gives count 0 and an empty row.
                    if (kindAdapter.kinds != null) {
                        kindAdapter.kinds.clear();
                        kindAdapter.kinds = null;
                    }
                    kindAdapter.kinds = vodKinds;
                    kindAdapter.count = vodKinds == null ? 0 : vodKinds.size();
                    kindAdapter.notifyDataSetChanged();
                    // KindAdapterTask runs later on the kind list's queue, after this message has
                    // been handled.
                    kindAdapter.recyclerView.post(new KindAdapterTask(kindAdapter));

                    // Only a non-empty result loads movies automatically. For example, three kinds
                    // make kinds.get(0) current and start its movies, while zero kinds leave
                    // currentKind, detailFragment and the movie row as they were.
                    if (fragment.kindAdapter.count > 0) {
                        // 初始化自动加载第一组数据电影列表
                        fragment.movieLoader.startInitMovies(vodKinds.get(0), fragment.getActivity(), fragment.mainHandler, 200);
                        fragment.currentKind = vodKinds.get(0);
                        // 创建对应的复杂列表
                        fragment.detailFragment = new VodRowsFragment(fragment.currentKind, fragment.focusLeaveCallback, fragment);
                    }
                    break;

                case MSG.LOAD_MOVIES:
                    Bundle bundle3 = message.getData();
                    if (bundle3 == null) return;
                    List<VODMovie> vodMovies = bundle3.getParcelableArrayList(fragment.getString(R.string.load_datas));
                    // A null or empty result leaves the current movie row on screen and only shows
                    // a toast.
                    if (vodMovies == null || vodMovies.isEmpty()) {
                        // 影片数据为空
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.do_not_freqently), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (fragment.movieAdapter != null) {
                        // 列表最多显示10个
                        List<VODMovie> movies = new ArrayList<>();
                        // Copies at most ten: a result of 25 movies keeps indices 0 to 9, while a
                        // result of 4 keeps all 4.
                        if (vodMovies.size() >= 10) {
                            for (int index = 0; index <= 9; index++) {
                                movies.add(vodMovies.get(index));
                            }
                        } else {
                            for (int index = 0; index < vodMovies.size(); index++) {
                                movies.add(vodMovies.get(index));
                            }
                        }

                        // 重置影片列表
                        MovieAdapter movieAdapter = fragment.movieAdapter;
                        // An existing list is emptied and swapped for a new one, with count reset
                        // to 0 in between, before the new movies are added.
                        if (movieAdapter.movies != null) {
                            movieAdapter.movies.clear();
                            movieAdapter.movies = new ArrayList<>();
                            movieAdapter.count = movieAdapter.movies.size();
                        }
                        movieAdapter.movies.addAll(movies);
                        movieAdapter.count = movieAdapter.movies == null ? 0 : movieAdapter.movies.size();
                        movieAdapter.notifyDataSetChanged();
                        // 回到第一项
                        fragment.movieList.scrollToPosition(0);
                        // 异步加载第一个电影详情
                        VODMovie curMovie = movies.get(0);
                        if (curMovie != null) {
                            // 异步执行movie detail任务
                            VodTaskManager.getInstance().startMovieDetail(fragment.getContext(), curMovie, fragment.mainHandler);
                        }
                    }
                    break;

                case MSG.LOAD_MOVIES_INFO:
                    Bundle bundle1 = message.getData();
                    if (bundle1 == null) return;
                    String info = bundle1.getString(fragment.getString(R.string.info_key));
                    // The toast appears only when exactly four ints arrive; they go to
                    // EXUtils.showToast in order. A missing array or any other length skips the
                    // toast.
                    int[] params = bundle1.getIntArray(fragment.getString(R.string.toast_params_key));
                    int len = null == params ? 0 : params.length;
                    if (4 == len) {
                        EXUtils.showToast(fragment.getActivity(), info, params[0], params[1], params[2], params[3]);
                    }
                    break;

                case MSG.LOAD_MOVIE_DETAIL:
                    Bundle bundle2 = message.getData();
                    if (bundle2 == null) break;

                    VODMovieDetail movieDetail = bundle2.getParcelable(fragment.getString(R.string.load_datas));
                    if (movieDetail == null) break;

                    fragment.titleView.setText(movieDetail.getTitle());
                    // Year and duration are joined by a bar padded with full-width spaces; for
                    // example, 2010 and 120 give 2010, the bar, then 120.
                    fragment.yearView.setText(String.format("%s　|　%s", movieDetail.getYear(), movieDetail.getDuration()));
                    fragment.overviewView.setText(movieDetail.getContent());
                    // Null or empty content hides the overview, so no blank block is left in the
                    // header.
                    if (TextUtils.isEmpty(movieDetail.getContent())) {
                        fragment.overviewView.setVisibility(View.GONE);
                    } else {
                        fragment.overviewView.setVisibility(View.VISIBLE);
                    }


                    // 下载背景图片
                    fragment.imageUrl = movieDetail.getImgUrl();
                    // format url
                    if (fragment.imageUrl != null && !fragment.imageUrl.startsWith("http://")
                            && !fragment.imageUrl.startsWith("https://")) {
                        fragment.imageUrl = String.format("%s%s", fragment.hostUtil.getCurVodHost(), fragment.imageUrl);
                    }

                    // Throws when getActivity() yields null instead of skipping the load. Integer.MIN_VALUE
                    // for both override sizes is Glide's SIZE_ORIGINAL, so the image loads at its
                    // own size.
                    FragmentActivity activity = fragment.getActivity();
                    // check activity is null
                    if (activity == null) {
                        throw new NullPointerException(
                                "You cannot start a load on a not yet attached View or a Fragment where getActivity() "
                                        + "returns null (which usually occurs when getActivity() is called before the Fragment "
                                        + "is attached or after the Fragment is destroyed).");
                    }
                    // load image into image view
                    Glide.with(activity)
                            .load(fragment.imageUrl)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .into(fragment.backgroundImage);
                    break;
            }
        }
    }

    // 显示复杂列表
    public final void showDetail() {
        // set show
        movieFragmentContainer.setVisibility(View.VISIBLE);
        // anim
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.detail_in_bottom_anim);
        movieFragmentContainer.startAnimation(animation);

        // A new panel fragment is created on every call, replacing whatever KindListener or
        // LOAD_PKINDS built, so the panel always starts from currentKind.
        detailFragment = new VodRowsFragment(currentKind, focusLeaveCallback, this);

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace swaps out any earlier panel fragment in main_movie_fragment rather than stacking
        // another one on top.
        transaction.replace(R.id.main_movie_fragment, detailFragment);
        transaction.commit();

        // The movie row gives up focus and blocks descendants, so the movie-row branch of onResume
        // and handleBack stops matching while the panel is open.
        EXUtils.focusV(movieRoot, false, false);
        EXUtils.focusV(movieList, false, false);
        movieRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Uses FocusTask code 6, a code that onResume and handleBack do not use.
        movieList.post(new FocusTask(this, 6));
    }

    // 隐藏复杂列表
    public final void hideDetail() {
        // 隐藏复杂列表分类
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.detail_out_bottom_anim);
        movieFragmentContainer.startAnimation(animation);
        movieFragmentContainer.setVisibility(View.GONE);
        movieFragmentContainer.clearFocus();
        // Posted so the movie row takes focus after the container is gone: movieRoot is reopened
        // and the saved focusIndex refocused, the same steps FocusMovieListRunnable performs.
        movieList.post(new Runnable() {
            @Override
            public void run() {
                movieRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                EXUtils.focusV(movieRoot, true, false);
                EXUtils.focusV(movieList, true, true);

                movieAdapter.focusItem(movieAdapter.focusIndex);
                // clear detail datas
                detailFragment = null;
                getChildFragmentManager().getFragments().clear();
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These must exist before onCreateView runs, because it hands the listeners to the adapters.
        mainHandler = new MainHandler(this);
        kindListener = new KindListener(this);
        movieListener = new MovieListener(this);
        movieLoader = VodTaskManager.getInstance();
        hostUtil = HostUtil.Ins();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onResume() {
        // 恢复上次的焦点
        super.onResume();
        // Branch order decides the target: a kind row that owns focus wins, then the movie row,
        // then a visible rows panel, and only when none applies does the kind row get focus
        // directly.
        if (kindRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            // An empty row returns without moving focus anywhere.
            if (kindAdapter == null || kindAdapter.count <= 0) return;
            kindList.post(new FocusTask(this, 3));
        } else if (movieRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            // 列表根容器获取焦点
            if (movieAdapter == null || movieAdapter.count <= 0) return;
            movieList.post(new FocusTask(this, 4));
        } else if (movieFragmentContainer.getVisibility() == View.VISIBLE) {
            movieList.post(new FocusTask(this, 5));
        } else {
            // 分类列表获取焦点
            kindRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            EXUtils.focusV(kindRoot, true, false);
            EXUtils.focusV(kindList, true, true);
            kindAdapter.focusItem(kindAdapter.selectedIndex);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pending kind-movie loads and the server scan are cancelled before the listeners and
        // handler are detached.
        movieLoader.cancelInitKindMovies();
        movieLoader.cancelScanServer();
        // Clearing the back-references makes late clicks and key events hit their null checks and
        // return.
        if (showRowsListener != null) {
            showRowsListener.mainFragment = null;
            showRowsListener = null;
        }
        if (keyListener != null) {
            keyListener.mainFragment = null;
            keyListener = null;
        }
        if (mainHandler != null) {
            // A null token removes every pending message and posted runnable of this handler; a
            // result that comes later finds no fragment and is dropped.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.fragment = null;
        }
    }

    /**
     * Branches the same way as onResume() but tests isShown(), which also requires every ancestor to be
     * visible, and posts FocusTask codes 0 to 2.
     */
    public final void handleBack(){
        if (kindRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if (kindAdapter == null || kindAdapter.count <= 0) return;
            kindList.post(new FocusTask(this, 0));
        } else if (movieRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if (movieAdapter == null || movieAdapter.count <= 0) return;
            movieList.post(new FocusTask(this, 1));
        } else if (movieFragmentContainer.isShown()) {
            movieList.post(new FocusTask(this, 2));
        } else {
            // 分类列表获取焦点
            kindRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            EXUtils.focusV(kindRoot, true, false);
            EXUtils.focusV(kindList, true, true);
            kindAdapter.focusItem(kindAdapter.selectedIndex);
        }
    }
}
