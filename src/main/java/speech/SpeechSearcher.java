package speech;

import android.content.Context;

import androidx.collection.ArrayMap;

import app.search.SearchIndex;
import app.search.SpeechSession;
import app.update.UpdateInfo;

import com.google.gson.Gson;
import com.melmeria.R;
import com.melmeria.db.cls.DBQueryHelper;
import com.melmeria.db.cls.SpeechDBMgr;
import com.melmeria.db.datas.TitleData;
import com.melmeria.db.gens.TitleDataDao;
import com.rendara.utils.OKHttpUtils;

import org.apache.lucene.search.Query;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import query.SpeechQuery;

/**
 * Searches the speech index: one SearchIndex a SpeechType, under indexPath, downloaded from the
 * file server group indexName. A search stores each title it finds, with its score and the
 * search's time stamp, in the RESULT_DB of SpeechDBMgr.
 */
public final class SpeechSearcher {
    private static final String FILE_SERVER = "https://files.example/lucene";
    public ArrayMap<String, SpeechSession> sessions = new ArrayMap<>();
    public SpeechDBMgr dbMgr;
    private final String indexPath;
    private final String indexName;
    private final Map<String, SearchIndex> indexes = new LinkedHashMap<>();

    public SpeechSearcher(String indexPath, String indexName) {
        this.indexPath = indexPath;
        this.indexName = indexName;
    }

    public void init(Context context) {
        dbMgr = SpeechDBMgr.Ins();
        for (SpeechType type : SpeechType.values()) {
            indexes.put(type.name(), new SearchIndex(indexPath, indexName, type.name()));
        }
    }

    /** Opens the newest complete version of each index; true when every index has one. */
    public boolean refreshIndex(Context context) {
        boolean ready = true;
        for (SearchIndex index : indexes.values()) {
            String[] names = new File(index.dirPath).list();
            long newest = -1;
            for (int i = 0; names != null && i < names.length; i++) {
                try {
                    long version = Long.parseLong(names[i]);
                    if (version > newest && index.checkIndexExists(new File(index.dirPath, names[i]), null)) {
                        newest = version;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            if (newest < 0) {
                ready = false;
            } else {
                index.version = String.valueOf(newest);
                index.indexPath = new File(index.dirPath, index.version).getAbsolutePath();
            }
        }
        return ready;
    }

    /** Downloads the indexes the file server has newer versions of; true when any was. */
    public boolean loadDatas(Context context) {
        boolean loaded = false;
        for (SearchIndex index : indexes.values()) {
            String url = String.format("%s/%s/%s/update.json", FILE_SERVER, index.group, index.name);
            UpdateInfo info = new Gson().fromJson(OKHttpUtils.getIns().getUrlStr(url, null), UpdateInfo.class);
            if (info != null && info.version != null && index.updateIndex(info)) {
                loaded = true;
            }
        }
        return loaded;
    }

    /** Titles of the type that are the spoken text itself. */
    public float searchTitleType(Context context, SpeechType type, SpeechQuery query, String timestamp) {
        return search(type, query, query.whole(), timestamp);
    }

    /** Texts of the type holding every character of the spoken text. */
    public float searchFirstPass(Context context, SpeechType type, SpeechQuery query, String timestamp) {
        return search(type, query, query.allChars(), timestamp);
    }

    /** Texts of the type holding at least half of its characters. */
    public float searchSecondPass(Context context, SpeechType type, SpeechQuery query, String timestamp) {
        return search(type, query, query.someChars(), timestamp);
    }

    /** Stores what the index finds, scored; the best score, 0 when nothing was found. */
    private float search(SpeechType type, SpeechQuery speechQuery, Query query, String timestamp) {
        SearchIndex index = indexes.get(type.name());
        List<TitleData> found = index == null || index.indexPath == null ? null : index.searchTitles(query);
        float best = 0;
        for (int i = 0; found != null && i < found.size(); i++) {
            TitleData title = found.get(i);
            title.setSecore(speechQuery.score(title.getChsText()));
            title.setTimestamp(timestamp);
            dbMgr.insertTitleData(SpeechDBMgr.DB_TYPE.RESULT_DB, title);
            best = Math.max(best, title.getSecore());
        }
        return best;
    }

    /** Stores the titles again as the title type of prefix, leaving out those stored there already. */
    public void saveTitleDatas(Context context, String prefix, List<TitleData> titles, DBQueryHelper helper,
                               String timestamp) {
        String textType = prefix + context.getString(R.string.title_suffix);
        helper.reset(SpeechDBMgr.DB_TYPE.RESULT_DB);
        helper.addToEqMap(TitleDataDao.Properties.TextType, textType);
        helper.addToEqMap(TitleDataDao.Properties.Timestamp, timestamp);
        List<TitleData> stored = dbMgr.queryTitleDataList(helper);
        for (TitleData title : titles) {
            if (!stored.contains(title)) {
                title.setTextType(textType);
                title.setTimestamp(timestamp);
                dbMgr.insertTitleData(SpeechDBMgr.DB_TYPE.RESULT_DB, title);
                stored.add(title);
            }
        }
    }
}
