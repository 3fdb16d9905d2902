/*
 * Maps TranslationEntry objects to and from the TRANSLATION_ENTRY table for greenDAO. Four
 * positions must stay in step: column order in createTable, Properties ordinals, cursor offsets in
 * readEntity, and bind indexes in bindValues. An entry with a null id is inserted with a NULL key,
 * so SQLite assigns the row id, and updateKeyAfterInsert copies it back onto the entry.
 */
package com.googletranslationer.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.googletranslationer.db.datas.TranslationEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access to the TRANSLATION_ENTRY table.
 */
public class TranslationEntryDao extends AbstractDao<TranslationEntry, Long> {
    public static final String TABLENAME = "TRANSLATION_ENTRY";

    public static class Properties {
        /**
         * Each ordinal is the column's position in the row, 0 to 3, matching the offsets
         * readEntity reads and the bind indexes (ordinal + 1).
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property SrcText = new Property(1, String.class, "srcText", false, "SRC_TEXT");
        public static final Property DstLang = new Property(2, String.class, "dstLang", false, "DST_LANG");
        public static final Property TranslationText = new Property(3, String.class, "translationText", false, "TRANSLATION_TEXT");
    }

    public TranslationEntryDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        // IF NOT EXISTS lets repeated calls pass without error. With AUTOINCREMENT, ids of deleted
        // rows are not reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " \"SRC_TEXT\" TEXT, \"DST_LANG\" TEXT, \"TRANSLATION_TEXT\" TEXT)");
    }

    @Override
    protected TranslationEntry readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+3 in table order. A NULL key gives a null id rather than
        // 0.
        return new TranslationEntry(cursor.isNull(offset) ? null : cursor.getLong(offset), cursor.getString(offset + 1),
                cursor.getString(offset + 2), cursor.getString(offset + 3));
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, TranslationEntry entity, int offset) {
        // Any greenDAO path that tries to fill an existing entity from a cursor throws here, so
        // entries can only be read into new objects.
        throw new UnsupportedOperationException("entries are read whole");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TranslationEntry entity) {
        // Clears first so a reused statement keeps none of the previous entry's values, and any
        // parameter left unbound is NULL.
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next row id on insert.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        bindText(stmt, 2, entity.getSrcText());
        bindText(stmt, 3, entity.getDstLang());
        bindText(stmt, 4, entity.getTranslationText());
    }

    /**
     * Skips null values, leaving them unbound, so they are stored as NULL.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TranslationEntry entity) {
        // Wraps the raw SQLite statement so both bindValues variants share one binding order.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(TranslationEntry entity, long rowId) {
        // Copies the new row id onto the entry. For example, the first insert into an empty table
        // sets id to 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(TranslationEntry entity) {
        // A null entity gives a null key instead of throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(TranslationEntry entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, so entries that have an id can be updated in place through the DAO.
        return true;
    }
}
