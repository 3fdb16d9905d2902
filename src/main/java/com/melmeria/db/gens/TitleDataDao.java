/*
 * Maps TitleData to the TITLE_DATA table for greenDAO. Rows are read with readEntity and written
 * with bindValues. Each Property's ordinal is its column's position, so cursor column offset + n
 * and statement parameter n + 1 both refer to Property n. _id is an autoincrement key, and after
 * an insert updateKeyAfterInsert writes the new key back into the entity.
 */
package com.melmeria.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melmeria.db.datas.TitleData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access to the TITLE_DATA table; its column names are also the field names of the speech
 * index documents.
 */
public class TitleDataDao extends AbstractDao<TitleData, Long> {
    public static final String TABLENAME = "TITLE_DATA";

    public static class Properties {
        /**
         * The first argument is the column position used by readEntity and bindValues; the true
         * flag marks _id as the primary key.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Mid = new Property(1, int.class, "mid", false, "MID");
        public static final Property SrcText = new Property(2, String.class, "srcText", false, "SRC_TEXT");
        public static final Property ChsText = new Property(3, String.class, "chsText", false, "CHS_TEXT");
        public static final Property PinYin = new Property(4, String.class, "pinYin", false, "PIN_YIN");
        public static final Property PinYinNoSpace = new Property(5, String.class, "pinYinNoSpace", false, "PIN_YIN_NO_SPACE");
        public static final Property PinYinNum = new Property(6, int.class, "pinYinNum", false, "PIN_YIN_NUM");
        public static final Property Letter = new Property(7, String.class, "letter", false, "LETTER");
        public static final Property TextType = new Property(8, String.class, "textType", false, "TEXT_TYPE");
        public static final Property Img = new Property(9, String.class, "img", false, "IMG");
        public static final Property Cid = new Property(10, String.class, "cid", false, "CID");
        public static final Property Pid = new Property(11, String.class, "pid", false, "PID");
        public static final Property Secore = new Property(12, float.class, "secore", false, "SECORE");
        public static final Property Timestamp = new Property(13, String.class, "timestamp", false, "TIMESTAMP");
    }

    public TitleDataDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        // IF NOT EXISTS lets this run on a database that already has the table without failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"MID\" INTEGER NOT NULL,"
                + "\"SRC_TEXT\" TEXT,"
                + "\"CHS_TEXT\" TEXT,"
                + "\"PIN_YIN\" TEXT,"
                + "\"PIN_YIN_NO_SPACE\" TEXT,"
                + "\"PIN_YIN_NUM\" INTEGER NOT NULL,"
                + "\"LETTER\" TEXT,"
                + "\"TEXT_TYPE\" TEXT,"
                + "\"IMG\" TEXT,"
                + "\"CID\" TEXT,"
                + "\"PID\" TEXT,"
                + "\"SECORE\" REAL NOT NULL,"
                + "\"TIMESTAMP\" TEXT)");
    }

    @Override
    protected TitleData readEntity(Cursor cursor, int offset) {
        TitleData entity = new TitleData();
        // offset is where this entity's columns start in the cursor; each field reads the column
        // at offset plus its Property ordinal.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.getInt(offset + 1));
        entity.setSrcText(cursor.getString(offset + 2));
        entity.setChsText(cursor.getString(offset + 3));
        entity.setPinYin(cursor.getString(offset + 4));
        entity.setPinYinNoSpace(cursor.getString(offset + 5));
        entity.setPinYinNum(cursor.getInt(offset + 6));
        entity.setLetter(cursor.getString(offset + 7));
        entity.setTextType(cursor.getString(offset + 8));
        entity.setImg(cursor.getString(offset + 9));
        entity.setCid(cursor.getString(offset + 10));
        entity.setPid(cursor.getString(offset + 11));
        entity.setSecore(cursor.getFloat(offset + 12));
        entity.setTimestamp(cursor.getString(offset + 13));
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A null key means the row has no id yet.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, TitleData entity, int offset) {
        throw new UnsupportedOperationException("rows are read whole");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TitleData entity) {
        // The statement may be used again for another row, so earlier values are cleared first;
        // any parameter that is not bound again below is then NULL.
        stmt.clearBindings();
        // With no id, _id stays NULL and SQLite picks the next autoincrement key.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getMid());
        bindText(stmt, 3, entity.getSrcText());
        bindText(stmt, 4, entity.getChsText());
        bindText(stmt, 5, entity.getPinYin());
        bindText(stmt, 6, entity.getPinYinNoSpace());
        stmt.bindLong(7, entity.getPinYinNum());
        bindText(stmt, 8, entity.getLetter());
        bindText(stmt, 9, entity.getTextType());
        bindText(stmt, 10, entity.getImg());
        bindText(stmt, 11, entity.getCid());
        bindText(stmt, 12, entity.getPid());
        stmt.bindDouble(13, entity.getSecore());
        bindText(stmt, 14, entity.getTimestamp());
    }

    /**
     * A null string is left unbound, so after clearBindings the column gets SQL NULL.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TitleData entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(TitleData entity, long rowId) {
        // Puts the key SQLite assigned into the entity, so after insert getId returns the stored
        // row's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(TitleData entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(TitleData entity) {
        // A row counts as stored once it has an id.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
