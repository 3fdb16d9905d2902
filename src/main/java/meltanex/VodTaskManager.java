/*
 * Runs the app's video-on-demand background work as Runnable jobs handed to submitTask:
 * categories, movie pages, details, play URLs, favourites and history, speech lookups and a
 * network speed readout. Each returned Future is stored per job kind, so starting a job of the
 * same kind first cancels the previous one. Most jobs build a request with
 * genCommonREGClsForMethod, retry getOthMethodVal, give the reply to a parser, read back through
 * DBMgr and post the result to a Handler as a Bundle under an MSG code. Paging state lives in
 * VODKind rows in the database and is shared by two tasks. ScanMoviesTask serves pages from the
 * database, and ScanMoviesForServerTask fills missing pages from the server and then restarts
 * ScanMoviesTask. Each task's release, called in a finally block, drops its references once run
 * ends.
 */
package meltanex;

import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import com.blankj.utilcode.util.SPUtils;
import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.datas.VODMovieUrl;
import com.dream.hqyc.R;
import com.googletranslationer.db.GoogleTranslationer;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.cls.ActCls;
import com.rendara.data.ConditionsItem;
import com.rendara.data.OrderbyItem;
import com.rendara.data.Params;
import com.rendara.data.REGCls;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Future;

import app.search.SpeechManager;
import listener.VodKindListener;
import listener.VodMovieListener;
import tag.TagListParser;
import vod.parser.KindListParser;
import vod.parser.MovieDetailParser;
import vod.parser.VODMovieParser;

import org.greenrobot.greendao.query.Query;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import utils.AppMain;
import utils.EXUtils;
import utils.MSG;

/**
 * Shared manager whose inherited helpers submit jobs and build and send requests. Tasks hold a
 * reference to it so they can chain further work, as ScanMoviesTask does when it submits a server
 * scan itself.
 */
public final class VodTaskManager extends ActCls {
    /**
     * Set lazily by getInstance; because it is public, code that reads it directly before the
     * first getInstance call sees null.
     */
    public static VodTaskManager instance;
    /**
     * One Future per job kind. Each start method cancels the stored Future with interruption
     * before submitting a replacement, so only the latest job of a kind is tracked; a field is
     * null until its job first starts or after it is cancelled.
     */
    public Future<?> scanKindsFuture,
            initMoviesFuture,
            initKindFuture,
            loadKindFuture,
            scanMoviesFuture,
            scanServerFuture,
            speakFuture,
            detailFuture,
            randomMoviesFuture;
    /**
     * Kept beside playUrlFuture so startPlayUrl can call release on the previous task as well as
     * cancel its Future.
     */
    public PlayUrlTask playUrlTask;
    public Future<?> playUrlFuture;
    /**
     * Paired the same way: cancelNetSpeed releases the task, which clears its running flag, and
     * then cancels the Future.
     */
    public NetSpeedTask netSpeedTask;
    public Future<?> netSpeedFuture;
    public FavHistoryTask favHistoryTask;
    public Future<?> favHistoryFuture;
    /**
     * Both this task and its Future are cleared by cancelTranslationInit, which onStop calls.
     */
    public TranslationInitTask translationInitTask;
    public Future<?> translationInitFuture,
            meanParseFuture,
            publicIpFuture;
    /**
     * Raw lists kept free of duplicates by the add methods, which skip a listener that indexOf
     * already finds (an equals comparison); the del methods remove a listener only when present.
     */
    public ArrayList vodKindListeners = new ArrayList();
    public ArrayList vodMovieListeners = new ArrayList();

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static VodTaskManager getInstance() {
        if (instance == null) {
            synchronized (VodTaskManager.class) {
                if (instance == null) {
                    instance = new VodTaskManager();
                }
            }
        }

        return instance;
    }

    /**
     * Registers the listener once; null is ignored. Adding the same listener twice leaves a single
     * entry.
     */
    public void addVodKindListener(VodKindListener listener) {
        if (null == listener) {
            return;
        }

        if (null == vodKindListeners) {
            return;
        }

        if (vodKindListeners.indexOf(listener) < 0) {
            vodKindListeners.add(listener);
        }
    }

    /**
     * Same rule as addVodKindListener, applied to the movie listener list.
     */
    public void addVodMovieListener(VodMovieListener listener) {
        if (null == listener) {
            return;
        }

        if (null == vodKindListeners) {
            return;
        }

        if (vodMovieListeners.indexOf(listener) < 0) {
            vodMovieListeners.add(listener);
        }
    }

    /**
     * A missing Future (never started, or cleared by cancelScanServer) reports TRUE, so callers
     * treat "nothing running" as done; a cancelled Future also reports done through isDone.
     */
    public final Boolean isScanServerDone() {
        if (null != scanServerFuture) {
            return scanServerFuture.isDone();
        }
        return Boolean.TRUE;
    }

    /**
     * Same rule for the page scan that startScanMovies submits.
     */
    public final Boolean isScanMoviesDone() {
        if (null != scanMoviesFuture) {
            return scanMoviesFuture.isDone();
        }
        return Boolean.TRUE;
    }

    /**
     * Interrupts any running MeanParseTask before submitting a new one. The new task loads the
     * current page of titles for rMeanParser and, when rTitleData is given, the page holding that
     * title.
     */
    public final void startMeanParse(final Handler rHandler, final MeanParser rMeanParser, final TitleData rTitleData) {
        if (null != meanParseFuture) {
            meanParseFuture.cancel(true);
            meanParseFuture = null;
        }
        meanParseFuture = submitTask(new MeanParseTask(rHandler, rMeanParser, rTitleData));
    }

    /**
     * Removes the listener when registered; null input and unknown listeners are ignored.
     */
    public void delVodKindListener(VodKindListener listener) {
        if (null == listener) {
            return;
        }

        if (null == vodKindListeners) {
            return;
        }

        if (vodKindListeners.indexOf(listener) >= 0) {
            vodKindListeners.remove(listener);
        }
    }

    public void delVodMovieListener(VodMovieListener listener) {
        if (null == listener) {
            return;
        }

        if (null == vodKindListeners) {
            return;
        }

        if (vodMovieListeners.indexOf(listener) >= 0) {
            vodMovieListeners.remove(listener);
        }
    }

    /**
     * Cancels any running kind initialization and starts one. The new task rebuilds the kind's
     * first server page in the database and then chains into startScanMovies for display.
     */
    public final void startInitKindMovies(final VODKind rVODKind, final Context rContext, final Handler rHandler, final String rCategoryId) {
        cancelInitKindMovies();
        initKindFuture = submitTask(new InitKindMoviesTask(this, rVODKind, rContext, rHandler, rCategoryId));
    }

    /**
     * Starts InitMoviesTask, which posts the kind's stored movies when at least rMinCount exist
     * and otherwise requests rMinCount from the server.
     */
    public final void startInitMovies(final VODKind rVODKind, final Context rContext, final Handler rHandler, final int rMinCount) {
        if (null != initMoviesFuture) {
            initMoviesFuture.cancel(true);
            initMoviesFuture = null;
        }
        initMoviesFuture = submitTask(new InitMoviesTask(this, rVODKind, rContext, rHandler, rMinCount));
    }

    /**
     * Starts LoadKindMoviesTask, which fetches one server page with conditions chosen by rMode and
     * posts it without touching the kind's paging state.
     */
    public final void startLoadKindMovies(final Context rContext, final VODKind rVODKind, final Handler rHandler, final int rMode) {
        if (null != loadKindFuture) {
            loadKindFuture.cancel(true);
            loadKindFuture = null;
        }
        loadKindFuture = submitTask(new LoadKindMoviesTask(this, rVODKind, rContext, rHandler, rMode));
    }

    /**
     * Starts MovieDetailTask, which prefers the detail stored in the database and falls back to a
     * server request.
     */
    public final void startMovieDetail(final Context rContext, final VODMovie rVODMovie, final Handler rHandler) {
        if (null != detailFuture) {
            detailFuture.cancel(true);
            detailFuture = null;
        }
        detailFuture = submitTask(new MovieDetailTask(this, rContext, rVODMovie, rHandler));
    }

    /**
     * Starts ScanMediaKindsTask, which wipes the kind, movie and detail tables and reloads
     * categories and tags from the server.
     */
    public final void startScanKinds(final Context rContext, final Handler rHandler) {
        if (null != scanKindsFuture) {
            scanKindsFuture.cancel(true);
            scanKindsFuture = null;
        }
        scanKindsFuture = submitTask(new ScanMediaKindsTask(this, rContext, rHandler));
    }

    /**
     * Synchronized because callers and worker tasks (InitKindMoviesTask and
     * ScanMoviesForServerTask) both call it. Two unsynchronized calls could each cancel the same
     * old Future and leave one new task untracked. resetCachePageIndex becomes ScanMoviesTask's
     * allowServerFetch: when true, an empty database page is posted as it is instead of starting a
     * server scan.
     */
    public final synchronized void startScanMovies(
            final VODKind rVODKind,
            final Context rContext,
            final boolean isPrevious,
            final boolean resetCachePageIndex,
            final Handler rHandler,
            final int mode,
            final String categoryId) {
        if (null != scanMoviesFuture) {
            scanMoviesFuture.cancel(true);
            scanMoviesFuture = null;
        }

        scanMoviesFuture = submitTask(
                new ScanMoviesTask(this, rVODKind, rContext, isPrevious, resetCachePageIndex, rHandler, mode, categoryId));
    }

    /**
     * Interrupts the previous PlayUrlTask and calls its release, which nulls its movie, detail,
     * handler and context, before building and submitting the new task. The new task is kept so
     * the next call can do the same.
     */
    public final void startPlayUrl(final Context rContext, final VODMovie rVODMovie, final VODMovieDetail rVODMovieDetail, final Handler rHandler) {
        if (null != playUrlFuture) {
            playUrlFuture.cancel(true);
            playUrlFuture = null;
        }

        if (null != playUrlTask) {
            playUrlTask.release();
            playUrlTask = null;
        }

        playUrlTask = new PlayUrlTask(rContext, rVODMovie, rVODMovieDetail, rHandler);
        playUrlFuture = submitTask(playUrlTask);
    }

    /**
     * Interrupts the translation setup and drops its Handler and Context. A setup that finishes
     * afterwards skips INIT_REFRESH_DATAS, because run checks handler for null before sending.
     */
    public final void cancelTranslationInit() {
        if (null != translationInitFuture) {
            translationInitFuture.cancel(true);
            translationInitFuture = null;
        }

        if (null != translationInitTask) {
            translationInitTask.release();
            translationInitTask = null;
        }
    }

    /**
     * Clears the Future as well, so startInitKindMovies and onStop can call this whether or not an
     * initialization is running.
     */
    public final void cancelInitKindMovies() {
        if (null != initKindFuture) {
            initKindFuture.cancel(true);
            initKindFuture = null;
        }
    }

    /**
     * ScanMoviesTask calls this before submitting a new ScanMoviesForServerTask; afterwards
     * isScanServerDone reports TRUE.
     */
    public final void cancelScanServer() {
        if (null != scanServerFuture) {
            scanServerFuture.cancel(true);
            scanServerFuture = null;
        }
    }

    /**
     * Release comes before cancel so running is already false; the loop then ends at its next
     * check even if the interrupt arrives while the task is working rather than sleeping.
     */
    public final void cancelNetSpeed() {
        if (null != netSpeedTask) {
            netSpeedTask.release();
            netSpeedTask = null;
        }

        if (null != netSpeedFuture) {
            netSpeedFuture.cancel(true);
            netSpeedFuture = null;
        }
    }

    /**
     * Cancels only the kind initialization, the speech job, the server scan and the translation
     * setup; page scans, details, play URLs and the speed readout keep running.
     */
    @Override
    public final void onStop(Context rContext) {
        super.onStop(rContext);

        cancelInitKindMovies();
        if (null != speakFuture) {
            speakFuture.cancel(true);
            speakFuture = null;
        }

        cancelScanServer();
        cancelTranslationInit();
    }

    /**
     * Finds which page of speech titles to show. It queries the parser's current page and, if a
     * title was picked, scans pages from 0 to pageNum - 1 for it, then posts the parser, the title
     * and the chosen page.
     */
    public static final class MeanParseTask implements Runnable {
        public Handler handler;
        public int msgCode;
        public MeanParser meanParser;
        public TitleData titleData;

        public MeanParseTask(Handler rHandler, MeanParser rMeanParser, TitleData rTitleData) {
            handler = rHandler;
            // Message code fixed at construction to SPEECH_LIB_FINAL_RESULT_DATA_PAGE.
            msgCode = MSG.SPEECH_LIB_FINAL_RESULT_DATA_PAGE;
            meanParser = rMeanParser;
            titleData = rTitleData;
        }

        public final void release() {
            handler = null;
            titleData = null;
            meanParser = null;
        }

        @Override
        public final void run() {
            try {
                // first query db for cur page
                ArrayList<TitleData> mTitleDatas = (ArrayList<TitleData>) SpeechManager.getInstance().queryTitles(meanParser.queryDBCon, meanParser.pageIndex, meanParser.dbLimit, meanParser.timestamp);

                // Each page from 0 is queried until one contains the title by equals, and the
                // parser's itemIndex and pageIndex move there. Example: with pageNum 3 and the
                // title on page 2, pages 0 and 1 are read first. If no page holds the title, the
                // first query's page is sent unchanged.
                if (null != titleData) {
                    // look for the page that holds the title
                    for (int i = 0; i < meanParser.pageNum; ++i) {
                        ArrayList<TitleData> pageTitleDatas = (ArrayList<TitleData>) SpeechManager.getInstance().queryTitles(meanParser.queryDBCon, i, meanParser.dbLimit, meanParser.timestamp);

                        if (null != pageTitleDatas && !pageTitleDatas.isEmpty()) {
                            int idx = pageTitleDatas.indexOf(titleData);
                            if (idx >= 0) {
                                meanParser.itemIndex = idx;
                                meanParser.pageIndex = i;
                                mTitleDatas = pageTitleDatas;
                                break;
                            }
                        }
                    }
                }

                // The parser goes into the bundle after the search, so receivers get the updated
                // pageIndex and itemIndex; the title key is present only when a title was given.
                Bundle bundle = new Bundle();
                bundle.putParcelable(AppMain.ctx().getString(R.string.speech_mean_parser), meanParser);
                if (null != titleData) {
                    bundle.putParcelable(AppMain.ctx().getString(R.string.speech_oth_app_submit_titledata), titleData);
                }
                bundle.putParcelableArrayList(AppMain.ctx().getString(R.string.speech_final_page_result), mTitleDatas);
                Utils.sendMsg(handler, bundle, msgCode);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success or failure alike, so the Handler, parser and title references
                // are always dropped.
                release();
            }
        }
    }

    /**
     * Looks up the device's public country code. It fetches a JSON reply from an IP lookup
     * service, reads its location entry and that entry's country_code, and posts the code under
     * CLOSE_CHINA.
     */
    public static final class PublicIpTask implements Runnable {
        public String responseBody = null;
        public String countryCode = null;
        public Handler handler;

        public PublicIpTask(Handler rHandler) {
            handler = rHandler;
        }

        @Override
        public final void run() {
            OkHttpClient client = OKHttpUtils.getIns().client();
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.myip.la/en?json");
            Request request = builder.build();

            // try-with-resources closes the Response, releasing the connection; an IOException
            // leaves responseBody null.
            try (Response response = client.newCall(request).execute()) {
                responseBody = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The location value is read as text and parsed again as a JSON object. Any failure,
            // including a null responseBody, is caught here and leaves countryCode null.
            try {
                JSONObject obj = new JSONObject(responseBody);
                String location = obj.getString("location");

                JSONObject obj2 = new JSONObject(location);
                countryCode = obj2.getString("country_code");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sent even when the lookup failed, so receivers must accept a null country code.
            Utils.sendMsg(handler, countryCode, MSG.CLOSE_CHINA);
        }
    }

    /**
     * Initializes GoogleTranslationer with the stored Context and sends INIT_REFRESH_DATAS only
     * when it then reports inited and the handler has not been cleared.
     */
    public static final class TranslationInitTask implements Runnable {
        public Handler handler;
        public Context context;

        public TranslationInitTask(Context rContext, Handler rHandler) {
            handler = rHandler;
            context = rContext;
        }

        public final void release() {
            handler = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                GoogleTranslationer.Ins().init(context, true, false);
                if (GoogleTranslationer.Ins().isInited() && null != handler) {
                    handler.sendEmptyMessage(MSG.INIT_REFRESH_DATAS);
                }
                // This one-millisecond sleep is where an interrupt from cancel(true) surfaces as
                // InterruptedException, which the catch absorbs.
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Acts on a spoken title. An empty text type, or one starting with "VOD", means a movie: a
     * VODMovie built from the title goes to movieHandler and a sentence to speak goes to
     * resultHandler. Any other text type names another app, so the parser is filled from it and
     * posted to resultHandler under SPEECH_LIB_JUMP_OTH_APP.
     */
    public static final class TitleSpeakTask implements Runnable {
        public Handler movieHandler;
        public Handler resultHandler;
        public MeanParser meanParser;
        public TitleData titleData;

        public TitleSpeakTask(Handler mMovieHandler, Handler mResultHandler, MeanParser mMeanParser, TitleData mTitleData) {
            movieHandler = mMovieHandler;
            resultHandler = mResultHandler;
            meanParser = mMeanParser;
            titleData = mTitleData;
        }

        public final void release() {
            meanParser = null;
            titleData = null;
            movieHandler = null;
        }

        @Override
        public final void run() {
            try {
                String title = null;
                String textType = null;

                if (null != titleData) {
                    title = titleData.getSrcText();
                    textType = titleData.getTextType();
                }

                // A null titleData leaves textType null and lands here with an empty title. The
                // speak text then falls back to the speech_nono_chal string and nothing goes to
                // movieHandler, so the other branch is reached only with a non-null titleData.
                if (TextUtils.isEmpty(textType) || textType.startsWith("VOD")) {
                    Bundle movieBundle = new Bundle();
                    Bundle resultBundle = new Bundle();

                    if (TextUtils.isEmpty(title)) {
                        resultBundle.putString(AppMain.res().getString(R.string.speech_final_speak), AppMain.res().getString(R.string.speech_nono_chal));
                    } else {
                        // Only title, mid and image are copied into the new VODMovie; its other
                        // fields keep their defaults.
                        VODMovie mVODMovie = new VODMovie();
                        mVODMovie.setTitle(titleData.getSrcText());
                        mVODMovie.setMid(titleData.getMid());
                        mVODMovie.setImg(titleData.getImg());

                        resultBundle.putString(AppMain.res().getString(R.string.speech_final_speak), AppMain.res().getString(R.string.speech_open_chal_fmt, mVODMovie.getTitle()));
                        movieBundle.putParcelable(AppMain.res().getString(R.string.speech_sel_movie), mVODMovie);
                        Utils.sendMsg(movieHandler, movieBundle, MSG.SPEECH_LIB_FINAL_RESULT);
                    }
                    Utils.sendMsg(resultHandler, resultBundle, MSG.SPEECH_LIB_SPEAK);
                } else {
                    Bundle bundle = new Bundle();
                    // The app name is the text type up to its last underscore, so "abc_def" gives
                    // "abc". Without an underscore, lastIndexOf returns -1 and substring throws;
                    // the catch absorbs it and nothing is posted.
                    meanParser.jumpAppName = textType.substring(0, textType.lastIndexOf("_"));
                    meanParser.jumpAppPck = "";
                    meanParser.title = title;
                    meanParser.titleTextTypeName = textType;

                    bundle.putParcelable(AppMain.res().getString(R.string.speech_mean_parser), meanParser);
                    Utils.sendMsg(resultHandler, bundle, MSG.SPEECH_LIB_JUMP_OTH_APP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Pages through favourites or history in the local database, twelve movies per page. It stores
     * the page index on the kind and posts the page, with kind and page labels, under LOAD_MOVIES.
     */
    public static final class FavHistoryTask implements Runnable {
        public VodTaskManager manager;
        public VODKind kind;
        /**
         * isPrevious picks the direction and firstLoad skips stepping. The constructor sets them
         * to false and true, so a task runs as a first load unless a caller changes these public
         * fields first.
         */
        public boolean isPrevious, firstLoad;
        public Handler handler;
        public Context context;

        public FavHistoryTask(VodTaskManager rManager, Context rContext, VODKind rKind, Handler rHandler) {
            manager = rManager;
            kind = rKind;
            handler = rHandler;
            isPrevious = false;
            firstLoad = true;
            context = rContext;
        }

        public final void release() {
            kind = null;
            manager = null;
            handler = null;
            context = null;
        }

        @Override
        public final void run() {
            if (null == manager) {
                return;
            }

            try {
                DBMgr dbMgr = DBMgr.Ins();
                Resources res = context.getResources();

                // Favourites are read when the kind's name equals the fav_jl string; every other
                // kind is read as history.
                boolean isFav = kind.getName().equals(context.getString(R.string.fav_jl));
                int totalNum = isFav ? dbMgr.queryFavMovieNum() : dbMgr.queryHistoryMovieNum();
                // Ceiling division by the page size: 25 movies give 25 / 12 = 2 plus one for the
                // remainder, so 3 pages; 24 give exactly 2; 0 give 0.
                int totalPageNum = totalNum / 12;
                int uiPageIndex = 0;

                if (totalNum % 12 != 0) {
                    ++totalPageNum;
                }

                // The totals are written to the kind only when the count changed.
                if (kind.getTotalMovieNum() != totalNum) {
                    kind.setTotalMovieNum(totalNum);
                    kind.setUiPageTotalNum(totalPageNum);
                }

                uiPageIndex = kind.getUiPageIndex();
                if (totalNum > 0) {
                    // Steps one page in the chosen direction. Going back from page 0, or forward
                    // past the last page, posts a tip under LOAD_MOVIES_INFO delayed 200 ms and
                    // returns without storing an index or loading movies. Example: with 3 pages at
                    // index 2, forward gives 3, which is at least 3, so the last-page tip is
                    // shown.
                    if (!firstLoad) {
                        uiPageIndex += isPrevious ? -1 : 1;
                        if (uiPageIndex < 0 && isPrevious) {
                            MLog.e("a", "first page, needn't load data again");
                            Bundle bundle = new Bundle();
                            bundle.putString(context.getString(R.string.info_key), context.getString(R.string.first_page_tips));
                            // Tip layout for the receiver: gravity, x offset, y offset and text
                            // size, read from dimension resources in pixels and truncated to int.
                            int[] params = new int[]{Gravity.TOP | Gravity.RIGHT,
                                    (int) res.getDimension(R.dimen.main_movie_first_page_tips_xoffset),
                                    (int) res.getDimension(R.dimen.main_movie_first_page_tips_yoffset),
                                    (int) res.getDimension(R.dimen.main_movie_page_tips_textsize)
                            };
                            bundle.putIntArray(context.getString(R.string.toast_params_key), params);
                            Utils.sendMsg(handler, bundle, MSG.LOAD_MOVIES_INFO, 200L);
                            return;
                        } else if (uiPageIndex >= totalPageNum && !isPrevious) {
                            MLog.e("a", "last page, needn't load data again");
                            Bundle bundle = new Bundle();
                            bundle.putString(context.getString(R.string.info_key), context.getString(R.string.last_page_tips));
                            int[] params = new int[]{Gravity.BOTTOM | Gravity.RIGHT,
                                    (int) res.getDimension(R.dimen.main_movie_last_page_tips_xoffset),
                                    (int) res.getDimension(R.dimen.main_movie_last_page_tips_yoffset),
                                    (int) res.getDimension(R.dimen.main_movie_page_tips_textsize)
                            };
                            bundle.putIntArray(context.getString(R.string.toast_params_key), params);
                            Utils.sendMsg(handler, bundle, MSG.LOAD_MOVIES_INFO, 200L);
                            return;
                        }
                    }

                    // Clamps first loads and lists that have shrunk: with 2 pages and a stored
                    // index of 4, the index becomes 1. With no movies the index resets to 0.
                    if (uiPageIndex < 0) {
                        uiPageIndex = 0;
                    } else if (uiPageIndex >= totalPageNum) {
                        uiPageIndex = totalPageNum - 1;
                    }
                } else {
                    uiPageIndex = 0;
                }
                kind.setUiPageIndex(uiPageIndex);

                // Reads the movies for the final page index; a null result is sent as an empty
                // list, so receivers always get a list.
                ArrayList<VODMovie> movies = (ArrayList<VODMovie>) (isFav ? DBMgr.Ins().queryFavVodMovies(uiPageIndex) : dbMgr.queryHistoryVodMovies(uiPageIndex));
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), null != movies ? movies : new ArrayList<VODMovie>());
                bundle.putString(context.getString(R.string.kind_info_key), context.getString(R.string.fav_history_kind_fmt, kind.getName(), totalNum));
                // The label is 1-based and reads the index back from the kind, which was just set:
                // index 2 of 3 pages shows 3 of 3, and an empty list shows 0 of 0.
                bundle.putString(context.getString(R.string.page_info_key), context.getString(R.string.main_page_fmt, totalPageNum == 0 ? 0 : kind.getUiPageIndex() + 1, totalPageNum));
                Utils.sendMsg(handler, bundle, MSG.LOAD_MOVIES);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Posts the download rate about once a second under LOAD_SPEED, from the change in
     * TrafficStats' total received bytes since the previous sample.
     */
    public static final class NetSpeedTask implements Runnable {
        /**
         * Set true when run starts and false by release, which cancelNetSpeed calls; the loop
         * checks it before each sample.
         */
        public boolean running;
        public Handler handler;

        public NetSpeedTask(Handler rHandler) {
            handler = rHandler;
        }

        public final void release() {
            running = false;
            handler = null;
        }

        @Override
        public final void run() {
            running = true;

            StringBuilder sb = new StringBuilder();
            long totalRx = 0l;
            long total = 0l;
            try {
                long timestamp = 0l;
                while (running) {
                    long s1 = TrafficStats.getTotalRxBytes();
                    long s2 = System.currentTimeMillis();

                    long ms1 = s1 - totalRx;
                    // When no new bytes arrived the builder is not cleared, so the previous rate
                    // text is sent again. A zero elapsed time also keeps the old text, which
                    // avoids dividing by zero.
                    if (ms1 != 0) {
                        long ms2 = s2 - timestamp;
                        if (ms2 != 0) {
                            sb.setLength(0);
                            // received bytes per ms converted to KB per second
                            total = ms1 * 1000 / ms2 / 1024;
                            // Example: 2,048,000 bytes in 1000 ms is 2048 bytes per ms, and 2048 *
                            // 1000 / 1024 = 2000 KB/s. That reaches 1000, so it is shown as 2000 /
                            // 1024, "1.95MB/S". Bytes are scaled to seconds before dividing, so a
                            // rate below 1 byte per ms still shows, e.g. 512,000 bytes in 1000 ms as
                            // "500KB/S".
                            if (total >= 1000) {
                                sb.append((new DecimalFormat("#.##")).format(total / 1024.0));
                                sb.append("MB/S");
                            } else {
                                sb.append(total);
                                sb.append("KB/S");
                            }
                        }
                    }
                    // The baselines move forward on every pass, so each sample covers only the
                    // last interval; the first pass compares against zero baselines.
                    totalRx = s1;
                    timestamp = s2;
                    MLog.d("a", "SpeedTask " + sb);
                    Utils.sendMsg(handler, sb.toString(), MSG.LOAD_SPEED);
                    // cancel(true) interrupts this sleep, and the InterruptedException leaves the
                    // loop through the catch.
                    Thread.sleep(1 * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Resolves the URL to play for a movie and the position to resume from, and posts them under
     * PLAY_URL. It then records the movie in history and stores the played URL.
     */
    public static final class PlayUrlTask implements Runnable {
        public VODMovie movie;
        public Handler handler;
        public VODMovieDetail detail;
        public Context context;
        /**
         * Sent along with the URL; the constructor sets it false and run does not change it.
         */
        public boolean resume;

        public PlayUrlTask(Context rContext, VODMovie rVODMovie, VODMovieDetail rVODMovieDetail, Handler rHandler) {
            movie = rVODMovie;
            handler = rHandler;
            detail = rVODMovieDetail;
            context = rContext;
            resume = false;
        }

        public final void release() {
            detail = null;
            handler = null;
            movie = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                DBMgr dbMgr = DBMgr.Ins();
                // A movie with a negative play position starts at the first entry when the detail
                // lists any URLs.
                if (movie.getPlayPos() < 0 && detail.getPlayUrlNum() > 0) {
                    movie.setPlayPos(0);
                }

                VODMovieUrl movieUrl = dbMgr.queryVodMovieUrl(movie);

                VODMovieUrl playedUrl = dbMgr.queryPlayedMovieUrl(movieUrl);

                // Saved progress is kept only when it lies strictly between zero and the stored
                // total; otherwise playback starts at 0. Example: 300 of 1800 resumes at 300,
                // while 1800 of 1800 becomes 0. With no saved record playedProgress is 0, and the
                // && stops before playedUrl is used.
                int playedProgress = null == playedUrl ? 0 : playedUrl.getPlayProgress();
                int progress = playedProgress > 0 && playedProgress < playedUrl.getPlayTotalProgress() ? playedProgress : 0;
                movieUrl.setPlayProgress(progress);

                // A progress reset to 0 is written back at once, so the stored record matches what
                // is sent; for 1800 of 1800 the row is rewritten with 0.
                if (progress != playedProgress) {
                    DBMgr.Ins().insertPlayedMovieUrl(movieUrl);
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable(context.getString(R.string.load_datas), movieUrl);
                bundle.putBoolean(context.getString(R.string.resume), resume);
                // Posted before the history and played-URL writes, so the receiver gets the URL
                // before those rows change; the played URL is stored again just below.
                Utils.sendMsg(handler, bundle, MSG.PLAY_URL);

                dbMgr.insertHistoryMovie(movie);
                dbMgr.insertPlayedMovieUrl(movieUrl);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Builds a list of movies for a movie's kind and posts it under LOAD_MOVIES. When few are
     * stored it fetches recent ones from the server; otherwise it picks random movies from the
     * database.
     */
    public static final class RandomMoviesTask implements Runnable {
        public VodTaskManager manager;
        public VODMovie movie;
        public Handler handler;
        public Context context;

        public RandomMoviesTask(VodTaskManager rManager, Context rContext, VODMovie rVODMovie, Handler rHandler) {
            manager = rManager;
            movie = rVODMovie;
            handler = rHandler;
            context = rContext;
        }

        public final void release() {
            manager = null;
            movie = null;
            handler = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                DBMgr dbMgr = DBMgr.Ins();
                int pid = movie.getPid();
                int kid = movie.getKid();
                int totalNum = dbMgr.queryVodMovieTotalInDB(pid, kid);

                ArrayList<VODMovie> movies = new ArrayList<>();
                int times = 0;
                // A kid of 2147483646 takes the last branch, which only samples the database.
                if (2147483646 != kid) {
                    // With fewer than 15 stored movies, page 1 of 15 is requested for the
                    // category, newest mtime first; a negative kid is sent as category 0 through
                    // Math.max.
                    if (totalNum < 15) {
                        REGCls regCls = manager.genCommonREGClsForMethod("1-1-13");
                        Params params = regCls.getParams();
                        params.setGet("list");
                        params.setCategory(Math.max(kid, 0));
                        params.setNumber(15);

                        OrderbyItem orderbyItem1 = new OrderbyItem("mtime", "desc");
                        params.addOrderBy(orderbyItem1);

                        params.setPage(1);

                        String rVal = null;
                        // Up to four attempts: the post-increment compares 0, 1, 2 and 3 with 3,
                        // so after the fourth empty reply rVal stays empty and goes to the parser
                        // as it is.
                        do {
                            rVal = manager.getOthMethodVal("1-1-13", regCls);
                            if (!TextUtils.isEmpty(rVal)) {
                                break;
                            }
                        } while (times++ < 3);

                        // The parser needs a kind, so a new VODKind(pid, kid) is used when none is
                        // stored.
                        VODKind kind = dbMgr.queryVodKind(pid, kid);
                        if (kind == null) {
                            kind = new VODKind(pid, kid);
                        }
                        VODMovieParser parser = new VODMovieParser();
                        parser.parseMovies(context, rVal, kind, true);
                        movies.addAll(parser.movies);
                        parser.movies = null;
                    } else {
                        ArrayList<VODMovie> lstDbMovies = (ArrayList<VODMovie>) DBMgr.Ins().queryAllVodMoviesForKind(pid, kid);
                        // Makes fifteen random draws from the stored list. Repeats, detected by
                        // contains with equals, are skipped rather than redrawn, so the result can
                        // hold fewer than 15; from 20 movies, two draws that hit the same one
                        // leave at most 14.
                        for (int i = 0; i < 15; ++i) {
                            Random rand = new Random();
                            int idx = rand.nextInt(lstDbMovies.size());
                            if (!movies.contains(lstDbMovies.get(idx))) {
                                movies.add(lstDbMovies.get(idx));
                            }
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
                    Utils.sendMsg(handler, bundle, MSG.LOAD_MOVIES);
                    Thread.sleep(1);
                } else {
                    ArrayList<VODMovie> lstDbMovies = (ArrayList<VODMovie>) DBMgr.Ins().queryAllVodMoviesForKind(pid, kid);
                    // Ten draws are made only when at least ten movies are stored; with fewer, an
                    // empty list is posted.
                    if (lstDbMovies.size() >= 10) {
                        for (int i = 0; i < 10; ++i) {
                            Random rand = new Random();
                            int idx = rand.nextInt(lstDbMovies.size());
                            if (!movies.contains(lstDbMovies.get(idx))) {
                                movies.add(lstDbMovies.get(idx));
                            }
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
                    Utils.sendMsg(handler, bundle, MSG.LOAD_MOVIES);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Loads a movie's detail, preferring the copy stored under its mid and otherwise requesting it
     * from the server. It copies the favourite, history and play-position values from the stored
     * movie onto the caller's VODMovie and posts the detail under LOAD_MOVIE_DETAIL.
     */
    public static final class MovieDetailTask implements Runnable {
        public VodTaskManager manager;
        public VODMovie movie;
        public Handler handler;
        public Context context;

        public MovieDetailTask(VodTaskManager rManager, Context rContext, VODMovie rVODMovie, Handler rHandler) {
            manager = rManager;
            movie = rVODMovie;
            handler = rHandler;
            context = rContext;
        }

        public final void release() {
            manager = null;
            movie = null;
            handler = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                DBMgr dbMgr = DBMgr.Ins();
                VODMovieDetail detail = dbMgr.queryVodMovieDetailForMid(movie.getMid());
                // Server path: a "detail" request with the movie id, tried up to four times.
                // Whatever detail the parser leaves, null included, is posted.
                if (null == detail) {
                    REGCls regCls = manager.genCommonREGClsForMethod("1-1-13");
                    Params params = regCls.getParams();
                    params.setGet("detail");
                    params.setId(String.valueOf(movie.getMid()));

                    int times = 0;
                    String rVal = null;
                    do {
                        rVal = manager.getOthMethodVal("1-1-13", regCls);
                        if (!TextUtils.isEmpty(rVal)) {
                            break;
                        }
                    } while (times++ < 3);

                    MovieDetailParser parser = new MovieDetailParser();
                    parser.parseDetail(context, movie, rVal);
                    detail = parser.detail;
                    parser.detail = null;
                }
                // Updates the VODMovie that was passed in, so the caller's object already holds
                // the stored values when the message arrives.
                VODMovie newMovie = dbMgr.queryVodMovieForOthDB(movie);
                if (null != newMovie) {
                    movie.setIsFav(newMovie.getIsFav());
                    movie.setIsHistory(newMovie.getIsHistory());
                    movie.setPlayPos(newMovie.getPlayPos());
                }

                Bundle bundle = new Bundle();
                bundle.putParcelable(context.getString(R.string.load_datas), detail);
                Utils.sendMsg(handler, bundle, MSG.LOAD_MOVIE_DETAIL);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Forces a fresh detail. It clears the detail cache and the URL data and cache, requests the
     * detail again, writes the raw reply to a file and parses it for the movie. It then copies the
     * stored values onto the movie and posts LOAD_MOVIE_DETAIL.
     */
    public static final class RefreshDetailTask implements Runnable {
        public VodTaskManager manager;
        public VODMovie movie;
        public Handler handler;
        public Context context;

        public RefreshDetailTask(VodTaskManager rManager, Context rContext, VODMovie rVODMovie, Handler rHandler) {
            movie = rVODMovie;
            handler = rHandler;
            manager = rManager;
            context = rContext;
        }

        public final void release() {
            manager = null;
            movie = null;
            handler = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                DBMgr dbMgr = DBMgr.Ins();
                // The caches are cleared before the request, so a request that fails leaves them
                // empty rather than stale.
                dbMgr.clearVodMovieDetailCache();
                dbMgr.clearVodMovieUrlsDatas();
                dbMgr.clearVodMovieUrlsCache();

                REGCls regCls = manager.genCommonREGClsForMethod("1-1-13");
                Params params = regCls.getParams();
                params.setGet("detail");
                params.setId(String.valueOf(movie.getMid()));

                int times = 0;
                String rVal = null;
                do {
                    rVal = manager.getOthMethodVal("1-1-13", regCls);
                    if (!TextUtils.isEmpty(rVal)) {
                        break;
                    }
                } while (times++ < 3);

                Utils.saveFileContentForPath("/sdcard/vod_details.txt", rVal);

                MovieDetailParser parser = new MovieDetailParser();

                parser.parseDetail(context, movie, rVal);
                parser.detail = null;
                VODMovie newMovie = dbMgr.queryVodMovieForOthDB(movie);
                if (null != newMovie) {
                    movie.setIsFav(newMovie.getIsFav());
                    movie.setIsHistory(newMovie.getIsHistory());
                    movie.setPlayPos(newMovie.getPlayPos());
                }

                // The message carries no bundle and the parsed detail is not attached, so
                // receivers must load it themselves.
                Utils.sendMsg(handler, MSG.LOAD_MOVIE_DETAIL);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Fetches a kind's movie pages from the server until the parser stops asking for more or the
     * stored last page is passed. It then saves the kind's cache position and restarts the
     * database scan, so the new movies are shown.
     */
    public static final class ScanMoviesForServerTask implements Runnable {
        public VodTaskManager manager;
        public VODKind kind;
        public boolean isPrevious;
        public int mode;
        public Handler handler;
        public String categoryId;
        public Context context;

        public ScanMoviesForServerTask(VodTaskManager rManager, VODKind rKind, Context rContext, boolean isPrevious, Handler rHandler, int rMode, String rCategoryId) {
            manager = rManager;
            kind = rKind;
            this.isPrevious = isPrevious;
            mode = rMode;
            handler = rHandler;
            categoryId = rCategoryId;
            context = rContext;
        }

        public final void release() {
            handler = null;
            kind = null;
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                long s1 = System.currentTimeMillis();
                DBMgr dbMgr = DBMgr.Ins();
                int kid = kind.getKid();
                VODKind cacheKind = null;
                VODMovieParser parser = new VODMovieParser();
                // the retry counter is shared by all pages
                int times = 0;

                // Each pass reads the kind again from the database and derives the target page
                // from its cache page index, stepping one in the chosen direction. Example: index
                // 2 going forward targets 3; an index of 0 or below counts as 0, so going back
                // from there targets -1.
                do {
                    cacheKind = dbMgr.queryVodKind(kind.getPid(), kid);
                    int cachePageIndex = cacheKind.getCachePageIndex();
                    int cachePageMod = cacheKind.getCachePageMod();
                    int targetPageIndex = (cachePageIndex > 0 ? cachePageIndex : 0) + (isPrevious ? -1 : 1);
                    int defTotalNum = cacheKind.getCachePageTotalNum();

                    // Target pages up to and including the stored page total are requested.
                    if (targetPageIndex <= defTotalNum) {
                        String rVal = null;

                        // Page size is 80 for kid -1 and 180 otherwise, the same sizes
                        // InitKindMoviesTask uses.
                        int pageNumber = (kid == -1 ? 80 : 180);

                        REGCls mREGCls = manager.genCommonREGClsForMethod("1-1-13");
                        Params params = mREGCls.getParams();
                        params.setGet("list");

                        // For kid -1, every kind except the one named by the hot_search string
                        // filters by a letter field containing the kind's name.
                        if (kid == -1) {
                            if (!cacheKind.getName().equals(context.getString(R.string.hot_search))) {
                                String title = kind.getName();

                                params.addCondition(new ConditionsItem("letter", "like", "%" + title + "%"));
                            }
                        } else {
                            // pid -4 kinds carry their filters in the name, split on "|". Area and
                            // language are mapped back through the translation table, and each
                            // part other than the "all" string becomes an "in" condition.
                            // categoryId must parse as an int. A name with fewer than four parts
                            // throws, and the catch ends the task.
                            if (kind.getPid() == -4) {
                                String allString = context.getString(R.string.all);
                                params.setCategory(Integer.parseInt(categoryId));

                                // Area(1), Language(2), Year(3)
                                String[] fmtNames = kind.getName().split("[|]");
                                String areaName = fmtNames[1];
                                String langName = fmtNames[2];
                                String yearName = fmtNames[3];
                                boolean isAllArea = areaName.equals(allString);
                                boolean isAllLang = langName.equals(allString);
                                String dstLang = EXUtils.getDstLang(context);

                                // One query is reused with parameter 0 as the shown text and 1 as
                                // the target language. unique returns the entry whose source text
                                // replaces the shown name, and greenDAO's unique throws if more
                                // than one row matches. With no entry, the shown name is sent
                                // unchanged.
                                Query<TranslationEntry> query = TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
                                if (!isAllArea) {
                                    query.setParameter(0, areaName);
                                    query.setParameter(1, dstLang);
                                    TranslationEntry entry = query.unique();
                                    if (null != entry) {
                                        areaName = entry.getSrcText();
                                    }
                                }
                                if (!isAllLang) {
                                    query.setParameter(0, langName);
                                    query.setParameter(1, dstLang);
                                    TranslationEntry entry = query.unique();
                                    if (null != entry) {
                                        langName = entry.getSrcText();
                                    }
                                }

                                if (!areaName.equals(allString)) {
                                    params.addCondition(new ConditionsItem("area", "in", areaName));
                                }

                                if (!langName.equals(allString)) {
                                    params.addCondition(new ConditionsItem("language", "in", langName));
                                }

                                if (!yearName.equals(allString)) {
                                    params.addCondition(new ConditionsItem("year", "in", yearName));
                                }

                            } else {
                                // Ordinary categories sort by newest year first, then latest
                                // mtime.
                                params.setCategory(cacheKind.getKid());
                                OrderbyItem orderbyItem2 = new OrderbyItem("year", "desc");
                                params.addOrderBy(orderbyItem2);

                                OrderbyItem orderbyItem1 = new OrderbyItem("mtime", "desc");
                                params.addOrderBy(orderbyItem1);
                            }
                        }
                        params.setPage(targetPageIndex);
                        params.setNumber(pageNumber);

                        // The attempt counter carries over from earlier pages. Once a page has
                        // used all four attempts times is 4, so every later page gets a single
                        // attempt.
                        do {
                            rVal = manager.getOthMethodVal("1-1-13", mREGCls);
                            if (!TextUtils.isEmpty(rVal)) {
                                break;
                            }
                        } while (times++ < 3);

                        // The parser's useCache flag decides whether another pass runs; the new
                        // cache index is set only on the in-memory kind here.
                        parser.parseMovies(context, rVal, cacheKind, false);
                        cacheKind.setCachePageIndex(targetPageIndex);
                    } else {
                        // Past the last page nothing more can come from the server.
                        parser.useCache = false;
                    }
                } while (parser.useCache);

                parser.movies = null;
                // newKind is read before cacheKind is saved, so it holds the page index that was
                // stored before this write.
                VODKind newKind = dbMgr.queryVodKind(kind.getPid(), kid);

                dbMgr.updateVodKind(cacheKind);
                // The database scan restarts only when both page indexes match. It is passed true
                // for resetCachePageIndex, so an empty page is then posted instead of starting
                // another server scan, which keeps the two tasks from looping.
                if (newKind.getUiPageIndex() == cacheKind.getUiPageIndex()) {
                    manager.startScanMovies(kind, context, isPrevious, true, handler, mode, categoryId);
                }

                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Shows the next or previous page of a kind from the database. At the first or last page it
     * posts a tip instead. When the page is empty and allowServerFetch is false it hands over to
     * ScanMoviesForServerTask. Otherwise it stores the new index and posts the movies with their
     * labels under LOAD_MOVIES.
     */
    public static final class ScanMoviesTask implements Runnable {
        public VodTaskManager manager;
        public VODKind kind;
        public boolean isPrevious, allowServerFetch;
        public Handler handler;
        public int mode;
        public String searchKeyword;
        public Context context;

        public ScanMoviesTask(
                VodTaskManager rManager,
                VODKind rKind,
                Context rContext,
                boolean isPrevious,
                boolean resetCachePageIndex,
                Handler rHandler,
                int rMode,
                String rSearchKeyword) {
            manager = rManager;
            kind = rKind;
            this.isPrevious = isPrevious;
            // Filled from the resetCachePageIndex argument; true suppresses the server fallback
            // for an empty page.
            allowServerFetch = resetCachePageIndex;
            handler = rHandler;
            mode = rMode;
            searchKeyword = rSearchKeyword;
            context = rContext;
        }

        public final void release() {
            handler = null;
            kind = null;
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            if (null == manager) {
                return;
            }

            try {
                // Drops any pending first- or last-page tip before this request decides what to
                // show.
                Utils.removeMsg(handler, MSG.LOAD_MOVIES_INFO);
                VODKind cacheKind = null;
                DBMgr dbMgr = DBMgr.Ins();
                long s1 = System.currentTimeMillis();

                int kid = kind.getKid();
                cacheKind = dbMgr.queryVodKind(kind.getPid(), kid);
                int totalNum = cacheKind.getTotalMovieNum();
                int uiPageIndex = cacheKind.getUiPageIndex();
                Resources res = context.getResources();

                // Bounds are checked only when the kind has movies. Example: with 4 pages at index
                // 3, forward gives 3 + 1 equal to 4, so the last-page tip is posted; index 0 going
                // back posts the first-page tip. Both tips are delayed 200 ms.
                if (totalNum > 0) {
                    if (uiPageIndex == 0 && isPrevious) {
                        MLog.e("a", "first page, needn't load data again");
                        Bundle bundle = new Bundle();
                        bundle.putString(context.getString(R.string.info_key), context.getString(R.string.first_page_tips));
                        int[] params = new int[]{Gravity.TOP | Gravity.RIGHT,
                                (int) res.getDimension(R.dimen.main_movie_first_page_tips_xoffset),
                                (int) res.getDimension(R.dimen.main_movie_first_page_tips_yoffset),
                                (int) res.getDimension(R.dimen.main_movie_page_tips_textsize)
                        };
                        bundle.putIntArray(context.getString(R.string.toast_params_key), params);
                        Utils.sendMsg(handler, bundle, MSG.LOAD_MOVIES_INFO, 200L);
                        return;
                    } else if (uiPageIndex + 1 == cacheKind.getUiPageTotalNum() && !isPrevious) {
                        MLog.e("a", "last page, needn't load data again");
                        Bundle bundle = new Bundle();
                        bundle.putString(context.getString(R.string.info_key), context.getString(R.string.last_page_tips));
                        int[] params = new int[]{Gravity.BOTTOM | Gravity.RIGHT,
                                (int) res.getDimension(R.dimen.main_movie_last_page_tips_xoffset),
                                (int) res.getDimension(R.dimen.main_movie_last_page_tips_yoffset),
                                (int) res.getDimension(R.dimen.main_movie_page_tips_textsize)
                        };
                        bundle.putIntArray(context.getString(R.string.toast_params_key), params);
                        Utils.sendMsg(handler, bundle, MSG.LOAD_MOVIES_INFO, 200L);
                        return;
                    }
                }

                // The index is stepped before the query but stored only when a page is posted. In
                // the server branch the stored index stays put, so the restarted scan steps from
                // the same place.
                uiPageIndex += isPrevious ? -1 : 1;
                MLog.d("a", String.format("uiPageIndex=%d", uiPageIndex));
                ArrayList<VODMovie> movies = (ArrayList<VODMovie>) dbMgr.queryVodMoviesForKind(kind.getPid(), kid, uiPageIndex);
                // A null or empty page starts a server fetch unless allowServerFetch is set;
                // cancelScanServer first stops any earlier fetch.
                if ((null != movies ? movies.size() : 0) == 0 && !allowServerFetch) {
                    manager.cancelScanServer();
                    manager.scanServerFuture = manager.submitTask(new ScanMoviesForServerTask(manager, kind, context, isPrevious, handler, mode, searchKeyword));
                } else {
                    String kindTitle = "";
                    String pageNoTitle = "";

                    // Both the caller's kind and the stored row get the new index, and the row is
                    // saved so later tasks read it.
                    kind.setUiPageIndex(uiPageIndex);
                    cacheKind.setUiPageIndex(uiPageIndex);
                    dbMgr.updateVodKind(cacheKind);

                    totalNum = cacheKind.getTotalMovieNum();
                    // Read for every kid but used only in the ordinary-category label.
                    VODKind parentKind = dbMgr.queryVodKind(cacheKind.getPid());
                    // kid -1 labels show either the hot-search count or the search keyword,
                    // falling back to the kind's name when no keyword was given.
                    if (kid == -1) {
                        if (kind.getName().equals(context.getString(R.string.hot_search))) {
                            kindTitle = context.getString(R.string.hot_search_fmt, totalNum);
                        } else {
                            String title = TextUtils.isEmpty(searchKeyword) ? kind.getName() : searchKeyword;
                            kindTitle = context.getString(R.string.search_kind_fmt, title, totalNum);

                        }
                        // The page label is 1-based and shows 0 as the current page when the kind
                        // has no movies.
                        pageNoTitle = context.getString(R.string.main_page_fmt, totalNum > 0 ? cacheKind.getUiPageIndex() + 1 : 0, cacheKind.getUiPageTotalNum());
                    } else if (kid == -4) {
                        String allString = context.getString(R.string.all);
                        StringBuilder sb = new StringBuilder();
                        String[] names = kind.getName().split("[|]");

                        for (String name : names) {
                            if (!name.equals(allString)) {
                                sb.append(name);
                                sb.append("|");
                            }
                        }

                        if (sb.length() == 0) {
                            sb.append(context.getString(R.string.all));
                        } else {
                            int spos = sb.lastIndexOf("|");
                            if (spos > 0) {
                                sb.deleteCharAt(spos);
                            }
                        }
                        kindTitle = context.getString(R.string.filter_kind_fmt, sb, totalNum);
                        pageNoTitle = context.getString(R.string.main_page_fmt, totalNum > 0 ? cacheKind.getUiPageIndex() + 1 : 0, cacheKind.getUiPageTotalNum());
                    } else {
                        kindTitle = context.getString(R.string.main_kind_fmt, parentKind.getName(), cacheKind.getName(), totalNum);
                        pageNoTitle = context.getString(R.string.main_page_fmt, totalNum > 0 ? cacheKind.getUiPageIndex() + 1 : 0, cacheKind.getUiPageTotalNum());
                    }

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
                    bundle.putString(context.getString(R.string.page_info_key), pageNoTitle);
                    bundle.putString(context.getString(R.string.kind_info_key), kindTitle);
                    Utils.sendMsg(handler, bundle, MSG.LOAD_MOVIES);
                }
                MLog.d("a", String.format("ScanMoviesTask cost %d ms", System.currentTimeMillis() - s1));
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Fetches page 1 of a kind straight from the server and posts the parsed movies under
     * LOAD_MOVIES; it neither reads nor changes the kind's paging state.
     */
    public static final class LoadKindMoviesTask implements Runnable {
        public VodTaskManager manager;
        public VODKind kind;
        public Handler handler;
        public Context context;
        public int mode;

        public LoadKindMoviesTask(VodTaskManager rManager, VODKind rKind, Context rContext, Handler rHandler, int rMode) {
            kind = rKind;
            handler = rHandler;
            manager = rManager;
            context = rContext;
            mode = rMode;
        }

        public final void release() {
            handler = null;
            kind = null;
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            if (null == manager) {
                return;
            }

            try {
                long startTime = System.currentTimeMillis();
                int pid = kind.getPid();
                int kid = kind.getKid();

                boolean affectTop = kind.getName().equals(context.getString(R.string.hot_search));
                REGCls mREGCls = manager.genCommonREGClsForMethod("1-1-13");
                Params params = mREGCls.getParams();
                params.setGet("list");

                // For kid -1, the kind named by hot_search asks for the 10 newest by ctime.
                // Otherwise mode 0, 1 or 4 matches a letter field starting with the name and mode
                // 2 matches titles containing it, 120 each. Any other mode adds no condition and
                // no count.
                if (kid == -1) {
                    if (!affectTop) {
                        if (mode == 0 || mode == 1 || mode == 4) {
                            String title = kind.getName();
                            params.addCondition(new ConditionsItem("letter", "like", title + "%"));
                            params.setNumber(120);
                        } else if (mode == 2) {
                            String title = kind.getName();
                            params.addCondition(new ConditionsItem("title", "like", "%" + title + "%"));
                            params.setNumber(120);
                        }
                    } else {
                        params.setNumber(10);
                        OrderbyItem orderbyItem1 = new OrderbyItem("ctime", "desc");
                        params.addOrderBy(orderbyItem1);
                    }
                } else if (kid == 2147483646) {
                    OrderbyItem orderbyItem1 = new OrderbyItem("hit", "desc");
                    params.addOrderBy(orderbyItem1);
                    params.setCategory(kind.getPid());
                    params.setNumber(kind.getHotNum());
                } else {
                    params.setCategory(kid);
                    OrderbyItem orderbyItem2 = new OrderbyItem("year", "desc");
                    params.addOrderBy(orderbyItem2);

                    OrderbyItem orderbyItem1 = new OrderbyItem("mtime", "desc");
                    params.addOrderBy(orderbyItem1);
                }
                params.setPage(1);

                int times = 0;
                String rVal = null;
                do {
                    rVal = manager.getOthMethodVal("1-1-13", mREGCls);
                    if (!TextUtils.isEmpty(rVal)) {
                        break;
                    }
                } while (times++ < 3);

                // parseMoviesWithCid is called with false, and whatever list it leaves, null
                // included, is posted.
                VODMovieParser parser = new VODMovieParser();
                parser.parseMoviesWithCid(context, rVal, false);

                ArrayList<VODMovie> movies = parser.movies;
                parser.movies = null;

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
                Utils.sendMsg(handler, bundle, MSG.LOAD_MOVIES);
                MLog.d("a", String.format("InitCkindMoviesTask cost %d ms", System.currentTimeMillis() - startTime));
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Rebuilds a kind's first server page in the database and then shows it. It makes sure the
     * kind row exists under its current name and requests page 1 with conditions derived from kid,
     * pid and the name. It then deletes the kind's stored movies, parses the reply into the kind
     * and calls startScanMovies.
     */
    public static final class InitKindMoviesTask implements Runnable {
        public VodTaskManager manager;
        public VODKind kind;
        public Handler handler;
        public int mode;
        public String categoryId;
        public Context context;

        public InitKindMoviesTask(VodTaskManager rManager, VODKind rKind, Context rContext, Handler rHandler, String rCategoryId) {
            kind = rKind;
            handler = rHandler;
            manager = rManager;
            // Mode is fixed at 3 and passed on to startScanMovies.
            mode = 3;
            categoryId = rCategoryId;
            context = rContext;
        }

        public final void release() {
            handler = null;
            kind = null;
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            if (null == manager) {
                return;
            }

            try {
                long startTime = System.currentTimeMillis();
                DBMgr dbMgr = DBMgr.Ins();
                int pid = kind.getPid();
                int kid = kind.getKid();
                VODKind cacheKind = dbMgr.queryVodKind(pid, kid);

                boolean affectTop = kind.getName().equals(context.getString(R.string.hot_search));
                // The passed kind becomes cacheKind when its row is new or renamed, so the parser
                // receives the caller's object in those cases.
                if (null == cacheKind) {
                    dbMgr.insertVodKind(kind);
                    cacheKind = kind;
                } else if (!cacheKind.getName().equals(kind.getName())) {
                    dbMgr.updateVodKind(kind);
                    cacheKind = kind;
                }
                REGCls mREGCls = manager.genCommonREGClsForMethod("1-1-13");
                Params params = mREGCls.getParams();
                params.setGet("list");

                if (kid == -1) {
                    if (!affectTop) {
                        String title = kind.getName();
                        params.addCondition(new ConditionsItem("letter", "like", "%" + title + "%"));
                    }
                } else {
                    // Same filter handling as ScanMoviesForServerTask: the name's parts 1 to 3 are
                    // area, language and year. Translated names are mapped back, and each part
                    // other than the "all" string becomes an "in" condition.
                    if (kind.getPid() == -4) {
                        String allString = context.getString(R.string.all);
                        params.setCategory(Integer.parseInt(categoryId));

                        // Area(1), Language(2), Year(3)
                        String[] fmtNames = kind.getName().split("[|]");
                        String areaName = fmtNames[1];
                        String langName = fmtNames[2];
                        String yearName = fmtNames[3];
                        boolean isAllArea = areaName.equals(allString);
                        boolean isAllLang = langName.equals(allString);

                        String dstLang = EXUtils.getDstLang(context);

                        Query<TranslationEntry> query = TranslationDBMgr.Ins().getTranslationEntryQuery("", "");
                        if (!isAllArea) {
                            query.setParameter(0, areaName);
                            query.setParameter(1, dstLang);
                            TranslationEntry entry = query.unique();
                            if (null != entry) {
                                areaName = entry.getSrcText();
                            }
                        }
                        if (!isAllLang) {
                            query.setParameter(0, langName);
                            query.setParameter(1, dstLang);
                            TranslationEntry entry = query.unique();
                            if (null != entry) {
                                langName = entry.getSrcText();
                            }
                        }

                        if (!areaName.equals(allString)) {
                            params.addCondition(new ConditionsItem("area", "in", areaName));
                        }

                        if (!langName.equals(allString)) {
                            params.addCondition(new ConditionsItem("language", "in", langName));
                        }

                        if (!yearName.equals(allString)) {
                            params.addCondition(new ConditionsItem("year", "in", yearName));
                        }
                    } else {
                        if (kid == 2147483646) {
                            OrderbyItem orderbyItem1 = new OrderbyItem("hit", "desc");
                            params.addOrderBy(orderbyItem1);
                            params.setCategory(kind.getPid());
                            params.setNumber(kind.getHotNum());
                        } else {
                            params.setCategory(kid);
                            OrderbyItem orderbyItem2 = new OrderbyItem("year", "desc");
                            params.addOrderBy(orderbyItem2);

                            OrderbyItem orderbyItem1 = new OrderbyItem("mtime", "desc");
                            params.addOrderBy(orderbyItem1);
                        }
                    }
                }
                params.setPage(1);

                // The kid 2147483646 branch already took its count from the hot number; every
                // other kid gets 80 for -1 and 180 otherwise.
                if (kid != 2147483646) {
                    params.setNumber(kid == -1 ? 80 : 180);
                }

                int times = 0;
                String rVal = null;
                do {
                    rVal = manager.getOthMethodVal("1-1-13", mREGCls);
                    if (!TextUtils.isEmpty(rVal)) {
                        break;
                    }
                } while (times++ < 3);

                // The kind's stored movies are deleted whatever rVal holds, so the parser fills an
                // empty set.
                dbMgr.delVodMoviesForKinds(pid, kid);
                VODMovieParser parser = new VODMovieParser();
                parser.parseMovies(context, rVal, cacheKind, true);
                parser.movies = null;

                // With isPrevious and resetCachePageIndex both false, ScanMoviesTask steps forward
                // from the stored page index, and an empty page there starts a server fetch.
                manager.startScanMovies(kind, context, false, false, handler, mode, categoryId);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Supplies movies for a kind, from the database when at least minCount are stored and from the
     * server otherwise, and posts them under LOAD_MOVIES.
     */
    public static final class InitMoviesTask implements Runnable {
        public VodTaskManager manager;
        public VODKind kind;
        public Handler handler;
        public Context context;
        public int minCount;

        public InitMoviesTask(VodTaskManager rManager, VODKind rKind, Context rContext, Handler rHandler, int rMinCount) {
            kind = rKind;
            handler = rHandler;
            manager = rManager;
            context = rContext;
            minCount = rMinCount;
        }

        public final void release() {
            handler = null;
            kind = null;
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            if (null == manager) {
                return;
            }

            try {
                long startTime = System.currentTimeMillis();
                DBMgr dbMgr = DBMgr.Ins();
                int pid = kind.getPid();
                int kid = kind.getKid();
                VODKind cacheKind = dbMgr.queryVodKind(pid, kid);

                ArrayList<VODMovie> movies = null;
                ArrayList<VODMovie> cacheMovies = null;
                if (null == cacheKind) {
                    dbMgr.insertVodKind(kind);
                } else if (!cacheKind.getName().equals(kind.getName())) {
                    dbMgr.updateVodKind(kind);
                }

                // pid 0 reads by kid alone; any other pid reads by pid and kid.
                if (pid == 0) { // for root
                    cacheMovies = (ArrayList<VODMovie>) dbMgr.queryAllVodMoviesForKind(kid);
                } else {
                    cacheMovies = (ArrayList<VODMovie>) dbMgr.queryAllVodMoviesForKind(pid, kid);
                }
                boolean affectTop = kid == 2147483646;

                // Example: a minCount of 20 with 12 stored requests page 1 of 20 from the server;
                // with 25 stored, those are posted directly.
                if (cacheMovies.size() < minCount) {
                    REGCls mREGCls = manager.genCommonREGClsForMethod("1-1-13");
                    Params params = mREGCls.getParams();
                    params.setGet("list");
                    // kid 2147483646 uses the parent id as category with most hits first; other
                    // kinds sort by year, then mtime.
                    if (kid == 2147483646) {
                        OrderbyItem orderbyItem1 = new OrderbyItem("hit", "desc");
                        params.addOrderBy(orderbyItem1);

                        params.setCategory(pid);
                    } else {
                        params.setCategory(kid);
                        OrderbyItem orderbyItem2 = new OrderbyItem("year", "desc");
                        params.addOrderBy(orderbyItem2);

                        OrderbyItem orderbyItem1 = new OrderbyItem("mtime", "desc");
                        params.addOrderBy(orderbyItem1);
                    }
                    params.setPage(1);
                    params.setNumber(minCount);

                    // The cached movies are replaced only once a reply came. When every attempt
                    // fails, they stay cached and the parser gets an empty or null rVal.
                    int times = 0;
                    String rVal = null;
                    do {
                        rVal = manager.getOthMethodVal("1-1-13", mREGCls);
                        if (!TextUtils.isEmpty(rVal)) {
                            break;
                        }
                    } while (times++ < 3);
                    if (!TextUtils.isEmpty(rVal)) {
                        dbMgr.delVodMoviesForKinds(pid, kid);
                    }
                    // The raw reply is written to a file on every fetch, even when it is empty.
                    Utils.saveFileContentForPath("/sdcard/vod_movies.txt", rVal);

                    VODMovieParser parser = new VODMovieParser();
                    // affectTop, true only for kid 2147483646, is passed to the parser.
                    parser.parseMoviesWithCid(context, rVal, affectTop);

                    movies = parser.movies;
                    parser.movies = null;
                } else {
                    movies = cacheMovies;
                }

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
                Utils.sendMsg(handler, bundle, MSG.LOAD_MOVIES);

                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Resets the category tree. It clears the kind, movie and detail tables and caches, requests
     * categories and cloud tags from the server and parses both. It then reads the root kinds (pid
     * 0) back from the database and posts them under LOAD_PKINDS.
     */
    public static final class ScanMediaKindsTask implements Runnable {
        public VodTaskManager manager;
        public Handler handler;
        public Context context;

        public ScanMediaKindsTask(VodTaskManager rManager, Context rContext, Handler rHandler) {
            manager = rManager;
            context = rContext;
            handler = rHandler;
        }

        public final void release() {
            handler = null;
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            if (null == manager) {
                return;
            }

            try {
                DBMgr dbMgr = DBMgr.Ins();
                dbMgr.clearVodKindDatas();
                dbMgr.clearVodKindCache();
                dbMgr.clearVodMovieDatas();
                dbMgr.clearVodMovieCache();
                dbMgr.clearVodMovieDetailDatas();
                dbMgr.clearVodMovieDetailCache();

                // The stamp is stored in seconds under vod_update_time, and a missing key reads as
                // 0, so the first run always counts as due. 43200 s is 12 × 3600; a stamp 50000 s
                // old is due and is reset to now.
                SPUtils sharedPreference = SPUtils.getInstance("");
                long time = sharedPreference.getLong("vod_update_time", 0);
                long curTime = System.currentTimeMillis() / 1000;
                // refresh the movie cache every 12 hours
                boolean needUpdate = (curTime - time) > 43200L;

                // The movie tables were already cleared above, so when due this clears them again
                // and records the new stamp.
                if (needUpdate) {
                    dbMgr.clearVodMovieDatas();
                    dbMgr.clearVodMovieCache();

                    sharedPreference.put("vod_update_time", curTime);
                }

                // 获取电影分类
                REGCls mREGCls = manager.genCommonREGClsForMethod("1-1-13");
                Params params1 = mREGCls.getParams();
                params1.setGet("category");
                params1.setOrder("sort:asc");

                int times = 0;
                String rVal = null;
                do {
                    rVal = manager.getOthMethodVal("1-1-13", mREGCls);
                    if (!TextUtils.isEmpty(rVal)) {
                        break;
                    }
                } while (times++ < 3);
                MLog.d("a", String.format("ScanMediaKindsForServerTask rVal=%s", rVal));
                Utils.saveFileContentForPath("/sdcard/vod_kinds.txt", rVal);
                KindListParser parser = new KindListParser();
                parser.parseKinds(context, rVal);
                // Root kinds are read after parseKinds has run, so the list reflects the database
                // after parsing.
                ArrayList<VODKind> mVODKinds = DBMgr.Ins().queryVodKindsForPid(0);

                // 获取云标签
                REGCls mREGCls2 = manager.genCommonREGClsForMethod("1-1-13");
                Params params2 = mREGCls2.getParams();
                params2.setGet("tag");
                params2.setOrder("sort:asc");

                // The counter is reset so the tag request gets its own four attempts.
                times = 0;
                String rVal2 = null;
                do {
                    rVal2 = manager.getOthMethodVal("1-1-13", mREGCls2);
                    if (!TextUtils.isEmpty(rVal2)) {
                        break;
                    }
                } while (times++ < 3);
                TagListParser parser2 = new TagListParser(1);
                parser2.parseTags(context, rVal2);

                // Posted after the tag reply is parsed, so LOAD_PKINDS arrives only once both
                // requests have finished or run out of attempts.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), mVODKinds);
                Utils.sendMsg(handler, bundle, MSG.LOAD_PKINDS);

                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }
}
