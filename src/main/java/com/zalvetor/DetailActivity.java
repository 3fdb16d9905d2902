/*
 * Runs a video-on-demand player inside a detail screen for one title. onCreate wires the views and
 * player listeners and submits a detail-loading task. PlayerHandler then drives the flow by
 * message: LOAD_MOVIE_DETAIL shows the episode fragment and backdrop, SCAN_PLAY_URL saves progress
 * and asks VodTaskManager for a play address, and PLAY_URL starts playback with a 30-second RETRY
 * watchdog. Errors and buffering stalls send RETRY, which marks the next host and rescans. Key,
 * touch and seek-bar listeners share curPlayPosition, totalTimestamp and the prepared flag with
 * the handler, and apply seeks as delayed EXEC_SEEK messages. The static nested listeners hold an
 * activity reference that onDestroy clears on several of them, so they check it for null first.
 */
package com.zalvetor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.base.SolveVioActPageEx;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.data.db.cls.DBMgr;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.datas.VODMovieUrl;
import com.dream.hqyc.R;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.views.medias.IjkVideoView;
import com.views.subtitle.widget.SimpleSubtitleView;

import meltanex.VodTaskManager;
import app.home.DetailFragment;
import app.listeners.DetailActivityRunnable;
import app.listeners.DetailCallbacks;
import app.listeners.DetailViewStyler;
import loaders.SubLangLoader;
import app.player.ui.PlaybackSpeedDialog;
import app.player.ui.SettingsDialog;
import tasks.DeferredTask;
import windows.SubLangWindow;

import java.util.Map;
import java.util.Objects;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import utils.DelayTask;
import utils.EXUtils;
import utils.MSG;

/**
 * Private state is reached by the static nested listener classes through the static accessors at
 * the end of the class, so those accessors must be kept when fields change.
 */
public class DetailActivity extends SolveVioActPageEx {
    private IjkVideoView videoView;
    public  PlayerHandler mHandler;
    private ActListener   mActListener;

    private FrameLayout fragment_container;
    private VODMovie    vodMovie;
    private VODMovieDetail vodMovieDetail;
    private VODMovieUrl    vodMovieUrl;

    private TextView movieTitleV;
    private LinearLayout detailLoadRootV;
    private TextView speedV;

    private FrameLayout videoRtrlRootV;
    private AppCompatSeekBar seekBarV;
    private TextView seekBarTotalTimeV;
    private TextView seekBarCurTimeV;
    private ImageView seekBarImgV;
    private ImageView vod_bg;
    private FrameLayout rootV;

    /**
     * One key-press seek step in milliseconds: 15 * 1000 = 15000 ms, so each left or right press
     * moves the target by 15 s.
     */
    private int seekEach = 15 * 1000;
    /**
     * Target position in milliseconds that key presses and swipes build up before a delayed
     * EXEC_SEEK applies it, so while a seek is pending it can differ from the player's real
     * position.
     */
    private int curPlayPosition;
    public  DelayTask                          delayTask = new DelayTask();
    private KeyListener                        mOnKeyListener;
    private ErrorListener                      mediaPlayerErrorListener;
    private PreparedListener                   mediaPlayerPreparedListener;
    private InfoListener                       mediaPlayerInfoListener;
    private CompletionListener                 mediaPlayerCompletionListener;
    private SeekBarListener                    mOnSeekBarChangeListener;
    /**
     * Playback speed; the progress refresh interval is 1000 / mSpeed ms, and the speed dialog is
     * opened with this value.
     */
    private float                              mSpeed      = 1.0f;
    private float                              mResolution = 0;
    /**
     * A value of 0 makes changeDec turn the player's MediaCodec options on; any other value turns
     * them off.
     */
    private float                              mDecode     = 0;
    private SimpleSubtitleView                 subtitleView;

    private TouchListener           mOnTouchListener;
    private ImageView               opV;
    /**
     * Duration in whole seconds (player milliseconds / 1000, set in onPrepared); 0 means unknown,
     * and seek-bar updates are skipped while it is 0.
     */
    private int                     totalTimestamp;
    private VodTaskManager meltaNex;
    private PlaybackSpeedDialog        dSpeedDialog;
    /**
     * Percentage (0 to 100) of the video at the start of a touch, used as the base that a
     * horizontal swipe adds to.
     */
    private int                        oldVProgress;
    private static final String TAG  = "DetailActivity";
    /**
     * Swipe mode for the current touch: NONE until the first clearly horizontal scroll switches it
     * to FF_REW, and reset to NONE on every onDown.
     */
    private              int    mScrollMode;
    private static final int NONE        = 0;
    private static final int VOLUME      = 1;
    private static final int BRIGHTNESS  = 2;
    private static final int FF_REW      = 3;
    /**
     * A scroll event counts as horizontal only when |distanceX| - |distanceY| is larger than this
     * many pixels.
     */
    private              int    offsetX  = 1;
    /**
     * Real screen width in pixels, used as the swipe length that equals 100 percent of the video;
     * it is -1 when no WindowManager is available.
     */
    private              int    upDownMaxDistance;
    private              HostUtil             hostUtil;
    /**
     * Set by RETRY and consumed once in PLAY_URL, which switches the data host before the new
     * address is built.
     */
    private              boolean              needNextHost; // 是否需要切换服务器
    private              SettingsDialog       mSettingsDialog;         //设置窗口
    private DetailFragment detailFragment;

    /**
     * Written only by setVideoPrepared: true after onPrepared, false after an error, completion or
     * episode switch; it gates OK-key toggling, seek-bar drags and swipes.
     */
    private boolean isParpared = false;

    /**
     * True from onStop until onStart or ActListener.onToken clears it; onToken uses it to decide
     * whether to rescan the play address.
     */
    private boolean                    tmpStoped;
    private SubLangWindow              subLangWindow;
    private SubLangListener            subLangListener;






    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        openSpeech = true;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // When getSystemService returns no WindowManager, swipe seeking has no real width to
        // measure against.
        if (wm == null) {
            upDownMaxDistance = -1;
        } else {
            Point point = new Point();
            // getRealSize includes system bars, so the full physical width is used as the swipe
            // span.
            wm.getDefaultDisplay().getRealSize(point);
            upDownMaxDistance = point.x;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The title arrives as a Parcelable under the load_datas key; without extras vodMovie
            // stays null and no detail task is started below.
            vodMovie = extras.getParcelable(getString(R.string.load_datas));
        }
        // The handler is created before any task is submitted, because the tasks are given it so
        // they can report back.
        mHandler = new PlayerHandler(DetailActivity.this);
        meltaNex = VodTaskManager.getInstance();
        hostUtil = HostUtil.Ins();

        mOnKeyListener = new KeyListener(this);
        mediaPlayerPreparedListener = new PreparedListener(this);
        mediaPlayerErrorListener = new ErrorListener(this);
        mediaPlayerInfoListener = new InfoListener(this);
        mediaPlayerCompletionListener = new CompletionListener(this);
        mOnTouchListener = new TouchListener(this);
        subLangListener = new SubLangListener(this);



        subLangWindow = new SubLangWindow(this);
        videoView = findViewById(R.id.video_view);
        fragment_container = findViewById(R.id.detail_fragment);
        detailLoadRootV = findViewById(R.id.detail_load_root_v);
        speedV = findViewById(R.id.detail_load_speed_v);
        movieTitleV = findViewById(R.id.movie_title_v);
        videoRtrlRootV = findViewById(R.id.detail_video_ctrl_root_v);
        seekBarV = findViewById(R.id.ui_seekbar);
        seekBarTotalTimeV = findViewById(R.id.total_time_v);
        opV = findViewById(R.id.detail_op_v);
        seekBarCurTimeV = findViewById(R.id.cur_time_v);
        seekBarImgV = findViewById(R.id.seekbar_play_img);
        vod_bg = findViewById(R.id.vod_bg);
        rootV = findViewById(R.id.root_v);
        subtitleView = findViewById(R.id.subtitle_view);

        videoView.setOnPreparedListener(mediaPlayerPreparedListener);
        videoView.setOnErrorListener(mediaPlayerErrorListener);
        videoView.setOnInfoListener(mediaPlayerInfoListener);
        videoView.setOnCompletionListener(mediaPlayerCompletionListener);
        videoView.setOnKeyListener(mOnKeyListener);
        // Touches are taken on the root view and fed through a GestureDetector in TouchListener,
        // not on the video view.
        rootV.setOnTouchListener(mOnTouchListener);
        if (vodMovie != null) {
            VodTaskManager taskManager = VodTaskManager.getInstance();
            // 取消上一次的详情加载任务
            if (taskManager.detailFuture != null) {
                // The future lives on the VodTaskManager singleton, so a load left over from an
                // earlier screen is interrupted before a new one is stored in its place.
                taskManager.detailFuture.cancel(true);
                taskManager.detailFuture = null;
            }
            // The task is given mHandler, so its results come back as messages handled in
            // PlayerHandler.
            taskManager.detailFuture = taskManager.submitTask(new VodTaskManager.MovieDetailTask(taskManager, this, vodMovie, mHandler));
        }
        // The listener is kept in a field so that onDestroy can clear its activity reference.
        seekBarV.setOnSeekBarChangeListener(mOnSeekBarChangeListener = new SeekBarListener(DetailActivity.this));
        // Posted to the video view's queue with selector 0, so it runs after the view is attached
        // rather than during onCreate.
        videoView.post(new DetailActivityRunnable(this, 0));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back has no break: if neither branch returns, it falls into the Menu case, whose
        // condition needs the fragment gone and so fails there, and it reaches super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // 先关闭控制栏
                if (videoRtrlRootV.isShown() && movieTitleV.isShown()) {
                    Utils.sendMsg(mHandler, MSG.HIDE_VIDEO_CTRL);
                    return false;
                }
                if (fragment_container.getVisibility() == View.GONE) {
                    showDetailFragment();
                    return false;
                }
            }
            // Menu opens the speed dialog only in full-screen playback with controls hidden and
            // video playing; otherwise the event goes to super.
            case KeyEvent.KEYCODE_MENU: {
                if (fragment_container.getVisibility() == View.GONE
                        && !videoRtrlRootV.isShown()
                        && !movieTitleV.isShown()) {
                    if (videoView.isPlaying()) {
                        showSpeedDialog();
                        return false;
                    }
                }
            }

            default: {
            }
        }
        return super.onKeyDown(keyCode, event);
    }






    @Override
    public final void onRestart() {
        super.onRestart();
        // Coming back with the fragment hidden refreshes the player's request headers; onStart,
        // which follows onRestart, calls onToken again.
        if (fragment_container.getVisibility() != View.VISIBLE) {
            mActListener.onToken();
        }
    }





    @Override
    public final void onResume() {
        super.onResume();

        if ((subLangWindow != null) && (subLangListener != null)) {
            // onStop removes this callback, so it is added back here; the contains check keeps
            // repeated onResume calls from adding it twice.
            if (subLangWindow.callbacks != null && !subLangWindow.callbacks.contains(subLangListener)) {
                subLangWindow.callbacks.add(subLangListener);
            }
        }



    }



    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onStart() {
        super.onStart();
        // tmpStoped is reset before the check below, so onToken runs on every start and refreshes
        // the request headers.
        tmpStoped = false;
        // The listener is created once per activity and registered with the VodTaskManager
        // singleton on each start; onDestroy unregisters it.
        if (mActListener==null)mActListener = new ActListener(this);
        if(meltaNex!=null)meltaNex.addActListener(mActListener);
        if (!tmpStoped) {
            mActListener.onToken();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // stopPlay saves progress and releases the player before tmpStoped is set, so that a later
        // onToken can rescan the address.
        stopPlay();
        tmpStoped = true;


        if ((subLangWindow != null) && (subLangListener != null))
            if (subLangWindow.callbacks != null) {
                subLangWindow.callbacks.remove(subLangListener);
            }



    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(videoView!=null){
            if(videoView.mSettings!=null){
                // The player settings are released and dropped together with the view so they do
                // not outlive the activity.
                videoView.mSettings.release();
                videoView.mSettings=null;
            }
            videoView=null;
        }
        if(subLangWindow!=null){
            // The loader is a singleton: its pending load is interrupted and its instance dropped,
            // so the next getInstance call builds a fresh one without a link to this activity.
            SubLangLoader subLangLoader = SubLangLoader.getInstance();
            if(subLangLoader.loadFuture!=null){
                subLangLoader.loadFuture.cancel(true);
                subLangLoader.loadFuture=null;
            }
            SubLangLoader.instance =null;
            if(subLangWindow.recyclerView!=null){
                subLangWindow.recyclerView.setAdapter(null);
                subLangWindow.recyclerView=null;
            }
            if(subLangWindow.langAdapter!=null){
                // Adapter, item helper, callbacks and item listener each keep references to the
                // window or activity; they are cut one by one before the window itself is dropped.
                subLangWindow.langAdapter.delListener(subLangWindow.itemListener);
                if(subLangWindow.langAdapter.items!=null){
                    subLangWindow.langAdapter.items.clear();
                    subLangWindow.langAdapter.items=null;
                }
                if(subLangWindow.langAdapter.itemHelper!=null){
                    subLangWindow.langAdapter.itemHelper.owner = null;
                    subLangWindow.langAdapter.itemHelper=null;
                }
                subLangWindow.langAdapter.selectListener=null;
                subLangWindow.langAdapter=null;
            }
            if(subLangWindow.callbacks!=null){
                subLangWindow.callbacks.clear();
                subLangWindow.callbacks=null;
            }
            if(subLangWindow.itemListener!=null){
                subLangWindow.itemListener.owner = null;
                subLangWindow.itemListener=null;
            }
            subLangWindow=null;
        }
        if(subLangListener!=null){
            subLangListener.activity = null;
            subLangListener=null;
        }
        if(subtitleView!=null){
            // The subtitle view gets its own destroy call because it holds the media player set in
            // onPrepared.
            subtitleView.destroy();
        }
        if(meltaNex!=null)meltaNex.delActListener(mActListener);
        vodMovieUrl=null;
        vodMovie=null;

        if(mHandler!=null){
            // Passing null removes every pending message and callback, including the delayed RETRY
            // watchdog and the repeating progress refresh, before the handler loses its activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.activity=null;
            mHandler=null;
        }
        if(mActListener!=null){
            // The listeners below may still be called after destroy; their null activity makes
            // them return at once.
            mActListener.activity = null;
            mActListener=null;
        }
        if(mOnKeyListener!=null){
            mOnKeyListener.activity = null;
            mOnKeyListener=null;
        }

        if(mOnSeekBarChangeListener!=null){
            mOnSeekBarChangeListener.activity = null;
            mOnSeekBarChangeListener=null;
        }
    }

    /**
     * Registered with VodTaskManager in onStart; onToken runs from the activity and from
     * VodTaskManager whenever fresh request headers are needed.
     */
    public static final class ActListener extends OnSimpleActListener {
        public DetailActivity activity;

        public ActListener(DetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onToken() {
            if ((activity == null) || (getMeltaNex(activity) == null))
                return;


            // A null result means there are no new headers, and nothing is changed.
            Map<String, String> newHeaders = getMeltaNex(activity).reqInnerHeaders(activity, false);
            if (newHeaders == null) {
                return;
            }
            if (getVideoView(activity) != null) {
                IjkVideoView view = getVideoView(activity);
                // Headers are stored on the view; when a media player already exists they are
                // pushed to it at once and the stored copy is cleared.
                view.mHeaders = newHeaders;
                // 播放器已创建时直接更新请求头
                if (view.mMediaPlayer != null) {
                    view.mMediaPlayer.updateHeader(newHeaders);
                    view.mHeaders = null;
                }
            }
            // Playback resumes with a new address scan only when the detail is loaded and the
            // activity had been stopped; the flag is cleared first so the scan is not repeated.
            if ((getVodMovieDetail(activity) != null) && isTmpStoped(activity)) {
                clearTmpStoped(activity);
                Utils.sendMsg(activity.mHandler, MSG.SCAN_PLAY_URL);
            }
        }
    }

    /**
     * Attached to the video view. It always returns false, so the activity's onKeyDown still sees
     * every key, which is how Menu and Back reach it.
     */
    public static final class KeyListener implements View.OnKeyListener {
        public DetailActivity activity;
        public KeyListener(DetailActivity activity) {
            this.activity = activity;
        }
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Key-up is ignored while any other action is handled, so a held key repeats its seek
            // step.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            if (activity==null){
                return false;
            }

            switch (keyCode) {
                // Next and previous episode act only on events from the video view; switchEpisode
                // wraps at either end.
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    if (view.getId() == R.id.video_view) {
                        switchEpisode(activity, 1);
                    }
                    return false;
                }
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:{
                    if (view.getId() == R.id.video_view) {
                        switchEpisode(activity, -1);
                    }
                    return false;
                }

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_REWIND: {
                    if (view.getId() == R.id.video_view) {
                        Utils.removeMsg(activity.mHandler, MSG.HIDE_VIDEO_CTRL);
                        // With controls showing, each press moves the target 15 s back, clamped at
                        // 0: from 20000 ms two presses give 5000 ms and a third gives 0. The
                        // pending seek is rescheduled to 500 ms after the latest press. The
                        // refresh loop is stopped so it cannot overwrite the previewed position.
                        if (getVideoRtrlRootV(activity).isShown() && getMovieTitleV(activity).isShown()) {
                            Utils.removeMsg(activity.mHandler, MSG.EXEC_SEEK);
                            Utils.removeMsg(activity.mHandler, MSG.UPDATE_SEEKBAR_PROGRESS);
                            subtractCurPlayPosition(activity, getSeekEach(activity));
                            if (getCurPlayPosition(activity) < 0) setCurPlayPosition(activity, 0);
                            activity.updateSeekBar(getCurPlayPosition(activity));
                            Utils.sendMsgArg1(activity.mHandler, getCurPlayPosition(activity), MSG.EXEC_SEEK, 500);
                            showOpIcon(activity, R.drawable.ic_liv_left, 500);
                        } else {
                            activity.setControlsVisible(true);
                            updateProgress(activity);
                            setCurPlayPosition(activity, getVideoView(activity).getCurrentPosition());
                            Utils.sendMsg(activity.mHandler, MSG.UPDATE_SEEKBAR_PROGRESS, 1000);
                        }
                        // Auto-hide is pushed back to 5 s after every press.
                        Utils.sendMsg(activity.mHandler, MSG.HIDE_VIDEO_CTRL, 5000);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                    if (view.getId() == R.id.video_view) {
                        Utils.removeMsg(activity.mHandler, MSG.HIDE_VIDEO_CTRL);
                        if (getVideoRtrlRootV(activity).isShown() && getMovieTitleV(activity).isShown()) {
                            Utils.removeMsg(activity.mHandler, MSG.EXEC_SEEK);
                            Utils.removeMsg(activity.mHandler, MSG.UPDATE_SEEKBAR_PROGRESS);
                            addCurPlayPosition(activity, getSeekEach(activity));
                            // The target is clamped to the duration. With 600000 ms and the target
                            // at 595000, a press gives 610000, which is clamped to 600000;
                            // EXEC_SEEK then backs it off to 585000.
                            if (getCurPlayPosition(activity) > getVideoView(activity).getDuration())
                                setCurPlayPosition(activity, getVideoView(activity).getDuration());
                            activity.updateSeekBar(getCurPlayPosition(activity));
                            Utils.sendMsgArg1(activity.mHandler, getCurPlayPosition(activity), MSG.EXEC_SEEK, 500);
                            showOpIcon(activity, R.drawable.ic_liv_right, 500);
                        } else {
                            activity.setControlsVisible(true);
                            updateProgress(activity);
                            setCurPlayPosition(activity, getVideoView(activity).getCurrentPosition());
                            Utils.sendMsg(activity.mHandler, MSG.UPDATE_SEEKBAR_PROGRESS, 1000);
                        }
                        Utils.sendMsg(activity.mHandler, MSG.HIDE_VIDEO_CTRL, 5000);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    if (view.getId() == R.id.video_view) {
                        // Pause and play toggle only after onPrepared and while the loading
                        // overlay is gone; otherwise the key is ignored.
                        if (!activity.isParpared()) {
                            break;
                        }
                        if (getDetailLoadRootV(activity).getVisibility() != View.GONE) {
                            break;
                        }
                        if (getVideoView(activity).isPlaying()) {
                            getVideoView(activity).pause();
                            // A delay of -1 leaves the pause icon showing with no timed hide;
                            // startPlay hides it.
                            showOpIcon(activity, R.drawable.ic_liv_stop, -1);
                            getSeekBarImgV(activity).setImageResource(R.drawable.pause_icon);
                            activity.setControlsVisible(true);
                        } else {
                            activity.startPlay();
                        }
                        Utils.sendMsg(activity.mHandler, MSG.UPDATE_SEEKBAR_PROGRESS, 1000);
                    }
                    break;
                }
                default: {
                }
            }
            return false;
        }
    }

    /**
     * Set on the video view; runs when the player has loaded the current address.
     */
    public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {

        public DetailActivity activity;

        public PreparedListener(DetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onPrepared(IMediaPlayer mediaPlayer) {
            final DetailActivity activity = this.activity;
            if (activity==null){
                return;
            }
            // Cancels the 30 s RETRY watchdog armed by PLAY_URL, because the source opened in
            // time.
            Utils.removeMsg(activity.mHandler,MSG.RETRY);
            setVideoPrepared(activity,true);
            setLoadingVisible(activity,false);
            // Duration is stored in whole seconds: 5400000 ms gives 5400.
            setTotalTimestamp(activity,getVideoView(activity).getDuration()/1000);
            getSeekBarTotalTimeV(activity).setText(EXUtils.secToTime(getTotalTimestamp(activity)));
            // The full length in milliseconds is kept on the episode, so saveProgress and stopPlay
            // can tell a finished episode apart.
            getVodMovieUrl(activity).setPlayTotalProgress(getVideoView(activity).getDuration());
            // The subtitle engine reads timing from this player.
            getSubtitleView(activity).engine.mediaPlayer = mediaPlayer;
            if (getSubLangListener(activity) != null) {
                // An empty language string starts a subtitle load for the current episode once it
                // has been prepared.
                getSubLangListener(activity).onSubLangSelected("");
            }

        }
    }

    public static final class ErrorListener implements IMediaPlayer.OnErrorListener {
        public DetailActivity activity;

        public ErrorListener(DetailActivity activity) {
            this.activity = activity;
        }
        @Override
        public final boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {

            final DetailActivity activity = this.activity;
            if (activity==null){
                return false;
            }
            // Clearing the prepared flag makes swipes, seek-bar drags and the OK key do nothing
            // until the reloaded source is prepared.
            setVideoPrepared(activity,false);
            // An error takes the same path as the timeout: 48 marks the next host and sends 41 to
            // reload. It is handled here, so the player does not report a completion as well.
            Utils.sendMsg(activity.mHandler,MSG.RETRY);

            return true;
        }
    }

    public static final class InfoListener implements IMediaPlayer.OnInfoListener {
        public DetailActivity activity;
        public InfoListener(DetailActivity activity) {
            this.activity=activity;
        }
        @Override
        public final boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
            final DetailActivity activity = this.activity;
            if (activity==null){
                return false;
            }

            switch (what) {
                // Buffering shows the loading overlay and arms a 30 s RETRY; if buffering does not
                // end by then, the host is switched and the address rescanned.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    setLoadingVisible(activity, true);
                    Utils.sendMsg(activity.mHandler,MSG.RETRY,30000);
                    break;
                }
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    Utils.removeMsg(activity.mHandler,MSG.RETRY);
                    // Playback is restarted after a stall if the player is not already running.
                    if (!getVideoView(activity).isPlaying()) {
                        getVideoView(activity).start();
                    }
                    setLoadingVisible(activity, false);
                    break;
                }
                default: {
                    break;
                }
            }
            return false;
        }
    }

    public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {
        public DetailActivity activity;
        public CompletionListener(DetailActivity activity) {
            this.activity = activity;
        }
        @Override
        public final void onCompletion(IMediaPlayer mediaPlayer) {

            DetailActivity activity = this.activity;
            if (activity==null){
                return;
            }

            // The seek and refresh loops are stopped, and progress is reset to 0 so a later start
            // of this episode begins at the beginning.
            setVideoPrepared(activity,false);
            Utils.removeMsg(activity.mHandler,MSG.UPDATE_SEEKBAR_PROGRESS);
            Utils.removeMsg(activity.mHandler,MSG.EXEC_SEEK);
            getVodMovieUrl(activity).setPlayProgress(0);
            activity.updateSeekBar(getVideoView(activity).getDuration());
            getOpV(activity).setVisibility(View.GONE);
            int totalUrlCount=getVodMovieDetail(activity).getPlayUrlNum();
            // Play positions are zero-based: with 12 episodes, position 11 is the last one, so the
            // fragment is shown instead of moving on. A single episode at position 0 also ends up
            // here.
            if (totalUrlCount==getVodMovie(activity).getPlayPos()+1
            ){//播放到最后一集了.弹出框
                activity.showDetailFragment();
            }else {
                if (totalUrlCount > 1) {//可以下一集
                    // The next episode is the play position plus one; the fragment's episode list
                    // is synced before the new address is requested.
                    getVodMovie(activity).setPlayPos(getVodMovie(activity).getPlayPos()+1);
                    if (getDetailFragment(activity) != null) {
                        DetailFragment fragment=getDetailFragment(activity);
                        fragment.movie = getVodMovie(activity);
                        int playPos = fragment.movie.getPlayPos();
                        // 切换到对应地集数
                        int categoryPos = playPos == -1 ? -1 : playPos / 10;
                        if (fragment.categoryAdapter.checkedHolder != null) {
                            // The previously checked group is unchecked before the new index is
                            // set, so only one group stays checked.
                            fragment.categoryAdapter.checkedHolder.setChecked(fragment.categoryAdapter, false);
                        }
                        fragment.categoryAdapter.setCheckedIndex(categoryPos);
                        fragment.categoryAdapter.setSelectedIndex(-1);
                        // A category of -1 is sent as 0, so the first group is shown.
                        if(fragment.categoryListener!=null)fragment.categoryListener.onItemSelected(Math.max(categoryPos, 0));
                    }
                    // The rescan runs saveProgress, which does nothing now that the player has
                    // stopped, and then resolves the address for the new position.
                    Utils.sendMsg(activity.mHandler,MSG.SCAN_PLAY_URL);
                }
            }
        }
    }


    public static final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public DetailActivity activity;

        public SeekBarListener(DetailActivity activity) {
            this.activity = activity;
        }
        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            DetailActivity activity =this.activity;
            if (activity==null){
                return;
            }
            // Only drags by the user seek; the setProgress calls made by updateSeekBar and
            // updateProgress arrive with fromUser false and are ignored here.
            if (fromUser) {
                if (!activity.isParpared()) {
                    // 播放器未就绪时不处理拖动
                    return;
                }
                // 把progress转换成视频的时间 duration*progress/max
                long seekPos = getVideoView(activity).getDuration() * progress / seekBar.getMax();
                Utils.removeMsg(activity.mHandler,MSG.HIDE_VIDEO_CTRL);
                // 将目标时间发送到主界面
                Utils.sendMsgArg1(activity.mHandler, (int) seekPos, MSG.EXEC_SEEK, 500);
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public static final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public DetailActivity activity;
        /**
         * Percentage from the last swipe, kept across touches and used as the base in onDown when
         * the video is paused or its duration is unknown.
         */
        public int seekPercent;

        public GestureListener(DetailActivity activity) {
            this.activity=activity;
        }

        /**
         * 单指触摸屏幕时触发
         */
        @Override
        public final boolean onDown(MotionEvent ev) {
            DetailActivity activity=this.activity;
            if (activity==null){
                return false;
            }
            // Before the player is prepared, touches neither reset the swipe mode nor cancel
            // pending messages.
            if (!isVideoPrepared(activity)) {
                return false;
            }
            // A pending seek and the refresh loop are dropped so that they do not move the seek
            // bar under the new gesture.
            Utils.removeMsg(activity.mHandler,MSG.EXEC_SEEK);
            Utils.removeMsg(activity.mHandler,MSG.UPDATE_SEEKBAR_PROGRESS);
            MLog.d(TAG, "onDown " + getOldVProgress(activity) + " old");
            if (activity.isPlaying() && getTotalTimestamp(activity) != 0) {
                // Swipes are measured from this percentage: 150000 ms of a 600 s video gives 25.
                // When paused, or with no known duration, the percentage from the last swipe is
                // kept instead.
                setOldVProgress(activity, (int) (getVideoView(activity).getCurrentPosition() * 100 / (long) (getTotalTimestamp(activity) * 1000)));
            } else {
                setOldVProgress(activity, seekPercent);
            }
            MLog.d(TAG, "onDown " + getOldVProgress(activity) + " new");
            //重置
            setScrollMode(activity,NONE);
            // The refresh loop restarts in 1 s and the controls hide after 5 s, unless a swipe
            // reschedules these.
            Utils.sendMsg(activity.mHandler,MSG.UPDATE_SEEKBAR_PROGRESS,1000);
            Utils.sendMsg(activity.mHandler,MSG.HIDE_VIDEO_CTRL,5000);

            return false;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        /**
         * 单指在屏幕滑动时触发
         *
         * @param e1        初次触摸屏幕的事件
         * @param e2        当前触摸屏幕的事件
         */
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            MLog.d(TAG, String.format("onScroll distanceX=%f distanceY=%f", distanceX, distanceY));
            DetailActivity activity=this.activity;
            if (activity==null){
                return true;
            }
            if (!isVideoPrepared(activity)) {
                return true;
            }
            int scrollMode=getScrollMode(activity);

            if(scrollMode==NONE){
                // A scroll switches to seeking only when it is more horizontal than vertical by
                // more than offsetX; vertical scrolls leave the mode at NONE and do nothing.
                if (Math.abs(distanceX)-Math.abs(distanceY)>getOffsetX(activity)) {
                    setScrollMode(activity,FF_REW);
                    Utils.removeMsg(activity.mHandler,MSG.HIDE_VIDEO_CTRL);
                    Utils.removeMsg(activity.mHandler,MSG.EXEC_SEEK);
                    // Controls are shown and synced only if hidden, so a swipe that starts with
                    // them visible does not reset the displayed position.
                    if(!getVideoRtrlRootV(activity).isShown()){
                        getVideoRtrlRootV(activity).setVisibility(View.VISIBLE);
                        updateProgress(activity);
                        Utils.sendMsg(activity.mHandler,MSG.UPDATE_SEEKBAR_PROGRESS,1000);
                    }
                    Utils.sendMsg(activity.mHandler,MSG.HIDE_VIDEO_CTRL,5000);
                }
            }else if (scrollMode==FF_REW) {
                // curX is the total movement since the finger went down, not a per-event delta, so
                // the percentage is worked out again from the fixed base on every event.
                float curX = (e2.getX() - e1.getX());

                Utils.removeMsg(activity.mHandler,MSG.HIDE_VIDEO_CTRL);
                Utils.removeMsg(activity.mHandler,MSG.EXEC_SEEK);
                Utils.removeMsg(activity.mHandler,MSG.UPDATE_SEEKBAR_PROGRESS);

                float oldVProgress=getOldVProgress(activity); //	0~100总共百分比

                // With a 1920 px width, a 480 px drag to the right and a base of 25, the result is
                // 480 / 1920 * 100 + 25 = 50. A drag to the left gives a negative term.
                seekPercent= (int) (curX/getUpDownMaxDistance(activity)*100f+oldVProgress); // 负数就是要减一点
                // The result is clamped to 0 through 100 so the target never leaves the video.
                if (seekPercent>100L){
                    seekPercent=100;
                }else if (seekPercent<0){
                    seekPercent=0;
                }

                // Percentage to milliseconds: 600 s at 50 percent gives 600000 * 50 / 100 = 300000
                // ms. The product is taken as a long before dividing.
                setCurPlayPosition(activity, (int) ((long) (getTotalTimestamp(activity)*1000) *seekPercent/100L));
                activity.updateSeekBar(getCurPlayPosition(activity));
                // EXEC_SEEK reads only arg1, the position; arg2 carries the percentage.
                Utils.sendMsgArg12(activity.mHandler,getCurPlayPosition(activity),seekPercent, MSG.EXEC_SEEK, 500);
                showOpIcon(activity,curX>0?R.drawable.ic_liv_right: R.drawable.ic_liv_left, 500);
                Utils.sendMsg(activity.mHandler,MSG.HIDE_VIDEO_CTRL,5000);
            }

            return true;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent ev) {
            DetailActivity activity=this.activity;
            if (activity==null){
                return true;
            }
            // Integer division sets the boundary: a width of 1920 gives 1920 / 4 * 3 = 1440. Taps
            // to the right of it open the speed dialog when the video is ready; taps anywhere else
            // toggle pause and play.
            if (ev.getX() > getRootV(activity).getWidth() / 4 * 3) {
                if(isVideoPrepared(activity)){
                    if(getDetailLoadRootV(activity).getVisibility()==View.GONE){
                        activity.showSpeedDialog();
                    }
                }
            } else {
                // Unlike the right-hand area and the OK key, this toggle does not check the
                // prepared flag or the loading overlay.
                if (getVideoView(activity).isPlaying()) {
                    getVideoView(activity).pause();
                    showOpIcon(activity,R.drawable.ic_liv_stop, -1);
                    getSeekBarImgV(activity).setImageResource(R.drawable.pause_icon);
                    activity.setControlsVisible(true);
                }else {
                    activity.startPlay();
                }
                Utils.sendMsg(activity.mHandler,MSG.UPDATE_SEEKBAR_PROGRESS,1000);
            }
            return true;
        }

    }

    public static final class TouchListener implements View.OnTouchListener {
        public GestureDetector gestureDetector;
        public TouchListener(DetailActivity activity) {
            gestureDetector = new GestureDetector(activity, new GestureListener(activity));
        }
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // The detector is fed inside the log string, which is built before MLog.d is called,
            // so this call must stay even if the logging is removed.
            MLog.d(TAG, "onTouch " + gestureDetector.onTouchEvent(event));
            // Returning true claims every touch, so the root view keeps getting the rest of the
            // gesture after the down event.
            return true;
        }
    }

    public static final class SubLangListener implements SubLangWindow.SubLangCallback {
        public DetailActivity activity;
        public SubLangListener(DetailActivity activity) {
            this.activity=activity;
        }
        @Override
        public final void onSubLangSelected(String subLang) {
            if (activity!=null){
                SubLangLoader subLangLoader = SubLangLoader.getInstance();
                // The subtitle address comes from the current episode and is worked out before the
                // previous load is cancelled.
                String subtitle = activity.getSubtitle();
                // 取消上一次的字幕加载任务
                if (subLangLoader.loadFuture != null) {
                    subLangLoader.loadFuture.cancel(true);
                    subLangLoader.loadFuture = null;
                }
                // Only one subtitle load runs at a time through the loader's stored future; the
                // task is given mHandler to report back.
                subLangLoader.loadFuture = VodTaskManager.getInstance().submitTask(new SubLangLoader.LoadTask(activity, subtitle, subLang, activity.mHandler));
            }
        }
    }






    public final void showSpeedDialog() {
        // Any open speed dialog is dismissed first so two are never stacked.
        if (dSpeedDialog != null) {
            dSpeedDialog.dismiss();
            dSpeedDialog = null;
        }
        // The dialog opens with the current speed, aspect-ratio and decode values; its result
        // listener is set after show.
        dSpeedDialog = new PlaybackSpeedDialog(this,mSpeed,mResolution,mDecode);
        dSpeedDialog.show();
        dSpeedDialog.setOnResultListener(new DetailCallbacks(this, 0));
    }


    public void changePlayerResolution(int res) {
        // Anything other than 4, 5 or 6 is changed to 4: a value of 2 becomes 4.
        if (res != 5 && res != 4 && res != 6)
            res = 4;
        // The render view is changed only when the value differs, but the setting is saved every
        // time so restoreResolution can read it back.
        if (videoView!=null&&videoView.mCurrentAspectRatio != res) {
            videoView.mCurrentAspectRatio = res;
            if (videoView.mRenderView != null) {
                videoView.mRenderView.setAspectRatio(res);
            }
        }
        AppAdapter.Ins().saveInt(getString(R.string.app_resolution), res);
    }

    public void changeDec() {
        // The cast truncates, so only values from 0 up to but not including 1 turn the four
        // MediaCodec options on.
        videoView.mSettings.setMediaCodecHandleResolutionChange((int) mDecode == 0);
        videoView.mSettings.setUsingMediaCodec((int) mDecode == 0);
        videoView.mSettings.setUsingMediaCodecAutoRotate((int) mDecode == 0);
        videoView.mSettings.setUsingMediaDataSource((int) mDecode == 0);
        // Progress has to be saved while the player still runs, because saveProgress does nothing
        // once playback stops.
        saveProgress(); //保存进度
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.releasePlayer();
        }
        // The rescan resolves the address again and starts a new player with the changed settings,
        // resuming from the saved position.
        Utils.sendMsg(mHandler,MSG.SCAN_PLAY_URL);
    }

    public final void saveProgress() {
        if (vodMovieUrl != null && videoView != null) {
            // Nothing is saved while paused or stopped, so progress reflects only a running
            // player.
            if (!videoView.isPlaying()) return;
            int playProgress = videoView.getCurrentPosition();
            // A negative position, or one at or past the episode's length, is saved as 0, so a
            // finished episode starts from the beginning next time.
            if (playProgress < 0 || playProgress >= vodMovieUrl.getPlayTotalProgress()) {
                playProgress = 0;
            }
            vodMovieUrl.setPlayProgress(playProgress);
            DBMgr.Ins().insertPlayedMovieUrl(vodMovieUrl);
        }
    }


    /**
     * Runs on the thread whose Looper was current when onCreate built it, the main thread, so
     * every view change in it happens there.
     */
    public static final class PlayerHandler extends Handler {
        public DetailActivity activity;
        public PlayerHandler(DetailActivity activity) {
            this.activity = activity;
        }
        @Override
        public final void handleMessage(Message msg) {
            final DetailActivity activity = this.activity;
            if (activity==null){
                return;
            }


            switch (msg.what) {
                case MSG.DETAIL_SHOW_HIDE_CENTER: {//显示或隐藏加载提示
                    // The message obj must be a Boolean. Showing the overlay starts a fresh
                    // NetSpeedTask after cancelling the old one; hiding it cancels the task.
                    boolean isShow=((boolean) msg.obj);
                    if(getDetailLoadRootV(activity)!=null) getDetailLoadRootV(activity).setVisibility( isShow ? View.VISIBLE : View.GONE);
                    if (isShow) {//更新网速信息
                        VodTaskManager taskManager = VodTaskManager.getInstance();
                        taskManager.cancelNetSpeed();
                        // The task is stored on the manager and given this handler, so a later
                        // cancelNetSpeed can stop it.
                        taskManager.netSpeedFuture = taskManager.submitTask(taskManager.netSpeedTask = new VodTaskManager.NetSpeedTask(this));
                    }else {
                        VodTaskManager.getInstance().cancelNetSpeed();
                    }
                    break;
                }
                case MSG.RETRY: { //视频超时
                    // The flag is only a request; PLAY_URL switches the host once the new address
                    // arrives.
                    setNeedNextHost(activity,true);
                    Utils.sendMsg(this,MSG.SCAN_PLAY_URL);
                    break;
                }
                case MSG.ADD_SUB: { //更新字幕
                    Bundle data = msg.getData();
                    if (data != null && getSubtitleView(activity) != null) {
                        // Path and language are read from the bundle under keys taken from string
                        // resources.
                        getSubtitleView(activity).setSubtitlePath(data.getString(activity.getString(R.string.sub_src_path)), data.getString(activity.getString(R.string.sub_lang)));
                    }
                    Utils.sendMsg(this,MSG.LOAD_SEL_SUB);
                    break;
                }
                case MSG.LOAD_SPEED: { //网速加载消息
                    String netSpeedStr = ((String) msg.obj);
                    // Speed text is updated only while the loading overlay is on screen.
                    if (getDetailLoadRootV(activity).isShown()) getSpeedV(activity).setText(netSpeedStr);
                    break;
                }
                case MSG.LOAD_MOVIE_DETAIL: {
                    // The detail is read from the local database by the movie's id; if none is
                    // stored, the message does nothing.
                    VODMovieDetail mVodMovieDetail = DBMgr.Ins().queryVodMovieDetailForMid(getVodMovie(activity).getMid());
                    if (mVodMovieDetail != null) {
                        DetailActivity.setVodMovieDetail(activity,mVodMovieDetail);

                        // The fragment is created once and reused; each load replaces the
                        // container's content with it.
                        if (getDetailFragment(activity) == null) {
                            DetailActivity.setDetailFragment(activity,new DetailFragment(getVodMovie(activity), getVodMovieDetail(activity)));
                        }
                        activity.showDetailFragment();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.detail_fragment, getDetailFragment(activity));
                        fragmentTransaction.commit();

                        String imgUrl = mVodMovieDetail.getImgUrl();
                        // A relative image path is joined straight onto the current VOD host with
                        // no separator added between them.
                        if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
                            imgUrl = String.format("%s%s", getHostUtil(activity).getCurVodHost(), imgUrl);
                        }
                        RequestOptions o = new RequestOptions()
                                .override(getVodBg(activity).getWidth(), getVodBg(activity).getHeight()).centerCrop();
                        Objects.requireNonNull(activity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                        Glide.with(activity).load(imgUrl).apply(o).into(getVodBg(activity));
                    }
                    break;
                }
                case MSG.SCAN_PLAY_URL: { // 重新加载播放地址
                    // The backdrop is hidden and progress is saved before a new address is
                    // requested, so the episode being left keeps its position.
                    getVodBg(activity).setVisibility(View.GONE);
                    activity.saveProgress();
                    VodTaskManager.getInstance().startPlayUrl(activity,getVodMovie(activity),getVodMovieDetail(activity),this);
                    break;
                }
                case MSG.PLAY_URL: {
                    Bundle data = msg.getData();
                    // The episode arrives as a Parcelable under load_datas; without one the
                    // message is dropped.
                    setVodMovieUrl(activity,data.getParcelable(activity.getString(R.string.load_datas)));
                    if (getVodMovieUrl(activity) == null) {
                        break;
                    }
                    int playNufOfUrls=getVodMovieDetail(activity).getPlayUrlNum();
                    String title= getVodMovieDetail(activity).getTitle();
                    if(playNufOfUrls>1) {
                        // With more than one episode, the title shows the one-based number: url
                        // index 2 is shown as episode 3.
                        title = activity.getString(R.string.detail_seekbar_title_fmt, title, getVodMovieUrl(activity).getUrlIndex() + 1);//设置集数
                    }
                    getMovieTitleV(activity).setText(title);


                    // A RETRY before this message makes this the moment the host changes, so the
                    // address below is built from the new host.
                    if (isNeedNextHost(activity)) {
                        setNeedNextHost(activity,false);
                        getHostUtil(activity).switchNextDataHost();
                    }
                    String url = getVodMovieUrl(activity).getUrl();
                    if (TextUtils.isEmpty(url)) {
                        break;
                    }
                    // Any address not starting with "http", which also covers https, is joined
                    // onto the current VOD host.
                    if (!url.startsWith("http")) {
                        url = String.format("%s%s", getHostUtil(activity).getCurVodHost(), url);
                    }

                    getVideoView(activity).setVideoPath(url);
                    // The saved position in milliseconds is applied before start, so playback
                    // resumes where it stopped.
                    getVideoView(activity).seekTo(getVodMovieUrl(activity).getPlayProgress());
                    activity.startPlay(); //启动视频
                    setLoadingVisible(activity,true);
                    // The 30 s watchdog is removed by onPrepared or by the end of buffering; if
                    // neither comes first, RETRY switches host and rescans.
                    Utils.sendMsg(this,MSG.RETRY,30000);
                    break;
                }
                case MSG.UPDATE_SEEKBAR_PROGRESS: {
                    updateProgress(activity);
                    // The loop reschedules itself every 1000 / speed ms, which is 500 ms at speed
                    // 2.0. It runs until HIDE_VIDEO_CTRL, a seek gesture, completion or an episode
                    // switch removes it.
                    Utils.sendMsg(this,MSG.UPDATE_SEEKBAR_PROGRESS,(long)(1000.0f / getSpeed(activity)));
                    break;
                }
                case MSG.EXEC_SEEK: {
                    int msec = msg.arg1;
                    // Only an exact seek to the end is moved back 15 s: 600000 becomes 585000,
                    // while 599999 is left as it is.
                    if (msec == getVideoView(activity).getDuration()) {
                        msec -= 15 * 1000;
                    }
                    getVideoView(activity).seekTo(msec);
                    // Refresh restarts 1 s after the seek, giving the player time to report the
                    // new position.
                    Utils.sendMsg(this,MSG.UPDATE_SEEKBAR_PROGRESS,1000);
                    break;
                }
                case MSG.HIDE_VIDEO_CTRL: {
                    // Hiding the controls also stops the refresh loop and drops any seek not yet
                    // applied.
                    Utils.removeMsg(this,MSG.EXEC_SEEK);
                    Utils.removeMsg(this,MSG.UPDATE_SEEKBAR_PROGRESS);
                    getVideoRtrlRootV(activity).setVisibility(View.GONE);
                    getMovieTitleV(activity).setVisibility(View.GONE);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public void showDetailFragment() {
        fragment_container.setVisibility(View.VISIBLE);
        Animation downInAnim = AnimationUtils.loadAnimation(this, R.anim.detail_in_bottom_anim);
        fragment_container.startAnimation(downInAnim);
        // The video view gives up focus so D-pad keys move through the fragment instead of
        // seeking.
        videoView.setFocusableInTouchMode(false);
        Utils.changeViewFocus(videoView, false, false);
    }

    public  void hideDetailFragment() {
        Animation out_bottom_anim = AnimationUtils.loadAnimation(this, R.anim.detail_out_bottom_anim);
        fragment_container.startAnimation(out_bottom_anim);
        // The exit animation is started, then the container is set to GONE at once; the video view
        // takes focus back for key seeking.
        fragment_container.setVisibility(View.GONE);
        videoView.setFocusableInTouchMode(true);
        Utils.changeViewFocus(videoView, true, true);
    }

    public boolean isParpared() {
        return this.isParpared;
    }

    public final void updateSeekBar(int position) {
        float curPosition = ((float) position) / 1000;
        // Progress is the percent of the total seconds: 150000 ms of a 600 s video gives 150 * 100
        // / 600 = 25. Nothing is updated while the duration is unknown.
        if (totalTimestamp != 0) {
            seekBarV.setProgress((int) (((curPosition) * 100) / totalTimestamp));
            seekBarCurTimeV.setText(EXUtils.secToTime((int) curPosition));
        }
    }

    public void startPlay() {
        if(videoView!=null){
            // Starting playback shows the play icon and hides the op icon and the controls.
            videoView.start();
            seekBarImgV.setImageResource(R.drawable.play_icon);
            opV.setVisibility(View.GONE);
            setControlsVisible(false);
        }
    }

    public void stopPlay(){
        if(videoView!=null){
            if(vodMovieUrl!=null){
                int playProgress = videoView.getCurrentPosition();
                // The current position is stored on the episode every time, but written to the
                // database only while it is short of the total length.
                vodMovieUrl.setPlayProgress(playProgress);
                if (vodMovieUrl.getPlayProgress() < vodMovieUrl.getPlayTotalProgress()) {//未播放完时才保存进度
                    DBMgr.Ins().insertPlayedMovieUrl(vodMovieUrl);
                }
            }
            videoView.stopPlayback();
            videoView.releasePlayer();
        }
        // The loading overlay is hidden by message, which also cancels the network speed task.
        Utils.sendMsg(mHandler,Boolean.FALSE,MSG.DETAIL_SHOW_HIDE_CENTER);
        // The backdrop comes back while no video is playing; SCAN_PLAY_URL hides it again.
        vod_bg.setVisibility(View.VISIBLE);
    }

    public final void setControlsVisible(boolean visible) {
        if (visible) {
            movieTitleV.setVisibility(View.VISIBLE);
            videoRtrlRootV.setVisibility(View.VISIBLE);
        } else {
            movieTitleV.setVisibility(View.GONE);
            videoRtrlRootV.setVisibility(View.GONE);
        }
    }
    public void setVodMovie(VODMovie vodMovieInit) {
        vodMovie = vodMovieInit;
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }


    public  String getSubtitle() {
        // Once a detail is loaded, vodMovieUrl must be set, since its index picks the subtitle.
        String subtitlePath = vodMovieDetail == null ? null : vodMovieDetail.getSubtitle(vodMovieUrl.getUrlIndex());
        if (!TextUtils.isEmpty(subtitlePath)) {
            String dataHost = HostUtil.Ins().getCurDataHost();
            // A non-empty path is joined to the current data host with "/"; a null or empty path
            // is returned as it is.
            return dataHost + "/" + subtitlePath;
        }
        return subtitlePath;
    }



    public static void showOpIcon(DetailActivity activity,int resId, int delay) {
        if (getOpV(activity) != null) {
            ImageView mOpV=getOpV(activity);
            mOpV.setVisibility(View.VISIBLE);
            mOpV.setBackgroundResource(resId);
            // A delay of 0 or more schedules DetailActivityRunnable with selector 1 after that
            // many ms and cancels any earlier one; a negative delay schedules nothing, so the icon
            // stays.
            if (delay >= 0) {
                activity.delayTask.cancelAndDelayRun(new DetailActivityRunnable(activity,1), delay);
            }
        }
    }

    /**
     * 设置窗口的结果回调：0 倍速，1 画面比例，3 解码方式，4 字幕语言，5 设置窗口
     */
    public static void onSettingResult(DetailActivity activity, float value, int type) {
        if (type == 0) {
            activity.mSpeed = value;
            // The new speed goes to the player at once, and the refresh loop uses it from its next
            // tick.
            activity.videoView.setSpeed(value);
        } else if (type == 1) {
            activity.mResolution = value;
            // The float result is truncated to an int before it is checked against 4, 5 and 6.
            activity.changePlayerResolution((int) value);
        } else if (type == 3) {
            activity.mDecode = value;
            activity.changeDec();
        } else if (type == 4) {
            SubLangWindow subLangWindow = activity.subLangWindow;
            if (subLangWindow != null) {
                if (subLangWindow.popupWindow != null) {
                    subLangWindow.popupWindow.showAtLocation(activity.rootV, Gravity.CENTER, 0, 0);
                }
                if (subLangWindow.recyclerView != null && subLangWindow.langAdapter != null) {
                    // The list is set up by DeferredTask selector 9, posted 50 ms after the popup
                    // is shown, and only when both the list and its adapter exist.
                    subLangWindow.recyclerView.postDelayed(new DeferredTask(subLangWindow, 9), 50L);
                }
            }
        } else if (type == 5) {
            // The settings dialog is created once and its listener set then; later calls show the
            // same instance.
            if (activity.mSettingsDialog == null) {
                activity.mSettingsDialog = new SettingsDialog();
                activity.mSettingsDialog.setOnSettingListener(new DetailViewStyler(activity));
            }
            SettingsDialog settingsDialog = activity.mSettingsDialog;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            settingsDialog.show(fragmentManager, "SettingsDialog");
        }
    }




    public static void updateProgress(DetailActivity activity) {
        // This copies the real position into curPlayPosition and so overwrites any seek target
        // still pending; that is why the key and swipe handlers stop this loop before they change
        // the target.
        setCurPlayPosition(activity,getVideoView(activity).getCurrentPosition());
        float curPosition = ((float) getCurPlayPosition(activity)) / 1000;
        if (getTotalTimestamp(activity) != 0) {
            // Same percentage as updateSeekBar, but taken from the player's real position rather
            // than a given one.
            activity.seekBarV.setProgress((int) (((curPosition) * 100) / (float) getTotalTimestamp(activity)));
            activity.seekBarCurTimeV.setText(EXUtils.secToTime((int) curPosition));
        }

    }

    public static void switchEpisode(DetailActivity activity,final int offset) {
        final int playUrlNum = getVodMovieDetail(activity).getPlayUrlNum();

        int curUrlIndex = getVodMovie(activity).getPlayPos();

        Resources resources = activity.getResources();
        // With one episode or none, only a toast is shown and the current episode keeps playing.
        if (playUrlNum <= 1) {
            String msg = activity.getString(offset > 0 ? R.string.no_next_episode : R.string.no_previous_episode);
            int gravity = Gravity.TOP | Gravity.CENTER;
            int xOffset = 0;
            int yOffset = (int) resources.getDimension(R.dimen.no_previous_episode_topOffset);
            int txtSize = (int) resources.getDimension(R.dimen.no_previous_episode_textsize);
            EXUtils.showToast(activity, msg, gravity, xOffset, yOffset, txtSize);
        } else {
            // Clearing the prepared flag and both loops stops gestures and refreshes from acting
            // on the old player while the new address is found.
            setVideoPrepared(activity, false);
            Utils.removeMsg(activity.mHandler,MSG.UPDATE_SEEKBAR_PROGRESS);
            Utils.removeMsg(activity.mHandler,MSG.EXEC_SEEK);
            // The episode being left gets progress 0 in memory and the seek bar is shown full.
            getVodMovieUrl(activity).setPlayProgress(0);
            activity.updateSeekBar(getTotalTimestamp(activity) * 1000);
            getOpV(activity).setVisibility(View.GONE);
            curUrlIndex += offset;
            // The index wraps: with 10 episodes, 9 + 1 becomes 0 and 0 - 1 becomes 9.
            if (curUrlIndex >= playUrlNum) {
                curUrlIndex = 0;
            } else if (curUrlIndex < 0) {
                curUrlIndex = playUrlNum - 1;
            }
            getVodMovie(activity).setPlayPos(curUrlIndex);
            // This calls startPlayUrl directly instead of sending SCAN_PLAY_URL, so saveProgress
            // is skipped and the backdrop is not hidden here.
            VodTaskManager.getInstance().startPlayUrl(activity,getVodMovie(activity),getVodMovieDetail(activity),activity.mHandler);
            // The toast shows the new episode as a one-based number.
            String str = activity.getString(R.string.switch_episode, curUrlIndex + 1);
            int gravity = Gravity.TOP | Gravity.CENTER;
            int xOffset = 0;
            int yOffset = (int) resources.getDimension(R.dimen.no_previous_episode_topOffset);
            int txtSize = (int) resources.getDimension(R.dimen.no_previous_episode_textsize);
            EXUtils.showToast(activity, str, gravity, xOffset, yOffset, txtSize);
        }
    }

    public static void restoreResolution(DetailActivity activity) {
        // The ratio chosen last (4, 5 or 6) comes back; with none saved it is 16:9 (4).
        int saved = AppAdapter.Ins().getInt(activity.getString(R.string.app_resolution));
        activity.mResolution = saved == 5 || saved == 6 ? saved : 4;
        // changePlayerResolution applies the value and writes it back to the saved setting.
        activity.changePlayerResolution((int) activity.mResolution);
    }

    public static void hideOpV(DetailActivity activity) {
        activity.opV.setVisibility(View.GONE);
    }

    /**
     * These static accessors give the nested listener classes access to private state; each setter
     * returns the value it stored.
     */
    public static float getSpeed(DetailActivity activity) {
        return activity.mSpeed;
    }

    public static int setScrollMode(DetailActivity activity,int px) {
        activity.mScrollMode=px;
        return px;
    }

    public static int getCurPlayPosition(DetailActivity activity) {
        return activity.curPlayPosition;
    }

    public static int setCurPlayPosition(DetailActivity activity,int px) {
        activity.curPlayPosition =px;
        return px;
    }

    /**
     * Add and subtract return the new value and do not clamp it; the key handlers clamp to 0 and
     * to the duration afterwards.
     */
    public static int addCurPlayPosition(DetailActivity activity,int px) {
        return activity.curPlayPosition+=px;
    }
    public static int subtractCurPlayPosition(DetailActivity activity,int px) {
        return activity.curPlayPosition-=px;
    }

    public static FrameLayout getRootV(DetailActivity activity) {
        return activity.rootV;
    }

    public static TextView getSpeedV(DetailActivity activity) {
        return activity.speedV;
    }

    public static int getTotalTimestamp(DetailActivity activity) {
        return activity.totalTimestamp;
    }

    public static int setOldVProgress(DetailActivity activity,int px) {
        activity.oldVProgress=px;
        return px;
    }

    public static int setTotalTimestamp(DetailActivity activity,int px) {
        activity.totalTimestamp=px;
        return px;
    }

    /**
     * The only place the prepared flag is written; isParpared() and isVideoPrepared read it.
     */
    public static boolean setVideoPrepared(DetailActivity activity,boolean isPrepared) {
        activity.isParpared = isPrepared;
        return isPrepared;
    }

    public static DetailFragment getDetailFragment(DetailActivity activity) {
        return activity.detailFragment;
    }

    public static DetailFragment setDetailFragment(DetailActivity activity,DetailFragment mDetailFragment) {
        activity.detailFragment = mDetailFragment;
        return mDetailFragment;
    }

    public static VODMovie getVodMovie(DetailActivity activity) {
        return activity.vodMovie;
    }

    public static boolean isTmpStoped(DetailActivity activity) {
        return activity.tmpStoped;
    }

    public static void clearTmpStoped(DetailActivity activity) {
        activity.tmpStoped = false;
    }


    public static VODMovieDetail getVodMovieDetail(DetailActivity activity) {
        return activity.vodMovieDetail;
    }

    public static VODMovieDetail setVodMovieDetail(DetailActivity activity,VODMovieDetail mVodMovieDetail) {
        activity.vodMovieDetail = mVodMovieDetail;
        return mVodMovieDetail;
    }

    public static VODMovieUrl getVodMovieUrl(DetailActivity activity) {
        return activity.vodMovieUrl;
    }

    public static VODMovieUrl setVodMovieUrl(DetailActivity activity,VODMovieUrl mVodMovieUrl) {
        activity.vodMovieUrl = mVodMovieUrl;
        return mVodMovieUrl;
    }

    public static void setLoadingVisible(DetailActivity activity,boolean isLoad) {
        // The overlay changes by message, so its visibility, and the network speed task, change on
        // a later handler turn instead of at once.
        Utils.sendMsg(activity.mHandler,isLoad,MSG.DETAIL_SHOW_HIDE_CENTER);
    }


    public static boolean isNeedNextHost(DetailActivity activity) {
        return activity.needNextHost;
    }

    /**
     * Returns the stored value so that calls can be chained, in the same way as the other setters.
     */
    public static boolean setNeedNextHost(DetailActivity activity,boolean needNextHost) {
        activity.needNextHost=needNextHost;
        return needNextHost;
    }

    public static ImageView getVodBg(DetailActivity activity) {
        return activity.vod_bg;
    }

    public static HostUtil getHostUtil(DetailActivity activity) {
        return activity.hostUtil;
    }

    public static int getOldVProgress(DetailActivity activity) {
        return activity.oldVProgress;
    }

    public static LinearLayout getDetailLoadRootV(DetailActivity activity) {
        return activity.detailLoadRootV;
    }

    public static TextView getMovieTitleV(DetailActivity activity) {
        return activity.movieTitleV;
    }

    public static ImageView getSeekBarImgV(DetailActivity activity) {
        return activity.seekBarImgV;
    }

    public static int getSeekEach(DetailActivity activity) {
        return activity.seekEach;
    }

    public static int getScrollMode(DetailActivity activity) {
        return activity.mScrollMode;
    }

    public static int getOffsetX(DetailActivity activity) {
        return activity.offsetX;
    }

    /**
     * Can be -1 when onCreate found no WindowManager; GestureListener divides by it.
     */
    public static int getUpDownMaxDistance(DetailActivity activity) {
        return activity.upDownMaxDistance;
    }

    public static SimpleSubtitleView getSubtitleView(DetailActivity activity) {
        return activity.subtitleView;
    }

    public static VodTaskManager getMeltaNex(DetailActivity activity) {
        return activity.meltaNex;
    }

    public static IjkVideoView getVideoView(DetailActivity activity) {
        return activity.videoView;
    }

    public static TextView getSeekBarTotalTimeV(DetailActivity activity) {
        return activity.seekBarTotalTimeV;
    }

    /**
     * Reads the same flag as isParpared(); static so the nested listeners can call it with an
     * explicit activity.
     */
    public static boolean isVideoPrepared(DetailActivity activity){
        return activity.isParpared;
    }

    public static ImageView getOpV(DetailActivity activity) {
        return activity.opV;
    }

    public static SubLangListener getSubLangListener(DetailActivity activity) {
        return activity.subLangListener;
    }

    public static FrameLayout getVideoRtrlRootV(DetailActivity activity) {
        return activity.videoRtrlRootV;
    }
}
