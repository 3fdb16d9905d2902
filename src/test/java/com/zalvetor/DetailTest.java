/*
 * Robolectric tests that drive the detail page, the player and the My library list screen on a
 * device that has passed the licence check. Each test opens a screen with an Intent that carries a
 * parcelable under the load_datas key. It waits with Stub.await for the asynchronous loads, then
 * clicks cards, presses keys or advances the main looper clock. It then checks views, the video
 * view and what DBMgr has stored as favourites, history and progress. Setting
 * OKHttpUtils.SERVER_PROPERTY makes the next request fail, and Stub.server makes the media host
 * answer again.
 */
package com.zalvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.datas.VODMovieUrl;
import com.dream.hqyc.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.OKHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import app.home.DetailFragment;
import app.player.ui.PlaybackSpeedDialog;
import app.player.ui.SettingsDialog;
import testutil.App;
import testutil.Screen;
import testutil.Stub;

/** The detail page, the player and the My library lists, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Holds the controller of the detail activity opened last, so a test can drive its lifecycle
     * (pause, stop). Each call to open replaces it and activity.
     */
    private ActivityController<DetailActivity> controller;
    private DetailActivity activity;

    /** A movie as the home rows hold it, in the first child kind of its category (101 → 11, 203 → 21). */
    private static VODMovie movie(int mid, String title) {
        VODMovie movie = new VODMovie();
        movie.setMid(mid);
        movie.setKid(mid / 100 * 10 + 1);
        // The category is the hundreds digit, found by integer division: 203 / 100 = 2 and 101 /
        // 100 = 1.
        movie.setPid(mid / 100);
        movie.setTitle(title);
        movie.setPlayPos(-1);
        return movie;
    }

    /**
     * The extra goes under the load_datas string resource, the same key the activities read and
     * the tests read back with getParcelableExtra.
     */
    private static Intent extras(Class<?> page, android.os.Parcelable data) {
        return new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.load_datas), data);
    }

    /** Opens a movie from the home screen, as a click on its card does. */
    private DetailFragment open(int mid, String title) {
        // Only the first open in a test sets up the licensed device and launches home. Later opens
        // reuse that state and only build a fresh DetailActivity.
        if (activity == null) {
            App.device(true);
            App.launch();
        }
        controller = Robolectric.buildActivity(DetailActivity.class, extras(DetailActivity.class, movie(mid, title))).setup();
        activity = controller.get();
        // The fragment and its views may be bound after setup returns, so this waits until
        // titleView exists before the test touches the fragment.
        Stub.await(() -> DetailActivity.getDetailFragment(activity) != null
                && DetailActivity.getDetailFragment(activity).titleView != null);
        return DetailActivity.getDetailFragment(activity);
    }

    private void play(DetailFragment detail) {
        detail.playCard.performClick();
        // Both conditions are needed: playback running and the loading overlay gone mean the
        // stream was prepared, not just requested.
        Stub.await(() -> activity.isPlaying() && DetailActivity.getDetailLoadRootV(activity).getVisibility() == View.GONE);
    }

    private void press(int... keys) {
        for (int key : keys) {
            App.press(activity, key);
        }
    }

    /**
     * Reads a field declared on the owner's own class (getDeclaredField does not search
     * superclasses). A missing field or refused access becomes an unchecked IllegalStateException,
     * so the test fails at once.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private int position() {
        // The player position in milliseconds, compared below against seek steps and saved
        // progress.
        return DetailActivity.getVideoView(activity).getCurrentPosition();
    }

    private String title() {
        return DetailActivity.getMovieTitleV(activity).getText().toString();
    }

    @Test
    public void openingAMovieShowsItsDetailEpisodesAndRelatedMovies() {
        DetailFragment detail = open(203, "Youth Diary");
        // containsAll ignores order and any extra texts. The "40 min" label agrees with the
        // 2400000 ms duration checked later.
        assertTrue(Screen.texts(detail.getView()).containsAll(Arrays.asList("Youth Diary", "2024　40 min",
                "Area: Mainland China", "Language: Mandarin", "Youth Diary: an overview of the story of Youth Diary.",
                "Play", "Favourite", "Fullscreen")));
        assertTrue(detail.directorView.getText().toString().startsWith("Director: "));
        assertTrue(detail.actorView.getText().toString().startsWith("Cast: "));
        // The 24 episodes are grouped in tens, so the last group is shorter: 1-10, 11-20, 21-24.
        assertEquals(Arrays.asList("1-10", "11-20", "21-24"), Screen.texts(detail.jujiCategoryList));
        // Index 9 is the tenth and last item of the first group, "10".
        assertEquals("10", Screen.texts(detail.jujiItemList).get(9));
        // No episode is marked as activated before anything has played.
        assertFalse(detail.jujiItemList.findViewHolderForAdapterPosition(0).itemView.isActivated());
        // Clicking the third group replaces the episode list with that group's four episodes.
        detail.jujiCategoryList.findViewHolderForAdapterPosition(2).itemView.performClick();
        Stub.settle();
        assertEquals(Arrays.asList("21", "22", "23", "24"), Screen.texts(detail.jujiItemList));
        // Related movies and the background image load asynchronously, so both are awaited rather
        // than asserted.
        Stub.await(() -> detail.movieAdapter.getItemCount() > 0);
        Stub.await(() -> DetailActivity.getVodBg(activity).getDrawable() != null);
    }

    @Test
    public void favouriteTogglesTheCardAndTheStoredFavourite() {
        DetailFragment detail = open(101, "Mountain Road Chase");
        detail.favCard.performClick();
        assertEquals("Unfavourite", detail.favTextView.getText().toString());
        // The count of 1 expects a fresh database for each test.
        assertEquals(1, DBMgr.Ins().queryFavMovieNum());
        detail.favCard.performClick();
        assertEquals("Favourite", detail.favTextView.getText().toString());
        assertEquals(0, DBMgr.Ins().queryFavMovieNum());
    }

    @Test
    public void playingResumesTheSavedProgressAndSavesItOnStop() {
        DetailFragment detail = open(203, "Youth Diary");
        play(detail);
        assertEquals("Youth Diary - Episode 1", title());
        assertEquals("/media/203/1.mp4", DetailActivity.getVodMovieUrl(activity).getUrl());
        // 2400000 ms is 40 minutes, as the detail text shows.
        assertEquals(2400000, DetailActivity.getVideoView(activity).getDuration());
        // Advancing the main looper 60 s lets playback reach at least 60000 ms, and pausing then
        // stopping the activity stores that progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        controller.pause().stop();
        // Looks up the movie's current episode URL, then the played record holding its saved
        // progress.
        VODMovieUrl saved = DBMgr.Ins().queryPlayedMovieUrl(DBMgr.Ins().queryVodMovieUrl(detail.movie));
        assertTrue(saved.getPlayProgress() >= 60000);

        // The second open first plays against a failing host, then against one that answers again.
        // The retry must still seek to the saved progress.
        DetailFragment again = open(203, "Youth Diary");
        System.setProperty(OKHttpUtils.SERVER_PROPERTY, "http://127.0.0.1:9");
        again.playCard.performClick();
        Stub.settle();
        Stub.server(); // the media host answers again: the reload resumes too
        Stub.await(() -> activity.isPlaying());
        assertTrue(position() >= saved.getPlayProgress());
        // Opening and playing the same movie twice still leaves a single history entry.
        assertEquals(1, DBMgr.Ins().queryHistoryMovieNum());
    }

    @Test
    public void keysPauseSeekSwitchEpisodesAndGoBack() {
        DetailFragment detail = open(203, "Youth Diary");
        play(detail);
        // The centre key toggles pause. While paused, the control bar shows with the pause icon.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(activity.isPlaying());
        assertEquals(View.VISIBLE, DetailActivity.getVideoRtrlRootV(activity).getVisibility());
        assertEquals(R.drawable.pause_icon, shadowOf(DetailActivity.getSeekBarImgV(activity).getDrawable()).getCreatedFromResId());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.isPlaying());

        int before = position();
        // Three right presses together move playback at least 30 s forward, and the seek bar
        // follows.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        Stub.await(() -> position() >= before + 30000);
        assertTrue(((android.widget.SeekBar) activity.findViewById(R.id.ui_seekbar)).getProgress() >= 1);
        // Rewind moves back below that point.
        press(KeyEvent.KEYCODE_MEDIA_REWIND);
        Stub.await(() -> position() < before + 30000);

        // Next shows the episode it switches to as a toast.
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Episode 2", Screen.toast());
        Stub.await(() -> title().equals("Youth Diary - Episode 2") && activity.isPlaying());
        // From episode 2, the first previous goes to episode 1 and the second wraps round to the
        // last episode, 24.
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        Stub.await(() -> title().equals("Youth Diary - Episode 24"));

        // Back unwinds one layer at a time: the control bar, then the player back to the detail
        // fragment, then the activity finishes.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, DetailActivity.getVideoRtrlRootV(activity).getVisibility());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, DetailActivity.getVideoRtrlRootV(activity).getVisibility());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_fragment).getVisibility());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());

        // Next on a movie with no further episode only shows a toast.
        play(open(101, "Mountain Road Chase"));
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("There is no next episode", Screen.toast());
    }

    @Test
    public void theEndOfAnEpisodePlaysTheNextAndAfterTheLastTheDetailPage() {
        DetailFragment detail = open(202, "City Lights");
        play(detail);
        // Advancing the clock past the end of an episode starts the next one by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2701));
        Stub.await(() -> title().equals("City Lights - Episode 2") && activity.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        Stub.await(() -> title().equals("City Lights - Episode 3") && activity.isPlaying());
        // After the last episode, playback stops and the detail fragment is shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2701));
        Stub.await(() -> activity.findViewById(R.id.detail_fragment).getVisibility() == View.VISIBLE);
        assertFalse(activity.isPlaying());
    }

    @Test
    public void aFailingUrlShowsTheOverlayAndIsTriedAgain() {
        DetailFragment detail = open(101, "Mountain Road Chase");
        // With the host failing, the play click leaves the loading overlay visible and nothing
        // playing. Once the host answers, the URL is retried without another click.
        System.setProperty(OKHttpUtils.SERVER_PROPERTY, "http://127.0.0.1:9");
        detail.playCard.performClick();
        Stub.settle();
        assertFalse(activity.isPlaying());
        assertEquals(View.VISIBLE, DetailActivity.getDetailLoadRootV(activity).getVisibility());
        Stub.server(); // the media host answers again
        Stub.await(() -> activity.isPlaying() && DetailActivity.getDetailLoadRootV(activity).getVisibility() == View.GONE);

        DetailActivity.setTotalTimestamp(activity, 0); // as onPrepared sets it for a stream under a second long
        // A touch down at (100, 100) on the root view, with zero times and no meta state, must not
        // stop playback when the total duration is zero.
        activity.findViewById(R.id.root_v).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(activity.isPlaying());
    }

    @Test
    public void settingsPanelSetsSubtitlesSpeedRatioAndDecoder() {
        DetailFragment detail = open(202, "City Lights");
        play(detail);
        // Menu opens the playback settings dialog. Its subtitle row opens a popup list held in the
        // activity's private subLangWindow field.
        press(KeyEvent.KEYCODE_MENU);
        PlaybackSpeedDialog panel = Screen.awaitDialog(PlaybackSpeedDialog.class);
        Screen.click(panel, R.id.sub_title_text_v);
        windows.SubLangWindow languages = field(activity, "subLangWindow");
        assertTrue(languages.popupWindow.isShowing());
        Stub.settle();
        // Picking the third subtitle track shows one of its cue lines in the subtitle view.
        languages.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Stub.await(() -> Arrays.asList("路还很长。", "我们黎明出发。", "看，那条河。")
                .contains(DetailActivity.getSubtitleView(activity).getText().toString()));

        press(KeyEvent.KEYCODE_MENU);
        Screen.click(Screen.awaitDialog(PlaybackSpeedDialog.class), R.id.sub_set_text_v);
        SettingsDialog style = (SettingsDialog) activity.getSupportFragmentManager().findFragmentByTag("SettingsDialog");
        Stub.await(() -> style.getView() != null);
        // The tagged options set the subtitle gravity, text colour and size. The size is checked
        // in sp by dividing pixels by scaledDensity, within 0.01.
        style.getView().findViewWithTag("g1").performClick();
        style.getView().findViewWithTag("c#FFEB3B").performClick();
        style.getView().findViewWithTag("s28").performClick();
        assertEquals(Gravity.TOP | Gravity.CENTER, DetailActivity.getSubtitleView(activity).getGravity());
        assertEquals(Color.parseColor("#FFEB3B"), DetailActivity.getSubtitleView(activity).getCurrentTextColor());
        assertEquals(28f, DetailActivity.getSubtitleView(activity).getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);
        style.dismiss();
        Stub.settle();

        press(KeyEvent.KEYCODE_MENU);
        panel = Screen.awaitDialog(PlaybackSpeedDialog.class);
        Screen.click(panel, R.id.ds_title_text_v);
        // Choosing 1.5x sets the player speed exactly.
        Screen.click(panel, R.id.text1_5x);
        assertEquals(1.5f, DetailActivity.getSpeed(activity), 0);
        press(KeyEvent.KEYCODE_MENU);
        panel = Screen.awaitDialog(PlaybackSpeedDialog.class);
        Screen.click(panel, R.id.rp_title_text_v);
        // The 4:3 option is stored as ratio value 5, both in AppAdapter and on the video view.
        Screen.click(panel, R.id.rp_4_3);
        assertEquals(5, AppAdapter.Ins().getInt(activity.getString(R.string.app_resolution)));
        assertEquals(5, DetailActivity.getVideoView(activity).mCurrentAspectRatio);
        Stub.settle();
        View picture = DetailActivity.getVideoView(activity).mRenderView;
        // After layout, the render view's width equals its height times 4 / 3 in integer
        // arithmetic.
        assertEquals(picture.getHeight() * 4 / 3, picture.getWidth());
        press(KeyEvent.KEYCODE_MENU);
        panel = Screen.awaitDialog(PlaybackSpeedDialog.class);
        Screen.click(panel, R.id.decode_title_text_v);
        // Switching to software decoding restarts playback with MediaCodec turned off.
        Screen.click(panel, R.id.soft_decode_text_v);
        Stub.await(() -> activity.isPlaying());
        assertFalse(DetailActivity.getVideoView(activity).mSettings.getUsingMediaCodec());

        // A new player reads the stored ratio, so the choice outlives the activity.
        open(202, "City Lights"); // the ratio chosen holds for the next player
        Stub.settle();
        assertEquals(5, DetailActivity.getVideoView(activity).mCurrentAspectRatio);
    }

    @Test
    public void myLibraryListsOpenAMovieAndDeleteOne() {
        // Three favourites are stored, then the list screen opens for a VODKind named Favourites,
        // which shows the delete button.
        App.device(true);
        App.launch();
        for (VODMovie movie : new VODMovie[]{movie(101, "Mountain Road Chase"), movie(102, "Night Hunter"), movie(103, "Steel City")}) {
            DBMgr.Ins().insertFavMovie(movie);
        }
        VODKind favourites = new VODKind();
        favourites.setName("Favourites");
        MoviesActivity list = Robolectric.buildActivity(MoviesActivity.class, extras(MoviesActivity.class, favourites)).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = list.findViewById(R.id.vod_movies_rv);
        Stub.await(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, list.findViewById(R.id.del).getVisibility());

        // Clicking a card starts DetailActivity with the movie under load_datas.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(opened.getParcelableExtra(list.getString(R.string.load_datas)));

        // DEL on a focused card removes it from the grid and from the stored favourites. The
        // delete button then removes one more.
        grid.findViewHolderForAdapterPosition(1).itemView.requestFocus();
        App.press(list, KeyEvent.KEYCODE_DEL);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, DBMgr.Ins().queryFavMovieNum());
        list.findViewById(R.id.del).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, DBMgr.Ins().queryFavMovieNum());
    }
}
