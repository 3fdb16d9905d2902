/*
 * Keeps the catalogue and the user's records in one SQLite database, "vod.db", opened through a
 * single shared instance. Kinds, the movies listed under each (pid, kid), details and their
 * per-episode URLs are written by upserts or replace-inserts and wiped table by table by the
 * clear...Datas calls. fav, history and played change only one movie or episode at a time. Every
 * movie query shares one column list and join, so any listing also reports whether the movie is a
 * favourite or in history and which episode to resume.
 */
package com.data.db.cls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.datas.VODKind;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.datas.VODMovieUrl;

import java.util.ArrayList;
import java.util.List;

import utils.AppMain;

/**
 * The app's store of kinds, the movies listed under each kind, movie details with their episode
 * URLs, and the user's own records (favourites, history, played progress), which survive the
 * clearing of the server data. Nothing is cached in memory, so the clear...Cache calls have
 * nothing to drop.
 */
public final class DBMgr extends SQLiteOpenHelper {
    /**
     * Rows per UI page for a kind's listing and for the favourite and history pages;
     * SEARCH_PAGE_SIZE replaces it only for kid -1.
     */
    private static final int PAGE_SIZE = 12;
    private static final int SEARCH_PAGE_SIZE = 8;
    /**
     * Shared column list: the resume episode comes from history's play_pos, else the favourite's,
     * else -1, and the two flags are true when a fav or history row with the same mid exists.
     * queryMovies reads these columns by position, so their order must match it.
     */
    private static final String MOVIE_COLUMNS = "m.mid, m.title, m.img, m.pid, m.kid, "
            + "COALESCE(h.play_pos, f.play_pos, -1), f.mid IS NOT NULL, h.mid IS NOT NULL";
    /**
     * Both joins are on mid alone, so a movie's flags and resume position are the same under every
     * kind it is listed in.
     */
    private static final String OTH_JOIN = " LEFT JOIN fav f ON f.mid = m.mid LEFT JOIN history h ON h.mid = m.mid";
    private static DBMgr ins;

    private DBMgr(Context context) {
        super(context, "vod.db", null, 1);
    }

    /**
     * Built on the first call from the context AppMain.ctx() gives; the class lock keeps two
     * threads from each building a helper.
     */
    public static synchronized DBMgr Ins() {
        if (ins == null) {
            ins = new DBMgr(AppMain.ctx());
        }
        return ins;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Kinds are keyed by (pid, kid) and movies by (pid, kid, mid), so one movie can be listed
        // under several kinds; url and played are keyed by (mid, idx), where idx is an episode
        // index.
        db.execSQL("CREATE TABLE kind (pid INTEGER, kid INTEGER, name TEXT, hot_num INTEGER, total INTEGER,"
                + " ui_page INTEGER, ui_pages INTEGER, cache_page INTEGER, cache_mod INTEGER, cache_pages INTEGER,"
                + " PRIMARY KEY (pid, kid))");
        db.execSQL("CREATE TABLE movie (pid INTEGER, kid INTEGER, mid INTEGER, title TEXT, img TEXT,"
                + " PRIMARY KEY (pid, kid, mid))");
        db.execSQL("CREATE TABLE detail (mid INTEGER PRIMARY KEY, title TEXT, year TEXT, duration TEXT, content TEXT,"
                + " img TEXT, area TEXT, language TEXT, director TEXT, actor TEXT)");
        db.execSQL("CREATE TABLE url (mid INTEGER, idx INTEGER, url TEXT, subtitle TEXT, PRIMARY KEY (mid, idx))");
        db.execSQL("CREATE TABLE played (mid INTEGER, idx INTEGER, progress INTEGER, total INTEGER,"
                + " PRIMARY KEY (mid, idx))");
        // fav and history share one layout, so insertOth and queryMovies can serve either table by
        // name.
        for (String table : new String[]{"fav", "history"}) {
            db.execSQL("CREATE TABLE " + table + " (mid INTEGER PRIMARY KEY, title TEXT, img TEXT, pid INTEGER,"
                    + " kid INTEGER, play_pos INTEGER, time INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every bound value reaches SQLite as its String.valueOf text; for example 12 becomes "12".
     */
    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    /**
     * A null where-clause removes every row of the table.
     */
    private void delete(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    public void clearVodKindDatas() {
        delete("kind");
    }

    public void clearVodKindCache() {
    }

    public void clearVodMovieDatas() {
        delete("movie");
    }

    public void clearVodMovieCache() {
    }

    public void clearVodMovieDetailDatas() {
        delete("detail");
    }

    public void clearVodMovieDetailCache() {
    }

    public void clearVodMovieUrlsDatas() {
        delete("url");
    }

    public void clearVodMovieUrlsCache() {
    }

    // ---- kinds ----

    public void insertVodKind(VODKind kind) {
        updateVodKind(kind);
    }

    /**
     * Upsert: the update runs first and the insert only when it matched no row, so an existing
     * kind keeps its rowid and with it its place in queryKinds' order; insertVodKind takes this
     * same path.
     */
    public void updateVodKind(VODKind kind) {
        ContentValues v = new ContentValues();
        v.put("pid", kind.getPid());
        v.put("kid", kind.getKid());
        v.put("name", kind.getName());
        v.put("hot_num", kind.getHotNum());
        v.put("total", kind.getTotalMovieNum());
        v.put("ui_page", kind.getUiPageIndex());
        v.put("ui_pages", kind.getUiPageTotalNum());
        v.put("cache_page", kind.getCachePageIndex());
        v.put("cache_mod", kind.getCachePageMod());
        v.put("cache_pages", kind.getCachePageTotalNum());
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("kind", v, "pid = ? AND kid = ?", args(kind.getPid(), kind.getKid())) == 0) {
            db.insert("kind", null, v);
        }
    }

    /**
     * Rows come back in rowid order, which is the order the kinds were first inserted; where is
     * pasted into the SQL text and only args are bound.
     */
    private ArrayList<VODKind> queryKinds(String where, String... args) {
        ArrayList<VODKind> kinds = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT pid, kid, name, hot_num, total, ui_page, ui_pages,"
                + " cache_page, cache_mod, cache_pages FROM kind WHERE " + where + " ORDER BY rowid", args)) {
            while (c.moveToNext()) {
                VODKind k = new VODKind(c.getInt(0), c.getInt(1));
                k.setName(c.getString(2));
                k.setHotNum(c.getInt(3));
                k.setTotalMovieNum(c.getInt(4));
                k.setUiPageIndex(c.getInt(5));
                k.setUiPageTotalNum(c.getInt(6));
                k.setCachePageIndex(c.getInt(7));
                k.setCachePageMod(c.getInt(8));
                k.setCachePageTotalNum(c.getInt(9));
                kinds.add(k);
            }
        }
        return kinds;
    }

    public VODKind queryVodKind(int pid, int kid) {
        ArrayList<VODKind> kinds = queryKinds("pid = ? AND kid = ?", args(pid, kid));
        return kinds.isEmpty() ? null : kinds.get(0);
    }

    /** The category with this id (a category id names one kind, unlike the pseudo-kinds). */
    public VODKind queryVodKind(int kid) {
        // kid alone may match kinds under several pids; the earliest inserted one is returned.
        ArrayList<VODKind> kinds = queryKinds("kid = ?", args(kid));
        return kinds.isEmpty() ? null : kinds.get(0);
    }

    public ArrayList<VODKind> queryVodKindsForPid(int pid) {
        return queryKinds("pid = ?", args(pid));
    }

    // ---- movies listed under kinds ----

    public void insertVodMovies(ArrayList<VODMovie> movies) {
        insertOrReplaceVodMovies(movies);
    }

    /** Stores each movie under its own (pid, kid); a movie listed there already moves to the end. */
    public void insertOrReplaceVodMovies(ArrayList<VODMovie> movies) {
        // One transaction for the whole batch: a failure midway reaches endTransaction without the
        // success mark, so none of the batch is kept.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (VODMovie m : movies) {
                ContentValues v = new ContentValues();
                v.put("pid", m.getPid());
                v.put("kid", m.getKid());
                v.put("mid", m.getMid());
                v.put("title", m.getTitle());
                v.put("img", m.getImg());
                // REPLACE deletes the old (pid, kid, mid) row and inserts a new one, which
                // normally gets a rowid above all others and so sorts last.
                db.insertWithOnConflict("movie", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delVodMoviesForKinds(int pid, int kid) {
        getWritableDatabase().delete("movie", "pid = ? AND kid = ?", args(pid, kid));
    }

    /**
     * from is a table name or a subquery aliased m, and order may carry its own LIMIT and OFFSET,
     * which is how callers page.
     */
    private ArrayList<VODMovie> queryMovies(String from, String where, String order, String... args) {
        ArrayList<VODMovie> movies = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + MOVIE_COLUMNS + " FROM " + from + " m" + OTH_JOIN
                + " WHERE " + where + " ORDER BY " + order, args)) {
            while (c.moveToNext()) {
                VODMovie m = new VODMovie();
                m.setMid(c.getInt(0));
                m.setTitle(c.getString(1));
                m.setImg(c.getString(2));
                m.setPid(c.getInt(3));
                m.setKid(c.getInt(4));
                m.setPlayPos(c.getInt(5));
                m.setIsFav(c.getInt(6) != 0);
                m.setIsHistory(c.getInt(7) != 0);
                movies.add(m);
            }
        }
        return movies;
    }

    /** UI page uiPage of the kind: 12 movies, 8 for a search. */
    public List<VODMovie> queryVodMoviesForKind(int pid, int kid, int uiPage) {
        // Offsets count whole pages, with a negative page clamped to 0: page 2 of a normal kind
        // reads 12 rows from offset 24, while page 1 of a search (kid -1) reads 8 rows from offset
        // 8.
        int size = kid == -1 ? SEARCH_PAGE_SIZE : PAGE_SIZE;
        return queryMovies("movie", "m.pid = ? AND m.kid = ?", "m.rowid LIMIT ? OFFSET ?",
                args(pid, kid, size, Math.max(uiPage, 0) * size));
    }

    public List<VODMovie> queryVodMoviesForKind(int pid, int kid) {
        return queryAllVodMoviesForKind(pid, kid);
    }

    public List<VODMovie> queryAllVodMoviesForKind(int pid, int kid) {
        return queryMovies("movie", "m.pid = ? AND m.kid = ?", "m.rowid", args(pid, kid));
    }

    /** All movies of a top-level kind: those listed under its child kinds, each once. */
    public List<VODMovie> queryAllVodMoviesForKind(int kid) {
        // The argument is matched against pid, so the rows are those listed under the kind's
        // children; the subquery keeps, for each mid, only its earliest row under that pid, and
        // the result follows those first listings.
        return queryMovies("movie", "m.pid = ? AND m.rowid = (SELECT MIN(rowid) FROM movie WHERE pid = m.pid AND mid = m.mid)",
                "m.rowid", args(kid));
    }

    public int queryVodMovieTotalInDB(int pid, int kid) {
        return count("SELECT COUNT(*) FROM movie WHERE pid = ? AND kid = ?", args(pid, kid));
    }

    private int count(String sql, String... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            // Returns 0 when the query yields no row.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The user's record of the movie (favourite, history, episode last played), or null. */
    public VODMovie queryVodMovieForOthDB(VODMovie movie) {
        // UNION drops rows that are identical in all five columns, so a movie in both tables with
        // the same title, image and kind appears once; when the rows differ, LIMIT 1 keeps one of
        // them.
        List<VODMovie> found = queryMovies("(SELECT mid, title, img, pid, kid FROM fav UNION SELECT mid, title, img, pid, kid"
                + " FROM history)", "m.mid = ?", "m.mid LIMIT 1", args(movie.getMid()));
        return found.isEmpty() ? null : found.get(0);
    }

    // ---- details and episodes ----

    public void insertVodMovieDetail(VODMovieDetail detail, List<String> urls) {
        // Detail and episode list are written in one transaction, so a failure leaves the previous
        // detail and URLs in place.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues v = new ContentValues();
            v.put("mid", detail.getMid());
            v.put("title", detail.getTitle());
            v.put("year", detail.getYear());
            v.put("duration", detail.getDuration());
            v.put("content", detail.getContent());
            v.put("img", detail.getImgUrl());
            v.put("area", detail.getArea());
            v.put("language", detail.getLanguage());
            v.put("director", detail.getDirector());
            v.put("actor", detail.getActor());
            db.insertWithOnConflict("detail", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            // Old episodes are deleted first, so a shorter new list leaves no stale indexes; urls
            // are then stored with idx 0, 1, 2 and so on, with subtitle i beside url i.
            db.delete("url", "mid = ?", args(detail.getMid()));
            for (int i = 0; i < urls.size(); i++) {
                ContentValues u = new ContentValues();
                u.put("mid", detail.getMid());
                u.put("idx", i);
                u.put("url", urls.get(i));
                u.put("subtitle", detail.getSubtitle(i));
                db.insert("url", null, u);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public VODMovieDetail queryVodMovieDetailForMid(int mid) {
        VODMovieDetail d = null;
        // Subtitles are read only when the detail row exists, and in idx order, so position i in
        // the list matches episode i.
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT title, year, duration, content, img, area, language, director, actor"
                + " FROM detail WHERE mid = ?", args(mid))) {
            if (c.moveToFirst()) {
                d = new VODMovieDetail();
                d.setMid(mid);
                d.setTitle(c.getString(0));
                d.setYear(c.getString(1));
                d.setDuration(c.getString(2));
                d.setContent(c.getString(3));
                d.setImgUrl(c.getString(4));
                d.setArea(c.getString(5));
                d.setLanguage(c.getString(6));
                d.setDirector(c.getString(7));
                d.setActor(c.getString(8));
            }
        }
        if (d != null) {
            try (Cursor c = db.rawQuery("SELECT subtitle FROM url WHERE mid = ? ORDER BY idx", args(mid))) {
                while (c.moveToNext()) {
                    d.getSubtitles().add(c.getString(0));
                }
            }
        }
        return d;
    }

    /** The URL of the movie's episode playPos, with the total its played row knows, or null. */
    public VODMovieUrl queryVodMovieUrl(VODMovie movie) {
        // The movie's playPos is used as the episode index; the LEFT JOIN keeps the URL when no
        // progress was saved, leaving the total column null.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT url.url, played.total FROM url LEFT JOIN played"
                        + " ON played.mid = url.mid AND played.idx = url.idx WHERE url.mid = ? AND url.idx = ?",
                args(movie.getMid(), movie.getPlayPos()))) {
            if (!c.moveToFirst()) {
                return null;
            }
            VODMovieUrl url = new VODMovieUrl();
            url.setMid(movie.getMid());
            url.setUrlIndex(movie.getPlayPos());
            url.setUrl(c.getString(0));
            url.setPlayTotalProgress(c.getInt(1));
            return url;
        }
    }

    /** The progress saved for the URL's episode, or null. */
    public VODMovieUrl queryPlayedMovieUrl(VODMovieUrl url) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT progress, total FROM played WHERE mid = ? AND idx = ?",
                args(url.getMid(), url.getUrlIndex()))) {
            if (!c.moveToFirst()) {
                return null;
            }
            VODMovieUrl played = new VODMovieUrl();
            played.setMid(url.getMid());
            played.setUrlIndex(url.getUrlIndex());
            // The URL text is copied from the argument, not read from the url table.
            played.setUrl(url.getUrl());
            played.setPlayProgress(c.getInt(0));
            played.setPlayTotalProgress(c.getInt(1));
            return played;
        }
    }

    /** Saves the episode's progress; the movie's history then resumes at this episode. */
    public void insertPlayedMovieUrl(VODMovieUrl url) {
        ContentValues v = new ContentValues();
        v.put("mid", url.getMid());
        v.put("idx", url.getUrlIndex());
        v.put("progress", url.getPlayProgress());
        v.put("total", url.getPlayTotalProgress());
        SQLiteDatabase db = getWritableDatabase();
        // Replace keeps one progress row per episode.
        db.insertWithOnConflict("played", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        ContentValues pos = new ContentValues();
        pos.put("play_pos", url.getUrlIndex());
        // Only an existing history row is updated: a movie not in history gets no row here, and
        // its favourite's play_pos stays as it was.
        db.update("history", pos, "mid = ?", args(url.getMid()));
    }

    // ---- favourites and history ----

    private void insertOth(String table, VODMovie movie) {
        ContentValues v = new ContentValues();
        v.put("mid", movie.getMid());
        v.put("title", movie.getTitle());
        v.put("img", movie.getImg());
        v.put("pid", movie.getPid());
        v.put("kid", movie.getKid());
        v.put("play_pos", movie.getPlayPos());
        // time is the write moment in milliseconds; the fav and history pages sort on it, latest
        // first.
        v.put("time", System.currentTimeMillis());
        // Adding a movie again replaces its row, resetting time and play_pos to the new values.
        getWritableDatabase().insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertFavMovie(VODMovie movie) {
        insertOth("fav", movie);
    }

    public void delFavMovie(VODMovie movie) {
        getWritableDatabase().delete("fav", "mid = ?", args(movie.getMid()));
    }

    public void insertHistoryMovie(VODMovie movie) {
        insertOth("history", movie);
    }

    public void delHistoryMovie(VODMovie movie) {
        getWritableDatabase().delete("history", "mid = ?", args(movie.getMid()));
    }

    public int queryFavMovieNum() {
        return count("SELECT COUNT(*) FROM fav");
    }

    public int queryHistoryMovieNum() {
        return count("SELECT COUNT(*) FROM history");
    }

    /** Page of 12 favourites, the latest first. */
    public List<VODMovie> queryFavVodMovies(int page) {
        // The where-clause "1" takes every row, rowid breaks ties between equal times, and page 1
        // starts at offset 12; because rows come from fav itself, every row has its fav flag set.
        return queryMovies("fav", "1", "m.time DESC, m.rowid DESC LIMIT ? OFFSET ?", args(PAGE_SIZE, page * PAGE_SIZE));
    }

    public List<VODMovie> queryHistoryVodMovies(int page) {
        // Same paging as the favourites; every row here has its history flag set.
        return queryMovies("history", "1", "m.time DESC, m.rowid DESC LIMIT ? OFFSET ?", args(PAGE_SIZE, page * PAGE_SIZE));
    }
}
