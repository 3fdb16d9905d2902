package com.googletranslationer.db.cls;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.googletranslationer.db.datas.TranslationEntry;
import com.googletranslationer.db.gens.TranslationEntryDao;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

import utils.AppMain;

/**
 * The store of translations already made (database translation.db).
 */
public final class TranslationDBMgr {
    private static TranslationDBMgr ins;
    private final TranslationEntryDao dao;

    private TranslationDBMgr(Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, "translation.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                TranslationEntryDao.createTable(new StandardDatabase(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        DaoConfig config = new DaoConfig(new StandardDatabase(helper.getWritableDatabase()), TranslationEntryDao.class);
        config.initIdentityScope(IdentityScopeType.None);
        dao = new TranslationEntryDao(config);
    }

    public static synchronized TranslationDBMgr Ins() {
        if (ins == null) {
            ins = new TranslationDBMgr(AppMain.ctx());
        }
        return ins;
    }

    /**
     * A query for the entry of a text in a language, parameter 0 the text and 1 the language.
     * The text may be the source or the translation, so the entry gives either from the other.
     * Like every greenDAO query it belongs to the thread that builds it.
     */
    public Query<TranslationEntry> getTranslationEntryQuery(String text, String dstLang) {
        return dao.queryBuilder().where(new WhereCondition.StringCondition(
                "(T.\"SRC_TEXT\" = ?1 OR T.\"TRANSLATION_TEXT\" = ?1) AND T.\"DST_LANG\" = ?2", text, dstLang))
                .limit(1).build();
    }

    public void insert(String srcText, String dstLang, String translation) {
        dao.insert(new TranslationEntry(null, srcText, dstLang, translation));
    }
}
