/*
 * Opens and keeps one SQLite database per DB_TYPE, each with a TitleDataDao, and runs inserts,
 * deletes, counts and queries on TITLE_DATA rows. A query's conditions come from a DBQueryHelper,
 * whose build method asks this manager for the right DAO. The single instance comes from Ins();
 * release closes every open database and drops that instance, so the next Ins() starts afresh.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melmeria.db.datas.TitleData;
import com.melmeria.db.gens.TitleDataDao;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import utils.AppMain;

/**
 * The speech databases: RESULT_DB holds the titles a voice search found, with their scores.
 */
public final class SpeechDBMgr {

    public enum DB_TYPE {
        RESULT_DB
    }

    private static SpeechDBMgr ins;
    private final EnumMap<DB_TYPE, TitleDataDao> daos = new EnumMap<>(DB_TYPE.class);
    private final List<SQLiteOpenHelper> helpers = new ArrayList<>();

    public static synchronized SpeechDBMgr Ins() {
        if (ins == null) {
            ins = new SpeechDBMgr();
        }
        return ins;
    }

    /**
     * Opens the database on first use and caches its DAO. For RESULT_DB the file is named
     * "result_db.db". At schema version 1, onCreate makes the table when the file is new. The
     * identity scope is None, so every query builds new TitleData objects rather than returning
     * cached ones. This method is synchronized so that two threads cannot open the same database
     * twice.
     */
    synchronized TitleDataDao dao(DB_TYPE type) {
        TitleDataDao dao = daos.get(type);
        if (dao == null) {
            Context context = AppMain.ctx();
            SQLiteOpenHelper helper = new SQLiteOpenHelper(context, type.name().toLowerCase() + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    TitleDataDao.createTable(new StandardDatabase(db));
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            DaoConfig config = new DaoConfig(new StandardDatabase(helper.getWritableDatabase()), TitleDataDao.class);
            config.initIdentityScope(IdentityScopeType.None);
            daos.put(type, dao = new TitleDataDao(config));
            helpers.add(helper);
        }
        return dao;
    }

    /** Deletes the rows the helper's conditions select (all rows without conditions). */
    public void clearTitleDatas(DBQueryHelper helper) {
        // build is called with paged false, so the helper's limit and page do not narrow the
        // delete.
        helper.build(this, false).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void emptyList(DBQueryHelper helper) {
        // Ignores the helper's conditions and deletes every row of the helper's database.
        dao(helper.type).deleteAll();
    }

    public void insertTitleData(DB_TYPE type, TitleData data) {
        // Clearing the id makes SQLite assign a new key, so passing the same object twice stores
        // two rows.
        data.setId(null);
        dao(type).insert(data);
    }

    /** The first row the helper selects, in its order, or null. */
    public TitleData queryTitleData(DBQueryHelper helper) {
        // The helper's page is ignored; only the first row in the helper's order is fetched.
        List<TitleData> rows = helper.build(this, false).limit(1).list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<TitleData> queryTitleDataList(DBQueryHelper helper) {
        return helper.build(this, true).list();
    }

    public int countTitleData(DBQueryHelper helper) {
        // The row count comes back as a long from greenDAO and is cast to int.
        return (int) helper.build(this, false).count();
    }

    /** The text types of the rows stored by the search with this time stamp. */
    public List<String> queryTextTypeList(DB_TYPE type, String timestamp) {
        List<String> types = new ArrayList<>();
        // Each text type is kept once, in the order it is first found; a null text type is also
        // kept once.
        for (TitleData row : dao(type).queryBuilder().where(TitleDataDao.Properties.Timestamp.eq(timestamp)).list()) {
            if (!types.contains(row.getTextType())) {
                types.add(row.getTextType());
            }
        }
        return types;
    }

    /**
     * Each DAO made before this call refers to a closed database, so callers must fetch the
     * manager again through Ins().
     */
    public synchronized void release() {
        for (SQLiteOpenHelper helper : helpers) {
            helper.close();
        }
        helpers.clear();
        daos.clear();
        ins = null;
    }
}
