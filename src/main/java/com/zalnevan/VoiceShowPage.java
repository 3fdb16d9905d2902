/*
 * Shows voice-search results as a paged grid of titles and reacts to remote keys to page through
 * them or pick one. handleVoiceDatas works out the page count from MeanParser.itemNum, speaks a
 * summary and asks VodTaskManager to load page 0, with resultHandler as the reply target.
 * ResultHandler then swaps the adapter's list for each page it receives. Clicking an item cancels
 * any running speak task and submits a new TitleSpeakTask, whose final result comes back as a
 * message that opens DetailActivity. D-pad up from the first row or down from the third row moves
 * MeanParser.pageIndex and starts another parse. onDestroy breaks the links between the page, its
 * listener, handler and adapter.
 */
package com.zalnevan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.TitleAdapter;
import app.player.ui.RecomImageDecoration;
import app.search.SpeechManager;
import base.BaseFragment;
import com.datas.VODMovie;
import com.dream.hqyc.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.zalvetor.DetailActivity;
import com.zalvetor.MainActivity;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

import tasks.DeferredTask;

import meltanex.VodTaskManager;

import java.util.ArrayList;

import utils.AppMain;
import utils.MSG;

public class VoiceShowPage extends BaseFragment {

    public ItemListener itemListener;
    public FragmentActivity activity;
    public View rootView;
    public TitleAdapter adapter;
    public RecyclerView recyclerView;
    public ResultHandler resultHandler;
    public Handler parentHandler;
    public MeanParser meanParser;
    public TitleData titleData;
    /**
     * spanCount is the column count; upBoundary is the first index of the second row and
     * downBoundary the first index of the third, e.g. 4, 4 and 8 for a twelve-item page.
     */
    public int spanCount, upBoundary, downBoundary;
    /**
     * Position to restore when the next page arrives; -1 means none, and the first item is
     * selected instead.
     */
    public int selectedIndex;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Runs on the thread that created it and reaches the fragment through page, which onDestroy
     * clears so that late messages are dropped.
     */
    public static final class ResultHandler extends Handler {

        public VoiceShowPage page;

        public ResultHandler(VoiceShowPage s) {
            page = s;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (null == page) return;
            switch (msg.what) {

                // search result: forward it as a data update
                case MSG.SPEECH_LIB_FINAL_RESULT_DATA_PAGE: {
                    Bundle data = msg.getData();
                    // Hands the same bundle back to this handler through Utils.sendMsg under
                    // SPEECH_LIB_FINAL_RESULT_DATA_TRANS, where the list refresh below handles it.
                    Utils.sendMsg(this, data, MSG.SPEECH_LIB_FINAL_RESULT_DATA_TRANS);
                    break;
                }

                // final result: open the movie details
                case MSG.SPEECH_LIB_FINAL_RESULT: {
                    Bundle data = msg.getData();
                    // The movie is read under a key taken from string resources; if it is absent,
                    // nothing is opened.
                    VODMovie movie = data.getParcelable(AppMain.res().getString(R.string.speech_sel_movie));
                    MLog.d("VoiceShowPage", "SPEECH_LIB_FINAL_RESULT " + movie);

                    if (null != movie) {
                        Bundle extras = new Bundle();
                        extras.putParcelable(page.getString(R.string.load_datas), movie);
                        Intent intent = new Intent(page.getActivity(), DetailActivity.class);
                        intent.putExtras(extras);
                        page.startActivity(intent);
                    }
                    break;
                }

                // refresh the shown result page
                case MSG.SPEECH_LIB_FINAL_RESULT_DATA_TRANS: {
                    Bundle data = msg.getData();
                    if (null == page.adapter || null == data) break;
                    // A pending selectedIndex is used once and reset to -1, otherwise selection
                    // starts at 0; e.g. after a click on item 5, the reloaded page selects 5
                    // again.
                    int index = page.selectedIndex;
                    if (index >= 0) page.selectedIndex = -1;
                    else index = 0;
                    // A parser in the bundle replaces the page's own, so later paging uses the
                    // counts from this reply.
                    MeanParser mp = data.getParcelable(page.getString(R.string.speech_mean_parser));
                    if (null != mp) page.meanParser = mp;
                    TitleData td = data.getParcelable(page.getString(R.string.speech_oth_app_submit_titledata));
                    ArrayList<TitleData> result =
                            data.getParcelableArrayList(page.getString(R.string.speech_final_page_result));
                    TitleAdapter adp = page.adapter;
                    // The old count is read before clearing, so the removal notice covers exactly
                    // the rows that were shown before the new list is inserted.
                    final int oldIdx = adp.getItemCount();
                    ArrayList<TitleData> src = adp.dataList;
                    src.clear();
                    adp.notifyItemRangeRemoved(0, oldIdx);
                    if (null != result) {
                        src.addAll(result);
                    }
                    adp.selectedPos = index;
                    adp.notifyItemRangeInserted(0, adp.getItemCount());
                    index = adp.selectedPos;
                    if (index >= 0) adp.selectItem(index);
                    // A TitleData in the bundle means a title came with the request, so the item
                    // at meanParser.itemIndex is clicked automatically, starting its speak task;
                    // this reads meanParser, which must be set by then.
                    if (null != td)
                        page.itemListener.onItemClick(null, (int) page.meanParser.itemIndex);
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Bridges adapter events to the page and VodTaskManager; a null page, set in onDestroy, makes
     * every callback return early.
     */
    public static final class ItemListener implements OnAdapterItemListener {

        public VoiceShowPage page;

        public ItemListener(VoiceShowPage s) {
            this.page = s;
        }

        @Override
        public final void onItemClick(View v, int pos) {
            if (null == page) return;
            TitleAdapter adapter = page.adapter;
            if (null != adapter) {
                page.selectedIndex = pos;
                adapter.selectedPos = pos;
                TitleData data = null;
                // An out-of-range position leaves data null, and a speak task is still submitted
                // with it.
                if (pos >= 0 && adapter.getItemCount() > pos)
                    data = adapter.dataList.get(pos);
                VodTaskManager tm = VodTaskManager.getInstance();
                final ResultHandler rh = page.resultHandler;
                final Handler ph = page.parentHandler;
                final MeanParser mp = page.meanParser;
                // Keeps only one speak task running: the previous future is cancelled,
                // interrupting it if needed, before the new one is stored in speakFuture.
                if (null != tm.speakFuture) {
                    tm.speakFuture.cancel(true);
                    tm.speakFuture = null;
                }
                tm.speakFuture = tm.submitTask(new VodTaskManager.TitleSpeakTask(rh, ph, mp, data));
            }
        }

        @Override
        public final void onItemLongClick(View v, int pos) {
        }

        @Override
        public final void onItemSelected(View itemView, int pos) {
            // A focus change only moves adapter.selectedPos, not selectedIndex, so a page reload
            // restores clicked positions but not focused ones.
            final VoiceShowPage s = page;
            if (null != s) {
                TitleAdapter adp = s.adapter;
                if (null != adp) adp.selectedPos = pos;
            }
        }

        @Override
        public final void onItemKeyCode(View v, int keyCode, KeyEvent event, int pos) {
            if (null == page) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    VoiceShowPage s = page;
                    // A position below upBoundary lies in the first row; pageIndex drops only
                    // while it stays at 0 or above, so on page 0 nothing happens.
                    if (pos < s.upBoundary) {
                        MeanParser mean = s.meanParser;
                        int index = mean.pageIndex - 1;
                        if (index >= 0) {
                            mean.pageIndex = index;
                            VodTaskManager tm = VodTaskManager.getInstance();
                            tm.startMeanParse(page.resultHandler,
                                    page.meanParser, null);
                        }
                    }
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    VoiceShowPage s = page;
                    // A position at or past downBoundary lies in the third row; pageIndex rises
                    // only while below pageNum, e.g. with three pages, page 2 stays put.
                    if (pos >= s.downBoundary) {
                        MeanParser mean = s.meanParser;
                        int index = mean.pageIndex + 1;
                        if (index < mean.pageNum) {
                            mean.pageIndex = index;
                            VodTaskManager tm = VodTaskManager.getInstance();
                            tm.startMeanParse(page.resultHandler,
                                    page.meanParser, null);
                        }
                    }
                    break;
                }

                case KeyEvent.KEYCODE_SEARCH:
                    // Stops any ongoing speech output before recognition starts, so the spoken
                    // prompt does not overlap the new listening session.
                    TextToSpeech tts = SpeechManager.getInstance().tts;
                    if (null != tts) tts.stop();
                    SpeechManager.getInstance().startRecognition(page.activity, "");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * titleData is used only by the first load in handleVoiceDatas and cleared there.
     */
    public VoiceShowPage(MeanParser mp, TitleData td) {
        super();
        meanParser = mp;
        titleData = td;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container) {
        // The view is built once and cached until onDestroyView clears rootView, so the initial
        // load runs once per view; it relies on onCreate having set spanCount and resultHandler.
        if (rootView == null) {
            activity = getActivity();
            rootView = inflater.inflate(R.layout.recom_img_window_layout, container, false);
            recyclerView = rootView.findViewById(R.id.recom_window_rv);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount, RecyclerView.VERTICAL, false));
            Context ctx = getContext();
            recyclerView.addItemDecoration(new RecomImageDecoration(ctx));

            recyclerView.setAdapter(adapter = new TitleAdapter(recyclerView));
            adapter.addAdapterItemListener(itemListener);
            // Assumes the host activity is MainActivity; any other host fails this cast.
            parentHandler = ((MainActivity) getActivity()).getParentHandler();
            handleVoiceDatas(meanParser);
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        recyclerView.post(new DeferredTask(this, 8));
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Pending messages are removed so no queued result touches views that are going away; clearing
     * rootView lets onCreateView rebuild the view next time.
     */
    @Override
    public final void onDestroyView() {
        if (null != resultHandler)
            resultHandler.removeCallbacksAndMessages(null);
        rootView = null;
        activity = null;
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // Clearing the back-references leaves any handler, listener or adapter helper that
        // outlives this fragment with null links, so their callbacks return early instead of
        // reaching it.
        super.onDestroy();
        meanParser = null;
        ItemListener itemListener = this.itemListener;
        if (null != itemListener) {
            itemListener.page = null;
            this.itemListener = null;
        }
        ResultHandler resultHandler = this.resultHandler;
        if (null != resultHandler) {
            resultHandler.page = null;
            this.resultHandler = null;
        }
        TitleAdapter adapter = this.adapter;
        if (null != adapter) {
            adapter.adapterItemListener = null;
            ArrayList<TitleData> c = adapter.dataList;
            if (null != c) {
                c.clear();
                adapter.dataList = null;
            }
            c = adapter.cacheList;
            if (null != c) {
                c.clear();
                adapter.cacheList = null;
            }
            TitleAdapter.FocusHandler focusHandler = adapter.focusHandler;
            if (null != focusHandler) {
                focusHandler.adapter = null;
                adapter.focusHandler = null;
            }
            TitleAdapter.KeyHandler keyHandler = adapter.keyHandler;
            if (null != keyHandler) {
                keyHandler.adapter = null;
                adapter.keyHandler = null;
            }
            TitleAdapter.ClickHandler clickHandler = adapter.clickHandler;
            if (null != clickHandler) {
                clickHandler.adapter = null;
                adapter.clickHandler = null;
            }
            TitleAdapter.LongClickHandler longClickHandler = adapter.longClickHandler;
            if (null != longClickHandler) {
                longClickHandler.adapter = null;
                adapter.longClickHandler = null;
            }
            this.adapter = null;
        }
        parentHandler = null;
    }

    @Override
    public final void handleVoiceDatas(MeanParser data) {
        if (null == data) return;
        try {
            meanParser = data;
            // A query starting with "LIVE" selects the alternative spoken summary; any exception
            // here, including from a missing query, is caught below.
            boolean isCatch = data.queryDBCon.startsWith("LIVE");
            // With zero items no pages are computed, nothing is spoken and no load starts.
            if (data.itemNum > 0) {
                Resources src = AppMain.res();
                int itemPerPage = src.getInteger(R.integer.speech_num_each_page);
                // round the page count up
                int pageNum = ((data.itemNum % itemPerPage) == 0) ?
                        data.itemNum / itemPerPage : data.itemNum / itemPerPage + 1;
                // dbLimit is set to the page size so each load fetches one page.
                data.dbLimit = itemPerPage;
                data.pageNum = pageNum;
                String tips = src.getString(isCatch ?
                        R.string.speech_search_result_jm : R.string.speech_search_result,
                        data.itemNum);
                SpeechManager.getInstance().speak(tips);
                meanParser.pageIndex = 0;
                VodTaskManager.getInstance().startMeanParse(resultHandler, meanParser, titleData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("VoiceShowPage", "handleVoiceDatas " + data + "err:" + e.getMessage());
        }
        titleData = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultHandler = new ResultHandler(this);
        Resources src = getResources();
        int itemPerPage = src.getInteger(R.integer.speech_num_each_page);
        // three rows per page; the first row pages up, the third pages down
        spanCount = itemPerPage / 3;
        upBoundary = spanCount;
        downBoundary = spanCount * 2;
        itemListener = new ItemListener(this);
        selectedIndex = -1;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

}
