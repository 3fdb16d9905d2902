/*
 * Search screen with two layouts chosen by layoutType: 0 shows a horizontal hot-search row plus up
 * to five saved records, and 1 shows a six-column results grid. A term from the edit box, a record
 * click or showSearchResults switches to the grid, fills vodKind and starts a movie load through
 * VodTaskManager. Loads come back to SearchHandler as LOAD_MOVIES and fill movieAdapter, while
 * LOAD_SER_MOVIES requests are rate-limited there. Records persist as JSON through SPUtils. Static
 * nested listeners steer D-pad focus between the edit row, the records and the movies through the
 * static accessors at the end.
 */
package com.zalvetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.SearchClickListener;
import app.listeners.SearchEditorActionListener;
import app.listeners.SearchFocusCheckRunnable;
import app.listeners.SearchFocusRunnable;
import app.listeners.SearchFocusSimpleRunnable;
import app.player.ui.SearchKeyboardDialog;

import com.base.SolveVioActPageEx;
import com.blankj.utilcode.util.SPUtils;
import com.datas.RecordBean;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.dream.hqyc.R;
import com.google.gson.Gson;
import com.rendara.utils.Utils;
import com.views.MRecyclerView;

import callbacks.KeyboardResultCallback;

import meltanex.VodTaskManager;

import listeners.ItemEventListener;

import runnables.RecordClickRunnable;

import java.io.IOException;
import java.util.ArrayList;

import adapters.MovieAdapter2;
import adapters.RecordAdapter;

import taobe.tec.jcc.JChineseConvertor;

import utils.EXUtils;
import utils.MSG;

public class SearchActivity extends SolveVioActPageEx {
    /**
     * Query handed to VodTaskManager: its name holds the hot-search title on the hot layout or the
     * converted search term on the results layout, unless showSearchResults swaps in another
     * VODKind; pid and kid start at -1.
     */
    private VODKind vodKind;
    private SearchKeyboardDialog searchKeyBoardDialog;//软键盘dialog

    private RelativeLayout editRootV;
    private EditText search_edit;

    /**
     * Value of layoutType for the hot layout; it is also passed as the int argument to some focus
     * runnables.
     */
    public static final int ZERO = 0;

    private FrameLayout recordsRootV;
    private MRecyclerView recordsRv ;
    private RecordAdapter recordAdapter;
    /**
     * Saved search terms, newest first, kept to at most five by loadRecords and search; each
     * successful load replaces this list instance.
     */
    private ArrayList<String> records;

    private MRecyclerView moviesRv;
    private FrameLayout moviesRootV ;
    private MovieAdapter2 movieAdapter;

    /**
     * 0 means the horizontal hot-search row with records shown, 1 means the six-column results
     * grid; MovieAdapter2 takes this value at construction, so every switch builds a new adapter.
     */
    private int layoutType;

    private ImageView keyboard;
    private ImageView search_btn;
    private TextView hot_search;
    private SearchKeyListener mOnKeyListener;
    private String preKeyBoard = "";
    private int searchTimes = 0;   // 检索次数，120秒内超过10次，就阻止检索
    private long lastSearchStamp = 0;  //本轮检索计数开始的时间戳

    private ItemEventListener movieListener;
    private ItemEventListener recordListener;
    private ItemFocusListener changeItemFocusListener;

    /**
     * Receives LOAD_SER_MOVIES requests and LOAD_MOVIES results; it is handed to VodTaskManager so
     * loaded data comes back here.
     */
    private SearchHandler mHandler ;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        openSpeech= true;

        layoutType = SearchActivity.ZERO;        // 热搜布局
        records = new ArrayList<>(5);

        mHandler = new SearchHandler(this);
        mOnKeyListener = new SearchKeyListener(this);

        // The first query is the hot-search list, named by the hot_search string.
        vodKind = new VODKind();
        vodKind.setName(getString(R.string.hot_search));
        vodKind.setPid(-1);
        vodKind.setKid(-1);

        search_edit = findViewById(R.id.search_edit);
        editRootV = findViewById(R.id.search_edit_root_v);


        moviesRootV = findViewById(R.id.vod_search_movies_root_v);
        moviesRv = findViewById(R.id.vod_search_movies_rv);

        hot_search = findViewById(R.id.hot_search);

        recordsRootV = findViewById(R.id.vod_search_records_root_v);
        recordsRv = findViewById(R.id.vod_search_records_rv);

        keyboard = findViewById(R.id.keyboard);
        search_btn = findViewById(R.id.search_btn);


        // The hot layout starts as a horizontal row; search and showSearchResults swap in a grid,
        // and loadRecords swaps it back.
        moviesRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        movieAdapter = new MovieAdapter2(moviesRv, layoutType, false);
        moviesRv.setAdapter(movieAdapter);
        movieAdapter.addRvItemListener(movieListener =  new MovieListener(this));
        moviesRv.setOnItemFocusChangeListener(changeItemFocusListener = new ItemFocusListener(this));

        recordsRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recordAdapter = new RecordAdapter();
        recordsRv.setAdapter(recordAdapter);
        recordAdapter.addRvItemListener(recordListener = new RecordListener(this));

        search_edit.setOnKeyListener(mOnKeyListener);

        search_btn.setOnKeyListener(mOnKeyListener);

        keyboard.setOnKeyListener(mOnKeyListener);


        // Each view gets its own SearchClickListener, told apart by the int 0, 1 or 2.
        search_btn.setOnClickListener(new SearchClickListener(this,0)) ;

        keyboard.setOnClickListener(new SearchClickListener(this,1)) ;

        search_edit.setOnClickListener(new SearchClickListener(this,2)) ;
        search_edit.setOnKeyListener(mOnKeyListener);
        search_edit.setOnEditorActionListener(new SearchEditorActionListener(this));

        // The watcher's callbacks are empty, so text changes alone trigger nothing here.
        search_edit.addTextChangedListener(new SearchTextWatcher());

        // This must come after the adapter setup because loadRecords fills recordAdapter.
        // layoutType is 0 at this point, so only the record part of loadRecords runs. The hot list
        // is requested by the message below, which passes through the rate check.
        loadRecords();
        Utils.sendMsg(mHandler,MSG.LOAD_SER_MOVIES);
        EXUtils.focusV(search_edit,true,true);
    }


    /**
     * Reads the saved records. When returning from results (layoutType 1), it also rebuilds the
     * hot layout and requests the hot list again; onKeyDown calls it for Back.
     */
    public final void loadRecords() {
        String result = SPUtils.getInstance("").getString("SEARCH_RECORDS", "");
        // With nothing saved, records and recordsRootV are left as they are.
        if(!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            RecordBean recordBean = gson.fromJson(result, new RecordTypeToken().getType());
            if(recordBean != null) {
                records = new ArrayList<>();
                // Only the first five stored terms are kept; for example, seven stored terms load
                // as the first five.
                for(String s:recordBean.getRecord()) {
                    if(records.size()>=5){
                        break;
                    }
                    records.add(s);
                }
                RecordAdapter adapter = recordAdapter;
                // The adapter's previous list is cleared before the new one is set; records
                // already points at a new list, so clearing does not touch the loaded terms.
                ArrayList<String> oldDatas = adapter.datas;
                if (oldDatas != null) {
                    oldDatas.clear();
                    adapter.datas = null;
                }
                adapter.datas = records;
                // count is kept in step with datas by hand; the key and click listeners below read
                // count, not datas.size().
                adapter.count = records == null ? 0 : records.size();
                adapter.refresh();
                recordsRootV.setVisibility(View.VISIBLE);
            }
        }

        if(layoutType == 1){//从搜索结果返回
            // Resets vodKind's name so the next load fetches the hot list rather than the last
            // term, then rebuilds the horizontal row.
            vodKind.setName(getString(R.string.hot_search));
            hot_search.setVisibility(View.VISIBLE);
            layoutType = SearchActivity.ZERO;
            moviesRv.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
            movieAdapter = new MovieAdapter2(moviesRv, layoutType, false);
            moviesRv.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(movieListener =  new MovieListener(this));
            movieAdapter.clearDatas();
            // setText(null) leaves the box empty.
            search_edit.setText(null);
            Utils.sendMsg(mHandler,MSG.LOAD_SER_MOVIES);
        }
    }

    /**
     * Runs a query: converts the term into vodKind's name, switches to the grid if needed, saves
     * the raw term to records and requests a rate-limited load through mHandler.
     */
    public final void search(String id){
        // The converted term goes to vodKind, while the records list below stores id as typed.
        vodKind.setName(changeC_S(id));
        if(layoutType == SearchActivity.ZERO){
            recordsRootV.setVisibility(View.GONE);
            hot_search.setVisibility(View.GONE);
            layoutType = 1;
            // MovieListener's focusPosition<6 test relies on this span of 6 to find the top row.
            moviesRv.setLayoutManager(new GridLayoutManager(this, 6));
            movieAdapter = new MovieAdapter2(moviesRv, layoutType, false);
            moviesRv.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(movieListener = new MovieListener(this));
        }
        SPUtils sp = SPUtils.getInstance("");
        // A term already in records keeps its place. A new one goes to the front, and at five
        // entries the oldest is dropped; for example, [a,b,c,d,e] plus f gives [f,a,b,c,d].
        if(!records.contains(id)) {
            if (records.size() >= 5) {
                records.add(0,id);
                records.remove(records.size()-1);
            } else {
                if(records.size() >= 1) {
                    records.add(0,id);
                }else{
                    records.add(id);
                }
            }
        }
        // The whole list is rewritten as JSON under SEARCH_RECORDS on every search, even when
        // unchanged; loadRecords reads it back.
        RecordBean recordBean = new RecordBean();
        recordBean.setRecord(records);
        Gson gson = new Gson();
        String result = gson.toJson(recordBean);
        sp.put("SEARCH_RECORDS",result);
        // Old results are cleared at once, before the new load is requested.
        movieAdapter.clearDatas();
        Utils.sendMsg(mHandler,MSG.LOAD_SER_MOVIES);
    }

    /**
     * Empty text is ignored; otherwise the box's text is searched as typed.
     */
    public static void searchFromEditText(SearchActivity searchActivity) {
        String words = searchActivity.search_edit.getText().toString();
        if(!TextUtils.isEmpty(words)) {
            searchActivity.search(words);
        }
    }

    /**
     * Loads results for a given VODKind directly, bypassing both the search counter in
     * SearchHandler and the records list. word is stored in preKeyBoard and the edit box is
     * emptied.
     */
    public static void showSearchResults(SearchActivity searchActivity, VODKind data, int flag, String word) {

        searchActivity.search_edit.setText("");
        searchActivity.vodKind = data;
        searchActivity.preKeyBoard = word;
        if(searchActivity.layoutType == SearchActivity.ZERO){
            searchActivity.recordsRootV.setVisibility(View.GONE);
            searchActivity.hot_search.setVisibility(View.GONE);
            searchActivity.layoutType = 1;
            searchActivity.moviesRv.setLayoutManager(new GridLayoutManager(searchActivity, 6));
            searchActivity.movieAdapter = new MovieAdapter2(searchActivity.moviesRv, searchActivity.layoutType, false);
            searchActivity.moviesRv.setAdapter(searchActivity.movieAdapter);
            searchActivity.movieAdapter.addRvItemListener(searchActivity.movieListener = new MovieListener(searchActivity));
        }

        searchActivity.movieAdapter.clearDatas();
        VodTaskManager vodTaskMgr = VodTaskManager.getInstance();
        // Pending kind loads and server scans are cancelled before the new load starts, as
        // SearchHandler also does.
        vodTaskMgr.cancelInitKindMovies();
        vodTaskMgr.cancelScanServer();

        // flag is passed through unchanged; the handler path always uses 2.
        vodTaskMgr.startLoadKindMovies(searchActivity, searchActivity.vodKind, searchActivity.mHandler, flag);
    }

    /**
     * Any open dialog is dismissed first so only one keyboard dialog is held. Its result goes to
     * this activity through KeyboardResultCallback.
     */
    public static void showKeyboardDialog(SearchActivity searchActivity) {
        if (searchActivity.searchKeyBoardDialog != null) {
            searchActivity.searchKeyBoardDialog.dismiss();
            searchActivity.searchKeyBoardDialog = null;
        }
        searchActivity.searchKeyBoardDialog = new SearchKeyboardDialog(searchActivity, searchActivity.vodKind);
        searchActivity.searchKeyBoardDialog.show();

        searchActivity.searchKeyBoardDialog.setOnResultListener(new KeyboardResultCallback(searchActivity));
    }

    /**
     * Makes the field focusable in touch mode, focuses it and sets the window to keep the soft
     * keyboard visible.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent or a missing extra gives null, which the test below rejects.
        ArrayList<String> result = intent == null ? null : intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);//匹配结果返回为数组
        // Only request code 65534 with a non-empty first match is used. That match only fills the
        // edit box; no search starts from here.
        if(requestCode == 65534 && result != null && !result.isEmpty() && !TextUtils.isEmpty(result.get(0))) {
           search_edit.setText(result.get(0));

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back on the results layout is handled here; every other key, and Back on the hot
        // layout, goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || layoutType != 1) {
            return super.onKeyDown(keyCode, event);
        }
        // 搜索结果页按返回键时回到热搜布局
        loadRecords();
        // super is not called for this Back press, so the screen goes back to the hot layout
        // instead of taking the default Back handling.
        return false;
    }


    /**
     * Built with the no-argument Handler constructor in onCreate, so it runs on the main thread's
     * Looper and only touches the views and the search counter there.
     */
    public static final class SearchHandler extends Handler {
        public SearchActivity activity;

        public SearchHandler(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG.LOAD_MOVIES: // 影片数据加载完成
                    Bundle data = msg.getData();
                    if (data != null) {
                        // Results are stored under the load_datas string key; a missing list or
                        // adapter is ignored.
                        ArrayList<VODMovie> datas = data.getParcelableArrayList(activity.getString(R.string.load_datas));
                        if(datas!=null && SearchActivity.getMovieAdapter(activity)!=null){
                            SearchActivity.getMovieAdapter(activity).setDatas(datas);
                        }
                    }
                    break;
                case MSG.LOAD_SER_MOVIES: // 请求搜索，120秒内限制次数
                    // Fixed 120-second window: once 120000 ms have passed since the stamp, the
                    // counter resets and a new window starts now. Because lastSearchStamp starts
                    // at 0, the first request always opens a window.
                    long curTime = System.currentTimeMillis();
                    if (curTime - SearchActivity.getLastSearchStamp(activity) >= 120 * 1000) {//120秒
                        SearchActivity.setSearchTimes(activity, 0);
                        SearchActivity.setLastSearchStamp(activity, curTime);
                    }
                    // Counts 0 through 10 pass, so up to eleven loads run per window. Later
                    // requests only show the search_frequently toast and are dropped until the
                    // window resets.
                    if (SearchActivity.getSearchTimes(activity) <= 10) {
                        VodTaskManager vodTaskMgr = VodTaskManager.getInstance();
                        vodTaskMgr.cancelInitKindMovies();
                        vodTaskMgr.cancelScanServer();
                        // Loads with whatever vodKind holds when the message is handled, using
                        // flag 2.
                        vodTaskMgr.startLoadKindMovies(activity, SearchActivity.getVodKind(activity), SearchActivity.getHandler(activity), 2);
                        SearchActivity.setSearchTimes(activity, SearchActivity.getSearchTimes(activity) + 1);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.search_frequently), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns str through the converter's t2s; if the converter throws IOException, the input
     * comes back unchanged.
     */
    public static String changeC_S(String str) {
        try {
            return JChineseConvertor.getInstance().t2s(str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * @Description: 默认按键监听
     */
    public static final class SearchKeyListener implements View.OnKeyListener {

        public SearchActivity activity;

        public SearchKeyListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
            // Acts on key down only; returning false in every case lets each view's normal key
            // handling still run.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP || activity == null) {
                return false;
            }
            int id = v.getId();
            switch(keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if(id == R.id.search_edit) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Enter or centre on the edit box toggles the soft keyboard.
                        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(id == R.id.search_edit || id == R.id.search_btn || id == R.id.keyboard) {
                        // Down from the top controls goes to the records row when it has entries
                        // and is shown, and otherwise to the movie list if that has data; with
                        // neither, nothing is moved here.
                        if(SearchActivity.getRecordAdapter(activity).count>0 && SearchActivity.getRecordsRootV(activity).getVisibility() == View.VISIBLE) {
                            EXUtils.focusV(SearchActivity.getEditRootV(activity),false,false);
                            EXUtils.focusV(SearchActivity.getSearchEdit(activity),false,false);
                            // The edit row blocks focus for its children before the runnable is
                            // posted, so its children cannot take focus back; the posted runnable
                            // runs after this key event returns.
                            SearchActivity.getEditRootV(activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            SearchActivity.getSearchEdit(activity).post(new SearchFocusRunnable(this,SearchActivity.ZERO));
                        } else if(SearchActivity.getMovieAdapter(activity).getDataCount()>0) {
                            EXUtils.focusV(SearchActivity.getEditRootV(activity),false,false);
                            EXUtils.focusV(SearchActivity.getSearchEdit(activity),false,false);
                            SearchActivity.getEditRootV(activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            SearchActivity.getSearchEdit(activity).post(new SearchFocusRunnable(this,1));
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right moves to the search button only when the caret is at the end of the
                    // text, for example caret 3 in "abc"; otherwise it just moves the caret.
                    if(id == R.id.search_edit && SearchActivity.getSearchEdit(activity).getSelectionStart()>= SearchActivity.getSearchEdit(activity).getText().toString().length()) {
                        EXUtils.focusV(SearchActivity.getSearchBtn(activity),true,true);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left moves to the keyboard icon only when the caret is at position 0.
                    if(id == R.id.search_edit && SearchActivity.getSearchEdit(activity).getSelectionStart() == 0) {
                        EXUtils.focusV(SearchActivity.getKeyboard(activity),true,true);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    public static final class MovieListener implements ItemEventListener{
        public SearchActivity activity ;

        public MovieListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(int index) {
            if(activity == null) {
                return;
            }
            // Stores the selected index for the Up test in onItemKey.
            SearchActivity.getMovieAdapter(activity).focusPosition= index;
        }

        @Override
        public void onItemKey(int view, int keyCode) {
            if(activity == null) {
                return;
            }
            if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // On the results layout, up from indexes below 6 leaves the grid, while higher
                // indexes move within the grid. On the hot row, up always leaves.
                if(SearchActivity.getLayoutType(activity) == 1 && SearchActivity.getMovieAdapter(activity).focusPosition<6) {
                    EXUtils.focusV(SearchActivity.getMoviesRootV(activity),false,false);
                    EXUtils.focusV(SearchActivity.getMoviesRv(activity),false,false);
                    SearchActivity.getMoviesRootV(activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    SearchActivity.getMoviesRv(activity).post(new SearchFocusCheckRunnable(this));
                } else if(SearchActivity.getLayoutType(activity) == ZERO) {
                    EXUtils.focusV(SearchActivity.getMoviesRootV(activity),false,false);
                    EXUtils.focusV(SearchActivity.getMoviesRv(activity),false,false);
                    SearchActivity.getMoviesRootV(activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    SearchActivity.getMoviesRv(activity).post(new SearchFocusCheckRunnable(this));
                }
            }
        }

        @Override
        public void onItemClick(View v, int index) {
            if(activity == null) {
                return;
            }
            // The chosen movie goes to DetailActivity under the same load_datas key that
            // SearchHandler reads results with.
            VODMovie vodMovie = SearchActivity.getMovieAdapter(activity).getItem(index);
            Bundle bundle= new Bundle();
            bundle.putParcelable(activity.getString(R.string.load_datas),vodMovie);

            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtras(bundle);

            activity.startActivity(intent);
        }
    }

    public static final class RecordListener implements ItemEventListener{
        public SearchActivity activity ;

        public RecordListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(int index) {
            if(activity == null) {
                return;
            }
            SearchActivity.getRecordAdapter(activity).focusPosition = index;
        }

        @Override
        public void onItemKey(int view, int keyCode) {
            if(activity == null) {
                return;
            }
            // Up leaves the records row toward the edit row; Down goes to the movie list only when
            // it has data.
            if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                EXUtils.focusV(SearchActivity.getRecordsRootV(activity),false,false);
                EXUtils.focusV(SearchActivity.getRecordsRv(activity),false,false);
                SearchActivity.getRecordsRootV(activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                SearchActivity.getRecordsRv(activity).post(new SearchFocusSimpleRunnable(this,SearchActivity.ZERO));
            } else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if(SearchActivity.getMovieAdapter(activity).getDataCount()>0) {
                    EXUtils.focusV(SearchActivity.getRecordsRootV(activity),false,false);
                    EXUtils.focusV(SearchActivity.getRecordsRv(activity),false,false);
                    SearchActivity.getRecordsRootV(activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    SearchActivity.getRecordsRv(activity).post(new SearchFocusSimpleRunnable(this,1));
                }
            }
        }

        @Override
        public void onItemClick(View v, int index) {
            if(activity == null) {
                return;
            }
            RecordAdapter adapter = SearchActivity.getRecordAdapter(activity);
            String record;
            // The index is checked against count, so an out-of-range click gives null and does
            // nothing.
            if (adapter.count > index && index >= 0) {
                record = adapter.datas.get(index);
            } else {
                record = null;
            }
            if(!TextUtils.isEmpty(record)) {
                SearchActivity.getSearchEdit(activity).setText(record);
                EXUtils.focusV(SearchActivity.getRecordsRootV(activity),false,false);
                EXUtils.focusV(SearchActivity.getRecordsRv(activity),false,false);
                SearchActivity.getRecordsRootV(activity).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                // Focus leaves the records row before search runs, because search hides
                // recordsRootV when it is on the hot layout.
                SearchActivity.getRecordsRv(activity).post(new RecordClickRunnable(this, record,1));
                // A clicked saved term keeps its place in records, since search only adds terms
                // that are absent.
                activity.search(record);
            }
        }
    }

    /**
     * @Description: 条目焦点变化监听
     */
    public static final class ItemFocusListener implements MRecyclerView.OnItemFocusChangeListener {

        public SearchActivity activity;

        public ItemFocusListener(SearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemFocusChanged(int index) {
            if (activity == null) {
                return;
            }
            if(SearchActivity.getMovieAdapter(activity) != null) {
                SearchActivity.getMovieAdapter(activity).changeFocusItem(index);
            }
        }
    }

    /**
     * These static accessors let code outside the activity instance, such as the nested listeners,
     * reach private fields; each setter returns the value it just stored.
     */
    public static ImageView getKeyboard(SearchActivity activity) {
        return activity.keyboard;
    }

    public static FrameLayout getMoviesRootV(SearchActivity activity) {
        return activity.moviesRootV;
    }

    public static MRecyclerView getMoviesRv(SearchActivity activity) {
        return activity.moviesRv;
    }

    public static MRecyclerView getRecordsRv(SearchActivity activity) {
        return activity.recordsRv;
    }

    public static RecordAdapter getRecordAdapter(SearchActivity activity) {
        return activity.recordAdapter;
    }

    public static FrameLayout getRecordsRootV(SearchActivity activity) {
        return activity.recordsRootV;
    }

    public static int getLayoutType(SearchActivity activity) {
        return activity.layoutType;
    }

    public static long getLastSearchStamp(SearchActivity activity) {
        return activity.lastSearchStamp;
    }

    public static long setLastSearchStamp(SearchActivity activity,long v) {
        activity.lastSearchStamp = v;
        return activity.lastSearchStamp;
    }

    public static int getSearchTimes(SearchActivity activity) {
        return activity.searchTimes;
    }

    public static int setSearchTimes(SearchActivity activity,int v) {
        activity.searchTimes = v;
        return activity.searchTimes;
    }

    public static VODKind getVodKind(SearchActivity activity) {
        return activity.vodKind;
    }

    public static SearchHandler getHandler(SearchActivity activity) {
        return activity.mHandler;
    }

    public static RelativeLayout getEditRootV(SearchActivity activity) {
        return activity.editRootV;
    }

    public static EditText getSearchEdit(SearchActivity activity) {
        return activity.search_edit;
    }

    public static MovieAdapter2 getMovieAdapter(SearchActivity activity) {
        return activity.movieAdapter;
    }

    public static ImageView getSearchBtn(SearchActivity activity) {
        return activity.search_btn;
    }
}
