/*
 * Runs the VOD task manager against the stub server under Robolectric. Each test starts a
 * background task with a Recorder as its handler, waits for the message the task posts, and reads
 * its Bundle under the app's string-resource keys. setUp points the server property at the stub
 * and drops the process singletons, so the stores and VodTaskManager.getInstance come back new for
 * each test. Most tests call scanKinds first, because later tasks read the kinds it stores in
 * DBMgr.
 */
package meltanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.datas.VODMovieUrl;
import com.dream.hqyc.R;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.rendara.utils.OKHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import tag.TagListParser;
import testutil.Stub;
import utils.MSG;

@RunWith(RobolectricTestRunner.class)
public class VodTaskManagerTest {
    private Application app;
    private VodTaskManager tm;
    /**
     * Its take waits on the main looper, failing after 15 s, and removes the first message with
     * that what. A test that expects two messages of one kind must take twice.
     */
    private final Stub.Recorder handler = new Stub.Recorder();

    @Before
    public void setUp() {
        // Stub.server sets the server property before freshProcess clears the singletons.
        // getInstance then runs after the clearing, so tm is a new manager.
        Stub.server();
        Stub.freshProcess();
        app = RuntimeEnvironment.getApplication();
        tm = VodTaskManager.getInstance();
    }

    private Bundle data(int what) {
        return handler.take(what).getData();
    }

    private ArrayList<VODMovie> movies(int what) {
        return data(what).getParcelableArrayList(app.getString(R.string.load_datas));
    }

    private static List<String> titles(List<VODMovie> movies) {
        return movies.stream().map(VODMovie::getTitle).collect(Collectors.toList());
    }

    /**
     * Starts the kind scan and blocks until LOAD_PKINDS arrives, returning the top-level kinds. As
     * a side effect it leaves the whole kind tree stored in DBMgr and the translations in
     * TranslationDBMgr.
     */
    private List<VODKind> scanKinds() {
        tm.startScanKinds(app, handler);
        return data(MSG.LOAD_PKINDS).getParcelableArrayList(app.getString(R.string.load_datas));
    }

    /**
     * Sets only pid, kid and name; the tests use pid/kid values such as -4, -1 and 0 to pick
     * filter, search and favourite/history kinds.
     */
    private static VODKind kind(int pid, int kid, String name) {
        VODKind kind = new VODKind(pid, kid);
        kind.setName(name);
        return kind;
    }

    /**
     * Fills only the ids and title; every other field keeps the VODMovie default.
     */
    private static VODMovie movie(int mid, int pid, int kid, String title) {
        VODMovie m = new VODMovie();
        m.setMid(mid);
        m.setPid(pid);
        m.setKid(kid);
        m.setTitle(title);
        return m;
    }

    @Test
    public void scanKindsStoresTheCategoriesTranslatedAndSendsTheTopLevel() {
        List<VODKind> top = scanKinds();
        assertEquals(List.of("Movies", "TV Series", "Animation"),
                top.stream().map(VODKind::getName).collect(Collectors.toList()));
        assertEquals(List.of("Popular", "Action", "Comedy"), DBMgr.Ins().queryVodKindsForPid(1).stream()
                .map(VODKind::getName).collect(Collectors.toList()));
        // 2147483646 is passed as the kid exactly as the scan stores it.
        assertEquals(10, DBMgr.Ins().queryVodKind(1, 2147483646).getHotNum());
        // TagListParser.areas is static and is filled by the scan as a side effect.
        assertEquals(List.of("Mainland China", "USA", "Hong Kong", "Japan"), TagListParser.areas);
        // The translations made are kept, each way.
        assertEquals("动作片", TranslationDBMgr.Ins().getTranslationEntryQuery("Action", "en").unique().getSrcText());
    }

    @Test
    public void rowMoviesComeFromTheServerThenFromTheCache() {
        List<VODKind> top = scanKinds();
        // The row for the top kind "Movies" holds 14 movies, and the first one carries the
        // sub-kind id 11 with pid 1.
        tm.startInitMovies(top.get(0), app, handler, 200);
        ArrayList<VODMovie> row = movies(MSG.LOAD_MOVIES);
        assertEquals(14, row.size());
        assertEquals("Steel City", row.get(0).getTitle());
        assertEquals(11, row.get(0).getKid());
        assertEquals(1, row.get(0).getPid());

        // With the server gone, a kind that has enough movies stored still gets them.
        String server = System.getProperty(OKHttpUtils.SERVER_PROPERTY);
        // Port 1 on loopback refuses connections, so every request in this block fails. The
        // property is JVM-wide, which is why finally puts the stub's address back.
        System.setProperty(OKHttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            // Here 8 movies come back although 5 is passed, so that argument does not cap the
            // stored result in this case.
            tm.startInitMovies(DBMgr.Ins().queryVodKind(1, 11), app, handler, 5);
            assertEquals(8, movies(MSG.LOAD_MOVIES).size());
        } finally {
            System.setProperty(OKHttpUtils.SERVER_PROPERTY, server);
        }
    }

    @Test
    public void filterKindPagesWithFirstAndLastPageTips() {
        scanKinds();
        // The kind name is split on "|" into four filter fields; "All" leaves a field unset, and
        // the kind-info line then shows only "Movies".
        VODKind filter = kind(-4, -4, "Movies|All|All|All");
        // With 14 matches and 12 per page, page 1 holds 12 movies and there are 2 pages.
        tm.startInitKindMovies(filter, app, handler, "1");
        Bundle page = data(MSG.LOAD_MOVIES);
        assertEquals(12, page.getParcelableArrayList(app.getString(R.string.load_datas)).size());
        assertEquals("Page 1 of 2", page.getString(app.getString(R.string.page_info_key)));
        assertEquals("Filter: Movies (14)", page.getString(app.getString(R.string.kind_info_key)));

        // false moves forward: page 2 holds the remaining 14 - 12 = 2 movies.
        tm.startScanMovies(filter, app, false, false, handler, 3, "1");
        page = data(MSG.LOAD_MOVIES);
        assertEquals(2, page.getParcelableArrayList(app.getString(R.string.load_datas)).size());
        assertEquals("Page 2 of 2", page.getString(app.getString(R.string.page_info_key)));
        // Moving forward from the last page sends no LOAD_MOVIES; only a LOAD_MOVIES_INFO tip
        // arrives.
        tm.startScanMovies(filter, app, false, false, handler, 3, "1");
        assertEquals("This is the last page", data(MSG.LOAD_MOVIES_INFO).getString(app.getString(R.string.info_key)));

        // true moves back to page 1. A second step back sends the first-page tip, with an int
        // array of four toast parameters.
        tm.startScanMovies(filter, app, true, false, handler, 3, "1");
        assertEquals("Page 1 of 2", data(MSG.LOAD_MOVIES).getString(app.getString(R.string.page_info_key)));
        tm.startScanMovies(filter, app, true, false, handler, 3, "1");
        Bundle tip = data(MSG.LOAD_MOVIES_INFO);
        assertEquals("This is the first page", tip.getString(app.getString(R.string.info_key)));
        assertEquals(4, tip.getIntArray(app.getString(R.string.toast_params_key)).length);
    }

    @Test
    public void filterByAreaLanguageAndYearSendsTheSourceNames() {
        scanKinds();
        // Once any field is set, the kind-info line shows the whole filter string, followed by the
        // count of 1 match.
        tm.startInitKindMovies(kind(-4, -4, "Movies|USA|English|2022"), app, handler, "1");
        Bundle page = data(MSG.LOAD_MOVIES);
        assertEquals(List.of("Night Hunter"), titles(page.getParcelableArrayList(app.getString(R.string.load_datas))));
        assertEquals("Filter: Movies|USA|English|2022 (1)", page.getString(app.getString(R.string.kind_info_key)));
    }

    @Test
    public void detailAndPlayUrlWithSavedProgress() {
        scanKinds();
        VODMovie movie = movie(201, 2, 21, "Chang'an Stories");
        tm.startMovieDetail(app, movie, handler);
        VODMovieDetail detail = data(MSG.LOAD_MOVIE_DETAIL).getParcelable(app.getString(R.string.load_datas));
        assertEquals("Chang'an Stories", detail.getTitle());
        assertEquals("Mainland China", detail.getArea());
        // The 12 play URLs are grouped into page titles of ten: 1-10 and 11-12.
        assertEquals(12, detail.getPlayUrlNum());
        assertEquals(List.of("1-10", "11-12"), detail.getPageTitles());

        // playPos is zero-based: position 3 resolves to "/media/201/4.mp4". No saved progress yet
        // gives 0.
        movie.setPlayPos(3);
        tm.startPlayUrl(app, movie, detail, handler);
        VODMovieUrl url = data(MSG.PLAY_URL).getParcelable(app.getString(R.string.load_datas));
        assertEquals("/media/201/4.mp4", url.getUrl());
        assertEquals(0, url.getPlayProgress());

        // After this progress is saved in DBMgr, the next startPlayUrl returns 300000 for the same
        // URL.
        url.setPlayProgress(300000);
        url.setPlayTotalProgress(2700000);
        DBMgr.Ins().insertPlayedMovieUrl(url);
        tm.startPlayUrl(app, movie, detail, handler);
        assertEquals(300000, ((VODMovieUrl) data(MSG.PLAY_URL).getParcelable(app.getString(R.string.load_datas))).getPlayProgress());
        // Playing put the movie into the history, at that episode.
        VODMovie stored = DBMgr.Ins().queryVodMovieForOthDB(movie);
        assertTrue(stored.getIsHistory());
        assertEquals(3, stored.getPlayPos());
    }

    @Test
    public void relatedMoviesOfAMovie() {
        scanKinds();
        // The task is submitted directly, and its future is stored in the manager's
        // randomMoviesFuture field. It sends 8 related movies, and the kind 1/11 keeps its
        // translated name "Action".
        tm.randomMoviesFuture = tm.submitTask(new VodTaskManager.RandomMoviesTask(tm, app, movie(102, 1, 11, "Night Hunter"), handler));
        ArrayList<VODMovie> related = movies(MSG.LOAD_MOVIES);
        assertEquals(8, related.size());
        assertEquals("Action", DBMgr.Ins().queryVodKind(1, 11).getName());
    }

    @Test
    public void searchByTitleByInitialLettersAndTheHotList() {
        scanKinds();
        // pid -1 marks a search, and the kind name is the query. The title query "路" matches one
        // movie.
        tm.startLoadKindMovies(app, kind(-1, -1, "路"), handler, 2);
        assertEquals(List.of("Mountain Road Chase"), titles(movies(MSG.LOAD_MOVIES)));
        tm.startLoadKindMovies(app, kind(-1, -1, "t"), handler, 0);
        assertEquals(List.of("Genius Chef", "Space Station"), titles(movies(MSG.LOAD_MOVIES)));
        // The hot_search name gives the hot list of 10, headed by "Cat Cafe".
        tm.startLoadKindMovies(app, kind(-1, -1, app.getString(R.string.hot_search)), handler, 2);
        ArrayList<VODMovie> hot = movies(MSG.LOAD_MOVIES);
        assertEquals(10, hot.size());
        assertEquals("Cat Cafe", hot.get(0).getTitle());
    }

    @Test
    public void favouriteAndHistoryPages() {
        DBMgr db = DBMgr.Ins();
        db.insertFavMovie(movie(101, 1, 11, "Mountain Road Chase"));
        db.insertFavMovie(movie(109, 1, 12, "Happy Family"));
        db.insertHistoryMovie(movie(201, 2, 21, "Chang'an Stories"));
        VODKind fav = kind(0, 0, app.getString(R.string.fav_jl));
        tm.submitTask(new VodTaskManager.FavHistoryTask(tm, app, fav, handler));
        Bundle page = data(MSG.LOAD_MOVIES);
        // The titles come back in an order other than the one they were inserted in.
        assertEquals(List.of("Happy Family", "Mountain Road Chase"),
                titles(page.getParcelableArrayList(app.getString(R.string.load_datas))));
        assertEquals("Favourites (2)", page.getString(app.getString(R.string.kind_info_key)));

        // Deleting needs only mid, pid and kid; the title is null here.
        db.delFavMovie(movie(109, 1, 12, null));
        tm.submitTask(new VodTaskManager.FavHistoryTask(tm, app, fav, handler));
        assertEquals(List.of("Mountain Road Chase"), titles(movies(MSG.LOAD_MOVIES)));
        tm.submitTask(new VodTaskManager.FavHistoryTask(tm, app, kind(0, 0, app.getString(R.string.history_jl)), handler));
        assertEquals(List.of("Chang'an Stories"), titles(movies(MSG.LOAD_MOVIES)));
    }

    @Test
    public void countryLookupAndNetSpeed() {
        // The stub answers the country lookup, and the code arrives as the message obj.
        tm.submitTask(new VodTaskManager.PublicIpTask(handler));
        assertEquals("US", handler.take(MSG.CLOSE_CHINA).obj);

        ShadowTrafficStats.setTotalRxBytes(1000000);
        VodTaskManager.NetSpeedTask speed = new VodTaskManager.NetSpeedTask(handler);
        // The task and its future are stored in the manager's fields before cancelNetSpeed ends
        // the repeating samples.
        tm.netSpeedFuture = tm.submitTask(tm.netSpeedTask = speed);
        // The first sample only sets the baseline from the 1000000 received bytes and is
        // discarded.
        handler.take(MSG.LOAD_SPEED);
        ShadowTrafficStats.setTotalRxBytes(1000000 + 512000);
        String rate = (String) handler.take(MSG.LOAD_SPEED).obj;
        tm.cancelNetSpeed();
        int kbPerSecond = Integer.parseInt(rate.replace("KB/S", ""));
        // 512000 bytes / 1024 = 500 KB, so 500 is the top; the bounds go down to 450 to allow for
        // timing.
        assertTrue(rate, kbPerSecond > 450 && kbPerSecond <= 500);
    }

    @Test
    public void failedCountryLookupStillReports() {
        // With the lookup failing, CLOSE_CHINA is still sent, with a null obj. Stub.server in
        // finally restores the property.
        System.setProperty(OKHttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            tm.submitTask(new VodTaskManager.PublicIpTask(handler));
            Message msg = handler.take(MSG.CLOSE_CHINA);
            assertEquals(null, msg.obj);
        } finally {
            Stub.server();
        }
    }

    @Test
    public void titlesAreTranslatedOnceAndKeptAsTheyArrive() {
        List<VODKind> top = scanKinds();
        // The third top kind's titles arrive in English, and the source title's translation entry
        // is kept in the store.
        tm.startInitMovies(top.get(2), app, handler, 200);
        assertEquals(List.of("Cat Cafe", "Starry Boy"), titles(movies(MSG.LOAD_MOVIES)).subList(0, 2));
        assertNotNull(TranslationDBMgr.Ins().getTranslationEntryQuery("猫咪餐厅", "en").unique());

        // an entry that cannot be read is skipped, and the titles after it are still translated
        vod.parser.VODMovieParser parser = new vod.parser.VODMovieParser();
        // The bare 7 in the list cannot be read as a movie and is skipped. The next entry is still
        // parsed and translated, leaving one movie in parser.movies.
        parser.parseMovies(app, "{\"data\":{\"totalCount\":2,\"list\":[7,{\"id\":9,\"title\":\"沙漠之鹰\"}]}}", kind(9, 91, "x"), false);
        assertEquals(List.of("Desert Eagle"), titles(parser.movies));
    }
}
