/*
 * Robolectric tests for the home screen once the licence check has passed: the kind list, the
 * movie rows and their header, the side menu and its sections, back handling, permission requests
 * and the country rule. Most tests call startLoggedIn, which launches a licensed device and waits
 * until the rows and header have loaded. They then press keys through App.press, send messages to
 * MainActivity.mHandler or click views, and check the fragment in the main container, the
 * activities started and the dialogs shown.
 */
package com.zalvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.datas.VODKind;
import com.datas.VODMovie;
import com.dream.hqyc.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import app.home.FilterFragment;
import app.home.MainFragment;
import app.home.MyLibraryFragment;
import app.home.NavFragment;
import app.home.SettingsFragment;
import app.pay.transfer.PayExpireTipsDialog;
import app.player.ui.ExitConfirmDialog;
import testutil.App;
import testutil.Screen;
import testutil.Stub;
import utils.Constants;
import utils.MSG;

/** The home screen behind the licence check: rows, header, side menu, sections, back and the country rule. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by each test that launches home. home is the main fragment of that launch.
     */
    private MainActivity activity;
    private MainFragment home;

    private void startLoggedIn() {
        App.device(true);
        activity = App.launch().get();
        home = MainActivity.getMainKindFragment(activity);
        // Waits for both the movie rows and the header text, since they fill in asynchronously.
        Stub.await(() -> home.movieAdapter.count > 0 && home.titleView.getText().length() > 0);
    }

    private Fragment section() {
        // The fragment currently in the main container, which changes with the chosen section.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private void press(int... keys) {
        for (int key : keys) {
            App.press(activity, key);
        }
    }

    private String header() {
        // Title and year joined by " / ". The year text itself carries duration after a bar framed
        // by full-width spaces.
        return home.titleView.getText() + " / " + home.yearView.getText();
    }

    @Test
    public void loggedInStartHidesThePayDialogsAndLoadsTheKinds() {
        App.device(true);
        activity = App.launch().get();
        // A pay dialog is shown, then the login result message is posted. Handling that message
        // must close every dialog and load the kinds.
        activity.showPayInputCardDialog();
        Utils.sendMsg(MainActivity.mHandler, MSG.LOGIN_RESULT);
        Stub.await(() -> Screen.dialogs().isEmpty());
        home = MainActivity.getMainKindFragment(activity);
        Stub.await(() -> home.kindAdapter.count > 0);
        assertEquals(Arrays.asList("Movies", "TV Series", "Animation"), Screen.texts(home.kindList));
    }

    @Test
    public void rowsUpdateTheHeaderOpenTheDetailRowsAndAMovie() {
        startLoggedIn();
        assertEquals("Steel City / 2024　|　95 min", header());
        assertEquals("Steel City: an overview of the story of Steel City.", home.overviewView.getText().toString());
        // Moving down into the rows and right to the next card updates the header to the focused
        // movie.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        Stub.await(() -> header().equals("Happy Family / 2024　|　86 min"));

        // One more down opens the detail rows container. Up closes it and returns focus to the
        // card that had it, at position 1.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, home.movieFragmentContainer.getVisibility());
        Stub.await(() -> Screen.texts(home.movieFragmentContainer).containsAll(Arrays.asList("Popular", "Action")));
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.GONE, home.movieFragmentContainer.getVisibility());
        assertEquals(home.movieList.findViewHolderForAdapterPosition(1).itemView, App.focus(activity));

        // Right then centre starts DetailActivity with the focused movie, whose title matches the
        // header.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        VODMovie movie = detail.getParcelableExtra(activity.getString(R.string.load_datas));
        assertEquals(header().split(" / ")[0], movie.getTitle());
    }

    @Test
    public void sideMenuOpensAtARowStartAndSwitchesTheSection() {
        startLoggedIn();
        NavFragment nav = (NavFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_fragment);
        // Left at the start of a row opens the side menu on the home entry and shows its labels.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(nav.homeRoot, App.focus(activity));
        Stub.await(() -> nav.homeText.getVisibility() == View.VISIBLE);

        // The entry below home launches SearchActivity and nothing else: a second poll returns
        // null.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Object[][] sections = {{nav.filterRoot, FilterFragment.class}, {nav.accountRoot, MyLibraryFragment.class},
                {nav.settingsRoot, SettingsFragment.class}, {nav.homeRoot, MainFragment.class}};
        // The menu is reopened before each choice. Centre on each entry must put its fragment type
        // in the main container, ending back on home.
        for (Object[] choice : sections) {
            activity.navMenuToggle(true);
            ((View) choice[0]).requestFocus();
            press(KeyEvent.KEYCODE_DPAD_CENTER);
            assertTrue(((Class<?>) choice[1]).isInstance(section()));
        }
        activity.navMenuToggle(true);
        Stub.settle();
        // Right closes the open menu: the labels hide and focus leaves it.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.GONE, nav.homeText.getVisibility());
        assertFalse(nav.rootView.hasFocus());
    }

    @Test
    public void filterChoicesListTheMatchingMoviesPageByPage() {
        startLoggedIn();
        activity.switchFragment(Constants.FILTER);
        Stub.settle();
        FilterFragment filter = (FilterFragment) section();
        // 14 movies at 12 per page give two pages, so page 2 holds the remaining 2.
        Stub.await(() -> filter.infoView.getText().toString().equals("Filter: Movies (14)    Page 1 of 2"));
        assertEquals(12, filter.contentAdapter.getItemCount());
        // Focusing the last item of page 1 and pressing down loads the next page.
        filter.contentAdapter.focusItem(11);
        Stub.settle();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        Stub.await(() -> filter.infoView.getText().toString().endsWith("Page 2 of 2"));
        assertEquals(2, filter.contentAdapter.getItemCount());

        // Clicking the Mainland China region narrows the results to 5. Picking the second
        // category, TV Series, leaves 3, listed in the order asserted.
        filter.filterAdapter.recyclerView.findViewHolderForAdapterPosition(
                filter.filterAdapter.data.indexOf("Mainland China")).itemView.performClick();
        Stub.await(() -> filter.infoView.getText().toString().equals("Filter: Movies|Mainland China (5)    Page 1 of 1"));
        filter.categoryAdapter.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Stub.await(() -> filter.infoView.getText().toString().startsWith("Filter: TV Series|Mainland China (3)"));
        assertEquals(Arrays.asList("Chang'an Stories", "City Lights", "Youth Diary"),
                Screen.texts(filter.contentAdapter.recyclerView));
    }

    @Test
    public void myLibraryCardsOpenTheListsAndTheAccountDialog() {
        startLoggedIn();
        activity.switchFragment(Constants.ACCOUNT);
        Stub.settle();
        MyLibraryFragment library = (MyLibraryFragment) section();
        // Each library card starts MoviesActivity with a VODKind named after its list.
        for (Object[] card : new Object[][]{{library.favCard, "Favourites"}, {library.hisCard, "History"}}) {
            ((View) card[0]).performClick();
            Intent list = shadowOf(activity).getNextStartedActivity();
            assertEquals(MoviesActivity.class.getName(), list.getComponent().getClassName());
            VODKind kind = list.getParcelableExtra(activity.getString(R.string.load_datas));
            assertEquals(card[1], kind.getName());
        }
        // The account card opens the pay expiry tips dialog.
        library.accountCard.performClick();
        Screen.awaitDialog(PayExpireTipsDialog.class);
    }

    @Test
    public void aVoiceLanguageCardSavesItsChoice() {
        startLoggedIn();
        activity.switchFragment(Constants.SETTINGS);
        Stub.settle();
        SettingsFragment settings = (SettingsFragment) section();
        // The third option card reads English, and clicking it stores the en-US voice language.
        assertEquals("English", Screen.texts(settings.optionCards[2]).get(0));
        settings.optionCards[2].performClick();
        assertEquals("en-US", AppAdapter.Ins().getStr(activity.getString(R.string.voice_extra_language)));
    }

    @Test
    public void backClosesTheDetailRowsThenAsksBeforeExiting() {
        startLoggedIn();
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, home.movieFragmentContainer.getVisibility());
        // With the detail rows open, back only closes them and shows no dialog.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, home.movieFragmentContainer.getVisibility());
        assertTrue(Screen.dialogs().isEmpty());

        // The next back asks for confirmation. Cancel keeps the activity running, and confirming
        // exits with status -1.
        press(KeyEvent.KEYCODE_BACK);
        ExitConfirmDialog exit = Screen.awaitDialog(ExitConfirmDialog.class);
        assertTrue(Screen.texts(exit.getWindow().getDecorView()).contains("Do you want to exit?"));
        exit.cancelCard.performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        press(KeyEvent.KEYCODE_BACK);
        ExitConfirmDialog sure = Screen.awaitDialog(ExitConfirmDialog.class);
        assertEquals(-1, App.exitStatus(() -> sure.sureCard.performClick()));
    }

    @Test
    public void aDeniedPermissionIsAskedForAgainUntilItIsDeniedForGood() {
        // RECORD_AUDIO is denied at launch.
        shadowOf(App.device(true)).denyPermissions(Manifest.permission.RECORD_AUDIO);
        activity = App.launch().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Every other result stays 0, PERMISSION_GRANTED, so only RECORD_AUDIO is reported denied.
        int[] results = new int[asked.requestedPermissions.length];
        results[Arrays.asList(asked.requestedPermissions).indexOf(Manifest.permission.RECORD_AUDIO)] = PackageManager.PERMISSION_DENIED;
        // While the system would show a rationale, a denial brings up a dialog whose positive
        // button requests the permissions again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        AlertDialog rationale = Screen.awaitDialog(AlertDialog.class);
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stub.settle();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        asked = shadowOf(activity).getLastRequestedPermission();
        // Once no rationale is to be shown, the denial counts as final and no new request is made.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void countryDialogOnlyForChinaAfterAThousandAndEightyDays() {
        App.device(true);
        // 1080 days is the boundary for the region rule.
        UsrInfo.Ins().setExpire(1080);
        activity = App.launch().get();
        Stub.await(() -> MainActivity.getUserDays(activity) == 1080);
        Stub.settle();
        // Sending "CN" with CLOSE_CHINA shows the region dialog at 1080 days but not at 1079, so
        // the check is inclusive.
        assertTrue(Screen.dialogs().isEmpty()); // this machine's address is not in China

        Utils.sendMsg(MainActivity.mHandler, "CN", MSG.CLOSE_CHINA);
        AlertDialog closed = Screen.awaitDialog(AlertDialog.class);
        assertTrue(Screen.texts(closed.getWindow().getDecorView()).contains("This service is not available in your region."));
        closed.dismiss();
        MainActivity.setUserDays(activity, 1079);
        Utils.sendMsg(MainActivity.mHandler, "CN", MSG.CLOSE_CHINA);
        Stub.settle();
        assertTrue(Screen.dialogs().isEmpty());

        MainActivity.setUserDays(activity, 1080);
        Utils.sendMsg(MainActivity.mHandler, "CN", MSG.CLOSE_CHINA);
        AlertDialog again = Screen.awaitDialog(AlertDialog.class);
        // Back leaves the dialog showing. Its positive button exits with status 0.
        again.onBackPressed();
        assertTrue(again.isShowing());
        assertEquals(0, App.exitStatus(() -> {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }));
    }
}
