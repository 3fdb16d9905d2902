/*
 * Robolectric tests for the search screen once the licence check has passed: the hot list, text,
 * IME, voice and on-screen keyboard searches, the history of recent queries, the rate limit and
 * opening a result. open builds SearchActivity and waits until its movie adapter holds the first
 * load. find types a query, clicks search and settles the looper. Reopening the activity with
 * open(false) shows what the history saved.
 */
package com.zalvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.datas.VODMovie;
import com.dream.hqyc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.player.ui.SearchKeyboardDialog;
import testutil.App;
import testutil.Screen;
import testutil.Stub;

/** The search screen and its on-screen keyboard, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SearchActivity search;

    /** Opens search as the side menu does; the home is started first on a fresh device. */
    private SearchActivity open(boolean freshDevice) {
        if (freshDevice) {
            App.device(true);
            App.launch();
        }
        search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        // Waits for the first results, which are the hot list.
        Stub.await(() -> SearchActivity.getMovieAdapter(search).getItemCount() > 0);
        return search;
    }

    /** The titles the result grid shows, in its order. */
    private List<String> results() {
        List<String> titles = new ArrayList<>();
        // Reads titles from the adapter's data, up to getDataCount.
        for (int i = 0; i < SearchActivity.getMovieAdapter(search).getDataCount(); i++) {
            titles.add(SearchActivity.getMovieAdapter(search).getItem(i).getTitle());
        }
        return titles;
    }

    private List<String> history() {
        // History counts as empty while its panel is hidden, so tests see only what the screen
        // shows.
        return SearchActivity.getRecordsRootV(search).getVisibility() == View.VISIBLE
                ? SearchActivity.getRecordAdapter(search).datas : new ArrayList<>();
    }

    private void find(String text) {
        SearchActivity.getSearchEdit(search).setText(text);
        SearchActivity.getSearchBtn(search).performClick();
        Stub.settle();
    }

    private static void clickItem(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Stub.settle();
    }

    @Test
    public void openingShowsTheHotListAndTheSavedHistory() {
        open(true);
        assertTrue(Screen.texts(search).contains("Hot searches"));
        assertTrue(results().size() > 3);
        assertEquals(View.GONE, SearchActivity.getRecordsRootV(search).getVisibility());

        // A search is stored as history and shows on the next opening.
        find("城市");
        open(false);
        assertEquals(Arrays.asList("城市"), history());
    }

    @Test
    public void searchingListsTheMatchesAndKeepsTheLastFiveQueries() {
        open(true);
        find("城市");
        Stub.await(() -> results().equals(Arrays.asList("Steel City", "City Lights")));
        SearchActivity.getSearchEdit(search).setText("長安");
        // The IME search action on the edit box searches just as the button does.
        SearchActivity.getSearchEdit(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Stub.await(() -> results().equals(Arrays.asList("Chang'an Stories")));
        // After six queries, only the newest five are kept, newest first, so the first one is
        // dropped.
        for (String text : new String[]{"青春", "猫咪", "太空", "纽约"}) {
            find(text);
        }
        open(false);
        assertEquals(Arrays.asList("纽约", "太空", "猫咪", "青春", "長安"), history());
    }

    @Test
    public void aHistoryEntrySearchesAgain() {
        open(true);
        find("城市");
        find("太空");
        // Back shows the history panel. Clicking its second, older entry fills the box with that
        // query and searches it again.
        App.press(search, KeyEvent.KEYCODE_BACK);
        assertEquals(Arrays.asList("太空", "城市"), history());
        clickItem(SearchActivity.getRecordsRv(search), 1);
        Stub.await(() -> results().equals(Arrays.asList("Steel City", "City Lights")));
        assertEquals("城市", SearchActivity.getSearchEdit(search).getText().toString());
    }

    @Test
    public void onScreenKeyboardEditsItsInputAndSearchesByInitials() {
        open(true);
        SearchActivity.getKeyboard(search).performClick();
        SearchKeyboardDialog keyboard = Screen.awaitDialog(SearchKeyboardDialog.class);
        List<String> keys = Arrays.asList(keyboard.pinyinKeys);
        // Traced: c, s gives "cs"; del gives "c"; empty clears it; c, s, z, x gives "cszx"; del
        // gives "csz"; g gives "cszg".
        for (String key : new String[]{"c", "s", "del", "empty", "c", "s", "z", "x", "del", "g"}) {
            clickItem(keyboard.keyRecycler, keys.indexOf(key));
        }
        assertEquals("cszg", keyboard.inputField.getText().toString());

        keyboard.zhuyinButton.performClick();
        Stub.settle();
        assertEquals("ㄅ", Screen.texts(keyboard.keyRecycler).get(0));
        // In the zhuyin layout, the field shows the symbol pressed while inputBuffer holds "c".
        clickItem(keyboard.keyRecycler, Arrays.asList(keyboard.zhuyinKeys).indexOf("ㄔ"));
        assertEquals("ㄔ", keyboard.inputField.getText().toString());
        assertEquals("c", keyboard.inputBuffer.toString());
        keyboard.cangjieButton.performClick();
        Stub.settle();
        assertEquals("日", Screen.texts(keyboard.keyRecycler).get(0));
        // Switching layouts back to pinyin clears the field.
        keyboard.pinyinButton.performClick();
        Stub.settle();
        assertEquals("", keyboard.inputField.getText().toString());

        // The initials cszg then ok close the keyboard and search, matching only City Lights.
        for (String key : new String[]{"c", "s", "z", "g", "ok"}) {
            clickItem(keyboard.keyRecycler, keys.indexOf(key));
        }
        assertTrue(Screen.dialogs().isEmpty());
        Stub.await(() -> results().equals(Arrays.asList("City Lights")));
    }

    @Test
    public void searchingTooOftenShowsTheTipAndDoesNotSearch() {
        // Ten searches alternate between two queries, so the tenth is the second query and shows
        // Space Station.
        open(true); // the hot list is the window's first load
        for (int i = 0; i < 10; i++) {
            find(i % 2 == 0 ? "城市" : "太空");
        }
        Stub.await(() -> results().equals(Arrays.asList("Space Station")));
        // The eleventh search inside the window only shows the tip, and the results end up empty.
        find("城市");
        assertEquals("Searching too often, please wait a moment", ShadowToast.getTextOfLatestToast());
        Stub.settle();
        assertTrue(results().isEmpty());
    }

    @Test
    public void voiceInputFillsTheSearchBoxAndAnEmptyResultIsIgnored() {
        open(true);
        // Voice input needs the speech manager ready before the search key starts recognition.
        Stub.await(() -> app.search.SpeechManager.getInstance().isReady());
        // The recognized text fills the box. An empty result on the second pass leaves the earlier
        // text unchanged.
        for (String spoken : new String[]{"城市", ""}) {
            App.press(search, KeyEvent.KEYCODE_SEARCH);
            ShadowActivity.IntentForResult recognize = shadowOf(search).getNextStartedActivityForResult();
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.intent.getAction());
            shadowOf(search).receiveResult(recognize.intent, Activity.RESULT_OK, new Intent()
                    .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(spoken))));
            assertEquals("城市", SearchActivity.getSearchEdit(search).getText().toString());
        }
    }

    @Test
    public void aResultOpensItsDetailPage() {
        open(true);
        find("太空");
        Stub.await(() -> results().equals(Arrays.asList("Space Station")));
        // Clicking the single result starts DetailActivity with movie 205 under load_datas.
        clickItem(SearchActivity.getMoviesRv(search), 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        VODMovie movie = detail.getParcelableExtra(search.getString(R.string.load_datas));
        assertEquals(205, movie.getMid());
    }
}
