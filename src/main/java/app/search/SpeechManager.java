/*
 * Runs a speech-driven title search and the app's text-to-speech as one process-wide singleton.
 * LoadIndexTask picks or creates an index folder, builds the searcher and fills the ordered
 * searchTypes list and typeCount. InitDataTask and HandleResultTask both read the searcher, so
 * LoadIndexTask has to finish before them. InitDataTask refreshes or loads the data and sets
 * datasReady. handleResults runs HandleResultTask on the single-thread executor: it parses the
 * first recognized word, runs one RecognizeTask per type on workerPool, waits for their scores on
 * a blocking queue, reads the best rows back from the result database and posts a MeanParser to
 * the handler.
 */
package app.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.rendara.utils.TitleSorter;
import com.melmeria.R;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.cls.DBQueryHelper;
import com.melmeria.db.cls.SpeechDBMgr;
import com.melmeria.db.datas.TitleData;
import com.melmeria.db.gens.TitleDataDao;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import query.SpeechQuery;
import app.util.DownloadManager;
import app.util.FileHelper;
import voice.MeanType;
import speech.SpeechSearcher;
import speech.SpeechType;
import app.text.TextHelper;
import flags.FlagUtils;
import utils.MSG;

public final class SpeechManager
{
    public static volatile SpeechManager instance;
    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * manager. The second check inside the lock stops two threads that both saw null from each
     * building one.
     */
    public static SpeechManager getInstance()
    {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if (instance == null) {
                    instance = new SpeechManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created by LoadIndexTask and read by every search task, so it is null until that task has
     * run.
     */
    public SpeechSearcher searcher;
    /**
     * Runs the RecognizeTasks in parallel; its size comes from the core count found in the
     * constructor.
     */
    public ExecutorService workerPool;
    /**
     * A single thread, so HandleResultTasks run one at a time in the order they were submitted.
     */
    public ExecutorService executor;
    /**
     * Holds the result of InitDataTask's last index refresh; isReady reports it.
     */
    public AtomicBoolean datasReady = new AtomicBoolean(false);
    /**
     * True when the stream type name found by LoadIndexTask contains "CR"; otherwise types whose
     * names start with "CR" are left out of searchTypes.
     */
    public AtomicBoolean crEnabled = new AtomicBoolean(false);
    /**
     * Keyed by SpeechType name, so each type has at most one live RecognizeTask; it is guarded by
     * its own monitor.
     */
    public ArrayMap<String, Future<?>> taskFutures;
    public Future<?> pendingFuture, resultFuture, extraFuture;
    /**
     * Types of the current stream type come first, then the rest, in enum order within each group.
     * HandleResultTask walks it by index up to typeCount.
     */
    public ArrayList<SpeechType> searchTypes = new ArrayList<>();
    /**
     * Equals searchTypes.size() after loading; HandleResultTask uses it as the loop bound and as
     * the score queue's capacity.
     */
    public AtomicInteger typeCount = new AtomicInteger(0);
    public String indexPath;

    public TextToSpeech tts = null;
    public AtomicBoolean ttsReady = new AtomicBoolean(false);
    public Future<?> initFuture, dataFuture;
    /**
     * Texts waiting for the speaker, which says only the latest; speakCount counts the requests
     * not yet handled.
     */
    public ArrayList<String> pendingTexts = new ArrayList<>();
    public AtomicInteger speakCount = new AtomicInteger(0);
    /**
     * One thread, so queued speak jobs run strictly one after another.
     */
    public ExecutorService speakExecutor = Executors.newSingleThreadExecutor();
    /** What the speech data was set up with. */
    public Context appContext;
    /**
     * Set, together with comId, by LoadIndexTask to the handler and index name it was given.
     */
    public Handler resultHandler;
    public String comId;

    public SpeechManager()
    {
        // Sized for one future per SpeechType value, the most submitTask can hold at once.
        taskFutures = new ArrayMap<>(SpeechType.values().length);
        executor = Executors.newSingleThreadExecutor();

        int corenum = 1;
        try {
            Pattern pattern = Pattern.compile("cpu\\d+");
            File dir = new File("/sys/devices/system/cpu/");
            // Counts the cpu entries under the sysfs cpu directory with a filter built from the
            // pattern. If listing fails or returns null, the exception is caught before the
            // assignment, so corenum stays 1.
            File[] files = dir.listFiles(new NameFileFilter(pattern, 1));
            corenum = files.length;
        } catch(Exception err) {
            err.printStackTrace();
        }
        // one core is left to the other threads, but the pool needs at least one worker
        workerPool = Executors.newFixedThreadPool(Math.max(corenum - 1, 1));
    }

    /**
     * Keeps one future per type. Resubmitting a type first removes and interrupts its earlier
     * task. With a null pool the old task is still cancelled and removed, but nothing new is
     * stored.
     */
    public static void submitTask(SpeechManager manager, Context context, ExecutorService taskPool, SpeechType target, SpeechQuery query, LinkedBlockingQueue<Float> valueQueue, boolean order, boolean fromFile, String timestamp)
    {
        if (manager.taskFutures == null) {
            return;
        }
        String key = target.name();
        ArrayMap<String, Future<?>> futures = manager.taskFutures;
        // cancelTasks walks the same map on the main thread, so both hold its lock
        synchronized (futures) {
            Future<?> oldFuture = futures.remove(key);
            if (oldFuture != null) {
                oldFuture.cancel(true);
            }
            if(taskPool != null) {
                Future<?> future = taskPool.submit(new RecognizeTask(manager, context, target, query, valueQueue, order, fromFile, timestamp));
                futures.put(target.name(), future);
            }
        }
    }

    /**
     * Runs one search for one type and always puts exactly one score on valueQueue, which is 0 on
     * failure. HandleResultTask counts on that when it calls take() once per submitted task.
     */
    public static final class RecognizeTask implements Runnable
    {
        public SpeechManager manager;
        public Context context;
        public SpeechType target;
        public SpeechQuery query;
        public LinkedBlockingQueue<Float> valueQueue;
        public boolean order, fromFile;
        public String timestamp;

        public RecognizeTask(SpeechManager manager, Context context, SpeechType target, SpeechQuery query, LinkedBlockingQueue<Float> valueQueue, boolean order, boolean fromFile, String timestamp)
        {
            this.manager = manager;
            this.context = context;
            this.target = target;
            this.query = query;
            this.valueQueue = valueQueue;
            this.order = order;
            this.fromFile = fromFile;
            this.timestamp = timestamp;
        }

        @Override
        public void run()
        {
            float value = 0;
            try {
                SpeechType target = this.target;
                if (target != null) {
                    // Chooses the search: fromFile uses searchTitleType; otherwise order picks
                    // searchFirstPass (true) or searchSecondPass (false).
                    if (fromFile) {
                        value = manager.searcher.searchTitleType(context, target, query, timestamp);
                    } else {
                        if (order) {
                            value = manager.searcher.searchFirstPass(context, target, query, timestamp);
                        } else {
                            value = manager.searcher.searchSecondPass(context, target, query, timestamp);
                        }
                    }
                    // If cancel has interrupted this thread, sleep throws, so the catch reports 0
                    // for the cancelled task.
                    Thread.sleep(1);
                }
            } catch(Exception err) {
                err.printStackTrace();
                value = 0;
            } finally {
                // The put happens in finally, before release nulls valueQueue, so even a failed
                // search wakes the waiting take().
                if(valueQueue != null) {
                    try {
                        valueQueue.put(value);
                    } catch(Exception err)
                    {}
                }
                release();
            }
        }

        /**
         * Drops the references so a finished task object keeps neither the manager, the context
         * nor the queue alive.
         */
        public void release()
        {
            manager = null;
            context = null;
            target = null;
            query = null;
            valueQueue = null;
            timestamp = null;
        }
    }

    /**
     * Locates or creates the index folder, builds the searcher and orders the search types. In
     * finally it always sends doneWhat, even after a failure.
     */
    public static final class LoadIndexTask implements Runnable
    {
        public SpeechManager manager;
        public Context context;
        public int regionId, doneWhat;
        public String indexName, dirPrefix;
        public Handler handler;

        public LoadIndexTask(SpeechManager manager, Context context, Handler handler, String indexName)
        {
            this.manager = manager;
            this.context = context;
            // Fixed values used by run: regionId picks the stream type name, and dirPrefix names
            // both the data folder and the numbered index folders.
            regionId = 4;
            this.handler = handler;
            dirPrefix = "dream_speech";
            this.indexName = indexName;
            doneWhat = MSG.SPEECH_LIB_INIT_OVER;
        }

        public void release()
        {
            manager = null;
            context = null;
            regionId = 0;
            handler = null;
        }

        @Override
        public void run()
        {
            try {
                // Stored on the manager for later use, taking the application context rather than
                // the caller's context.
                manager.appContext = context.getApplicationContext();
                manager.resultHandler = handler;
                manager.comId = indexName;
                String dirPath = FileHelper.getDataDir(context);
                // The path is <data dir>/dream_speech/lucene/<indexName>.
                dirPath += File.separator + dirPrefix + File.separator +
                        "lucene" + File.separator + indexName;
                File dir = new File(dirPath);
                if(!dir.exists()) {
                    dir.mkdirs();
                }
                File[] files = dir.listFiles(new NameFileFilter(this, 0));
                int fileCount = files == null ? 0 : files.length;
                String PREFIX_NAME = dirPrefix + "_";
                int nameLen = PREFIX_NAME.length();
                File curFile = dir;
                // With no matching entries, curFile stays the indexName directory itself.
                // Otherwise it becomes the first entry after sorting with FileNumberComparator,
                // which is given the prefix length.
                if(fileCount > 0) {
                    Arrays.sort(files, new FileNumberComparator(nameLen));
                    curFile = files[0];
                }
                manager.indexPath = curFile.getAbsolutePath();
                if(!FileHelper.isIndexValid(manager.indexPath)) {
                    // start a new index folder numbered after the newest one
                    int filenum = -1;
                    try {
                        // Reads the number after "dream_speech_": for "dream_speech_3" it gives 3,
                        // so the new folder is dream_speech_4. If the name does not parse, filenum
                        // stays -1 and the new folder is dream_speech_0.
                        filenum =  Integer.parseInt(curFile.getName().substring(nameLen));
                    } catch(Exception err) {}
                    filenum++;
                    curFile = new File(dir, PREFIX_NAME + filenum);
                    if(!curFile.exists()) {
                        curFile.mkdirs();
                    }
                    manager.indexPath = curFile.getAbsolutePath();
                }
                // Built on whichever folder was chosen above; init must run before any search or
                // refresh.
                manager.searcher = new SpeechSearcher(manager.indexPath, indexName);
                manager.searcher.init(context);
                DownloadManager.getInstance().prepare();
                // uncheckList first aliases manager.searchTypes, so clearing it empties the shared
                // list. It is then reassigned to a fresh list that collects the types not matching
                // the stream type.
                ArrayList<SpeechType> uncheckList = manager.searchTypes;
                if (uncheckList != null) {
                    uncheckList.clear();
                }
                AtomicInteger intVal = manager.typeCount;
                if (intVal != null) {
                    intVal.set(0);
                }
                SpeechType[] types = SpeechType.values();
                int typeLen = types.length;
                String streamType = TextHelper.streamTypeName(regionId);
                manager.crEnabled.set(streamType.contains("CR"));
                // types of the current stream type come first
                uncheckList = new ArrayList<>();
                for (int i = 0; i < typeLen; i++) {
                    SpeechType cur = types[i];
                    // VOD_DIRECTOR is never placed in searchTypes, so no search ever submits it.
                    if (cur == SpeechType.VOD_DIRECTOR) {
                        continue;
                    }
                    String typeName = cur.name();
                    if (!manager.crEnabled.get() && typeName.startsWith("CR")) {
                        continue;
                    }
                    if (typeName.startsWith(streamType)) {
                        manager.searchTypes.add(cur);
                    } else {
                        uncheckList.add(cur);
                    }
                }
                // The matching types are followed by the rest, and typeCount is then set to the
                // final size.
                manager.searchTypes.addAll(uncheckList);
                manager.typeCount.set(manager.searchTypes.size());
                Thread.sleep(1);
            } catch(Exception err) {
                err.printStackTrace();
            } finally {
                if (handler != null) {
                    handler.sendEmptyMessage(doneWhat);
                }
                release();
            }
        }
    }

    /**
     * Makes the searcher's data usable and records the outcome in datasReady. Its message is sent
     * only when no exception occurs.
     */
    public static final class InitDataTask implements Runnable
    {
        public SpeechManager manager;
        public Context context;
        public Handler handler;
        public int messageWhat;
        public boolean needLoadDatas;

        public InitDataTask(SpeechManager manager, Context context, Handler handler)
        {
            this.manager = manager;
            this.context = context;
            this.handler = handler;
            messageWhat = MSG.SPEECH_LIB_INIT_DATAS_OVER;
            // needLoadDatas starts true, so loadDatas is tried whether or not the first refresh
            // succeeded.
            needLoadDatas = true;
        }

        public void release()
        {
            manager = null;
            context = null;
            handler = null;
        }

        @Override
        public void run()
        {
            try {
                boolean refreshLuceneOK = manager.searcher.refreshIndex(context);
                if (!refreshLuceneOK) {
                    needLoadDatas = true;
                }
                // The index is refreshed again only when loadDatas returns true. datasReady takes
                // whichever refresh result came last.
                if (needLoadDatas && manager.searcher.loadDatas(context)) {
                    refreshLuceneOK = manager.searcher.refreshIndex(context);
                }
                manager.datasReady.set(refreshLuceneOK);
                if (handler != null) {
                    handler.sendEmptyMessage(messageWhat);
                }
                Thread.sleep(1);
            } catch (Exception err) {
                err.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Turns the recognized words into a MeanParser and posts it under SPEECH_LIB_RESULT. Every
     * early return and every normal end goes through finally, which posts the parser; only an
     * exception, which nulls context, suppresses the message.
     */
    public static final class HandleResultTask implements Runnable
    {
        public SpeechManager manager;
        public Context context;
        public int meanType;
        public Handler handler;
        public int messageWhat;
        public List<String> words;
        public boolean gtransInfo;

        public HandleResultTask(SpeechManager manager, Context context, Handler handler, List<String> words)
        {
            this.manager = manager;
            this.context = context;
            this.meanType = 4;
            this.handler = handler;
            this.messageWhat = MSG.SPEECH_LIB_RESULT;
            this.words = words;
            gtransInfo = false;
        }

        public void release()
        {
            manager = null;
            context = null;
            handler = null;
            meanType = 0;
            words = null;
        }

        @Override
        public void run() {
            long timeMillis = System.currentTimeMillis();
            // Tags this run's rows in the result database; every later query filters by it.
            final String TIME_STAMP = String.valueOf(timeMillis);
            MeanParser meanParser = null;
            try {
                int itemSize = words == null ? 0 : words.size();
                if (itemSize == 0) {
                    // With no words the parser is still null, and finally posts that null parser.
                    return;
                }
                SpeechDBMgr dbMgr = SpeechDBMgr.Ins();
                DBQueryHelper queryHelper = new DBQueryHelper(SpeechDBMgr.DB_TYPE.RESULT_DB);
                dbMgr.clearTitleDatas(queryHelper);
                String firstWord = words.get(0);
                // Only the first word is used, converted from traditional to simplified Chinese
                // before parsing.
                firstWord = ChineseConverter.convert(firstWord, ConversionType.T2S, context);
                meanParser = new MeanParser(this.meanType);
                meanParser.parseTitle(context, firstWord);
                meanParser.timestamp = TIME_STAMP;
                MeanType parsedType = meanParser.meanType;
                int category = meanParser.categoryType;
                TitleData titleData = null;
                // These gates end the run with the parser as it stands. A null type becomes
                // MEAN_UNKNOWN; a type other than MEAN_OPEN is posted unchanged, as is a nonzero
                // category lacking flag 4.
                if (parsedType == null) {
                    meanParser.meanType = MeanType.MEAN_UNKNOWN;
                    return;
                }
                if (!parsedType.equals(MeanType.MEAN_OPEN)) {
                    return;
                }
                if (category != 0 && !FlagUtils.hasFlag(category, 4)) {
                    return;
                }
                final String APP_NAME = meanParser.category;
                final String TITLE_NAME = meanParser.title;
                // The search needs a title or an app name; with neither, the result is
                // MEAN_NOTHING.
                if (TextUtils.isEmpty(APP_NAME) && TextUtils.isEmpty(TITLE_NAME)) {
                    meanParser.meanType = MeanType.MEAN_NOTHING;
                    return;
                }
                // gtransInfo is false from the constructor. If it is set before run, the search is
                // skipped and the converted text is posted as MEAN_OTH_APP_SEARCH_MEDIA.
                if (gtransInfo) {
                    meanParser.srcText = firstWord;
                    meanParser.meanType = MeanType.MEAN_OTH_APP_SEARCH_MEDIA;
                    return;
                }
                String TITLE_SUFFIX = context.getString(R.string.title_suffix);
                final int TYPE_NUM = manager.typeCount.get();
                // Capacity TYPE_NUM is enough: each batch submits at most TYPE_NUM tasks, each
                // putting once, and the batch is drained before the next one.
                LinkedBlockingQueue<Float> valueQueue = new LinkedBlockingQueue<Float>(TYPE_NUM);
                ArrayList<Float> floatList = new ArrayList<Float>();
                // A non-empty title wins over the app name as the search text.
                String query = !TextUtils.isEmpty(TITLE_NAME) ? TITLE_NAME : APP_NAME;
                SpeechQuery speechQuery = new SpeechQuery(context, manager.searcher, query);
                // Pass k=0 (order true) tries the title types through searchTitleType and falls
                // back to searchFirstPass on every type. Pass k=1 submits nothing first, so
                // maxScore is 0 and only title types get searchSecondPass. The second pass runs
                // only if the first found no row.
                for (int k = 0; k < 2; k++) {
                    boolean order = (k == 0);
                    floatList.clear();
                    valueQueue.clear();
                    // the first pass searches the title types first
                    int submitCount = 0;
                    if (order) {
                        for (int i = 0; i < TYPE_NUM; i++) {
                            SpeechType target = manager.searchTypes.get(i);
                            if (target.name().endsWith(TITLE_SUFFIX)) {
                                submitTask(manager, context, manager.workerPool, target, speechQuery, valueQueue, order, true, meanParser.timestamp);
                                submitCount++;
                            }
                        }
                    }
                    float maxScore = 0;
                    for (int i = 0; i < submitCount; i++) {
                        // take() blocks until each submitted task has put its score; the highest
                        // is kept.
                        maxScore = Math.max(maxScore, valueQueue.take());
                    }
                    if (maxScore <= 0) {
                        // nothing scored yet: all types in the first pass, only title types in the second
                        int checkCount = 0;
                        for (int i = 0; i < TYPE_NUM; i++) {
                            SpeechType target = manager.searchTypes.get(i);
                            boolean isTitle = target.name().endsWith(TITLE_SUFFIX);
                            if (order || isTitle) {
                                submitTask(manager, context, manager.workerPool, target, speechQuery, valueQueue, order, false, meanParser.timestamp);
                                checkCount++;
                            }
                        }
                        for (int i = 0; i < checkCount; i++) {
                            // These scores are only drained, not compared; the outcome is read
                            // from the result database by timestamp.
                            valueQueue.take();
                        }
                    }
                    SpeechDBMgr.DB_TYPE dbType = SpeechDBMgr.DB_TYPE.RESULT_DB;
                    String dbText = null;
                    queryHelper.reset(dbType);
                    queryHelper.setOrderProperty(TitleDataDao.Properties.Secore);
                    queryHelper.setDesc(true);
                    queryHelper.addToEqMap(TitleDataDao.Properties.Timestamp, TIME_STAMP);
                    // Fetches this run's row with the highest Secore.
                    titleData = dbMgr.queryTitleData(queryHelper);
                    dbText = titleData == null ? "" : titleData.getTextType();
                    if (TextUtils.isEmpty(dbText)) {
                        // No row means this pass found nothing. After the second pass the loop
                        // ends and queryDBCon keeps whatever the parser already held.
                        continue;
                    }
                    int plastIndex = dbText.lastIndexOf("_");
                    // The prefix is the text type up to its last underscore, e.g. "AB_CD" gives
                    // "AB". A type with no underscore makes substring throw, which ends the run
                    // through the catch without a message.
                    String dbPrefix = dbText.substring(0, plastIndex);
                    List<String> types = dbMgr.queryTextTypeList(dbType, TIME_STAMP);
                    final int SIZE = types.size();
                    List<TitleData> prefixRows = new ArrayList<TitleData>();
                    queryHelper.reset(dbType);
                    for (int i = 0; i < SIZE; i++) {
                        String str = types.get(i);
                        // Gathers rows from every non-title text type of this run that shares the
                        // prefix. contains drops rows equal to ones already gathered.
                        if (str.startsWith(dbPrefix)
                                && (!str.endsWith(TITLE_SUFFIX))) {
                            queryHelper.emptyEqMap();
                            queryHelper.addToEqMap(
                                    TitleDataDao.Properties.TextType, str);
                            List<TitleData> dbList = dbMgr
                                    .queryTitleDataList(queryHelper);
                            int itemCount = dbList == null ? 0 : dbList.size();
                            for (int j = 0; j < itemCount; j++) {
                                TitleData titleData2 = dbList.get(j);
                                if (!prefixRows.contains(titleData2)) {
                                    prefixRows.add(titleData2);
                                }
                            }
                        }
                    }
                    if (!prefixRows.isEmpty()) {
                        Collections.sort(prefixRows, TitleSorter.comparator);
                        // The sorted rows are handed to the searcher under the prefix and
                        // timestamp.
                        manager.searcher.saveTitleDatas(context, dbPrefix, prefixRows, queryHelper, TIME_STAMP);
                    }
                    // Later queries look at the prefix's title text type, and break skips the
                    // second pass.
                    query = String.format("%s%s", dbPrefix, TITLE_SUFFIX);
                    meanParser.queryDBCon = query;
                    break;
                }
                query = meanParser.queryDBCon;
                queryHelper.reset(SpeechDBMgr.DB_TYPE.RESULT_DB);
                queryHelper.addToEqMap(TitleDataDao.Properties.TextType,
                        meanParser.queryDBCon);
                queryHelper.addToEqMap(TitleDataDao.Properties.Timestamp,
                        TIME_STAMP);
                int count = 0;
                if (!TextUtils.isEmpty(query)) {
                    // An empty queryDBCon skips the query and counts as 0, which gives
                    // MEAN_NOTHING.
                    count = dbMgr.countTitleData(queryHelper);
                }
                if (count == 0) {
                    meanParser.meanType = MeanType.MEAN_NOTHING;
                } else {
                    // All matching rows are reported as one page, with dbLimit equal to the count.
                    meanParser.itemNum = count;
                    meanParser.dbLimit = count;
                    if (count > 0) {
                        meanParser.pageNum = 1;
                    }
                    queryHelper.setOrderProperty(TitleDataDao.Properties.Secore);
                    queryHelper.setDesc(true);
                    // The top-scoring row supplies the title and text type shown to the user.
                    titleData = dbMgr.queryTitleData(queryHelper);
                    if (titleData != null) {
                        meanParser.title = titleData.getSrcText();
                        meanParser.titleTextTypeName = titleData.getTextType();
                    }
                    Thread.sleep(1);
                }
            } catch (Exception err) {
                err.printStackTrace();
                // Nulling context makes finally skip the message. An interrupt from cancelTasks
                // also lands here through take() or sleep.
                context = null;
            } finally {
                if (handler != null && context != null) {
                    Bundle bundle = new Bundle();
                    // The parser travels in the bundle under a key read from a string resource, so
                    // the receiver must read the same resource.
                    final String MEAN_KEY = context.getString(R.string.speech_mean_parser);
                    bundle.putParcelable(MEAN_KEY, meanParser);
                    Message msg = Message.obtain(handler, messageWhat);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
                release();
            }
        }
    }

    /**
     * Interrupts the running RecognizeTasks and the previous HandleResultTask before queuing the
     * new one, so a replaced search ends through its catch and posts nothing.
     */
    public void handleResults(Context context, Handler handler, List<String> words)
    {
        cancelTasks();
        if (executor != null) {
            resultFuture = executor.submit(new HandleResultTask(this, context, handler, words));
        }
    }

    /**
     * Returns one page of a run's rows for one text type, highest Secore first; paging follows
     * DBQueryHelper's pageIndex and limit.
     */
    public List<TitleData> queryTitles(String textType, int pageIndex, int pageSize, String timestamp)
    {
        DBQueryHelper queryHelper = new DBQueryHelper(SpeechDBMgr.DB_TYPE.RESULT_DB);
        queryHelper.addToEqMap(TitleDataDao.Properties.TextType, textType);
        queryHelper.addToEqMap(TitleDataDao.Properties.Timestamp, timestamp);
        queryHelper.setOrderProperty(TitleDataDao.Properties.Secore);
        queryHelper.setDesc(true);
        queryHelper.setPageIndex(pageIndex);
        queryHelper.setLimit(pageSize);
        SpeechDBMgr dbMgr = SpeechDBMgr.Ins();
        List<TitleData> dataList = dbMgr.queryTitleDataList(queryHelper);
        return dataList;
    }

    /**
     * Queues content for the speaker. It waits, up to 10 s, for the engine to be ready, then says
     * the latest queued text only.
     */
    public void speak(String content)
    {
        ArrayList<String> texts = pendingTexts;
        if (TextUtils.isEmpty(content) || texts == null || speakExecutor == null) {
            return;
        }
        synchronized (texts) {
            texts.add(content);
        }
        speakCount.incrementAndGet();
        // Each call queues its own job, but the first job to run takes the newest text and clears
        // the list, so later jobs find it empty and say nothing. For example, three calls made
        // while the engine starts up end with only the third text spoken.
        speakExecutor.submit(() -> {
            try {
                for (int i = 0; i < 200 && !ttsReady.get(); i++) {
                    Thread.sleep(50);
                }
                String latest = null;
                synchronized (texts) {
                    if (!texts.isEmpty()) {
                        latest = texts.get(texts.size() - 1);
                        texts.clear();
                    }
                }
                // If the engine is still not ready after the wait, the text has already been
                // cleared and speakNow drops it.
                speakNow(latest);
            } catch (InterruptedException ignored) {
            } finally {
                AtomicInteger count = speakCount;
                if (count != null) {
                    count.decrementAndGet();
                }
            }
        });
    }

    private void speakNow(String content)
    {
        if (!TextUtils.isEmpty(content) && tts != null && ttsReady.get()) {
            // QUEUE_FLUSH cuts off anything being spoken, so the newest text always replaces the
            // old one.
            tts.speak(content, TextToSpeech.QUEUE_FLUSH, null, "0");
        }
    }

    /** Drops the queued texts and silences the engine. */
    public void stopSpeaking()
    {
        ArrayList<String> texts = pendingTexts;
        if (texts != null) {
            synchronized (texts) {
                // Speak jobs that have already been queued find the list empty and stay silent.
                texts.clear();
            }
        }
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * Asks the system recognizer for free-form speech, with an optional language tag and a prompt.
     * The caller's activity result handler must match request code 65534. Returns false when no
     * activity can handle the intent.
     */
    public boolean startRecognition(Activity activity, String lang)
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (!TextUtils.isEmpty(lang)) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
        }
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getString(R.string.speech_tips));
        try {
            activity.startActivityForResult(intent, 65534);
            return true;
        } catch (ActivityNotFoundException err) {
            err.printStackTrace();
        }
        return false;
    }

    /**
     * Interrupts every tracked RecognizeTask and the running result task. It holds the same lock
     * as submitTask, so no future can be added while the map is being emptied.
     */
    public void cancelTasks()
    {
        ArrayMap<String, Future<?>> futures = taskFutures;
        if (futures != null) {
            synchronized (futures) {
                Set<String> keySet = futures.keySet();
                // iterate a copy, removing from the map while walking its key set skips keys
                for (String key : new ArrayList<>(keySet)) {
                    if(taskFutures == null) {
                        continue;
                    }
                    Future<?> future = taskFutures.remove(key);
                    if (future != null) {
                        future.cancel(true);
                    }
                }
            }
        }
        if (resultFuture != null) {
            resultFuture.cancel(true);
            resultFuture = null;
        }
    }

    /**
     * Interrupts pendingFuture if one is set and forgets it.
     */
    public void cancelPending()
    {
        if (pendingFuture != null) {
            pendingFuture.cancel(true);
            pendingFuture = null;
        }
    }

    /**
     * True only after InitDataTask's last index refresh succeeded.
     */
    public boolean isReady()
    {
        return (datasReady != null) && datasReady.get();
    }
}
