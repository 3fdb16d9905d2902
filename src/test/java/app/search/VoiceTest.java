/*
 * Drives voice input from end to end. The say helper presses the search key and answers the
 * recognizer activity it starts with a prepared result list. The tests then wait for what the app
 * does with that text: the results page, spoken replies, started activities, broadcasts, or
 * commands delivered to the page shown. Most tests first call startReady so the speech data has
 * loaded. The assistant test instead queues a keyword through AIOpenService before any activity
 * exists. The last test calls MeanParser directly, with no activity, to check numeral and time
 * parsing.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;

import com.datas.VODMovie;
import com.dream.hqyc.R;
import com.melmeria.datas.MeanParser;
import com.welvaria.AIOpenService;
import com.zalnevan.VoiceShowPage;
import com.zalvetor.DetailActivity;
import com.zalvetor.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import base.BaseFragment;
import testutil.App;
import testutil.Screen;
import testutil.Stub;
import voice.MeanType;

/** Voice commands, from the recognizer and the assistant service, once the speech data has loaded. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * Set by startReady, or by the assistant test itself. The say, voicePage and key-press helpers
     * all act on it, so it must be set before any of them runs.
     */
    private MainActivity activity;

    /** A page that keeps the voice commands it is handed. */
    public static final class RecordingPage extends BaseFragment {
        /**
         * Kept in the order handleVoiceDatas receives them, so a test can compare the whole
         * sequence with the order the commands were said.
         */
        final List<MeanParser> commands = new ArrayList<>();

        /**
         * Records the parsed command instead of acting on it, so the test can read its fields
         * afterwards.
         */
        @Override
        public void handleVoiceDatas(MeanParser data) {
            commands.add(data);
        }
    }

    /**
     * Without waiting for SpeechManager to be ready, the search key only speaks a not-ready notice
     * and starts no recognizer, as the last ActivationTest test shows.
     */
    private void startReady() {
        App.device(true);
        activity = App.launch().get();
        Stub.await(() -> SpeechManager.getInstance().isReady());
    }

    /** Says text to the recognizer the search key starts; null is a recognition with no text. */
    private void say(String text) {
        App.press(activity, KeyEvent.KEYCODE_SEARCH);
        // Robolectric removes the intent from its queue when it is read here, so the next call to
        // say sees the recognizer started by its own key press.
        ShadowActivity.IntentForResult recognize = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.intent.getAction());
        // An empty list, not a missing extra, is how a recognition with no text is delivered. Any
        // other text becomes the only result.
        ArrayList<String> results = text == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text));
        // Delivering RESULT_OK against the same intent sends the list into the activity's result
        // handler, as a finished recognizer would.
        shadowOf(activity).receiveResult(recognize.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
    }

    /** The next activity the app starts in the package or of the class given, skipping the recognizer. */
    private static Intent awaitStarted(String name) {
        // A one-element array lets the lambda pass the match back, since a lambda can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        Stub.await(() -> {
            Intent started;
            // Drains every queued start until one matches. Starts skipped on the way, the
            // recognizer's included, are gone for later calls.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // The package match catches launcher intents for another app, and the class match
                // catches the app's own activities such as DetailActivity. Intents without a
                // component are passed over.
                if (started.getComponent() != null && (name.equals(started.getComponent().getPackageName())
                        || name.equals(started.getComponent().getClassName()))) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        // Non-null only if the wait ended because an intent matched.
        return found[0];
    }

    private VoiceShowPage voicePage() {
        // The results page takes over the main container only after the command is handled, so the
        // cast waits until it is there.
        Stub.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof VoiceShowPage);
        return (VoiceShowPage) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static List<String> titles(VoiceShowPage page) {
        // The getChsText value of each adapter row, in display order. Tests compare these lists
        // whole.
        return page.adapter.dataList.stream().map(t -> t.getChsText()).collect(Collectors.toList());
    }

    private static Intent assistant(String keyword) {
        // The same intent serves both as the broadcast and, later in the assistant test, as a
        // direct start intent for the service.
        return new Intent("com.peasun.aispeech.action.video").putExtra("common", "search").putExtra("keyword", keyword);
    }

    @Test
    public void assistantSearchWaitsForTheSpeechDataThenRunsAtOnce() throws Exception {
        App.device(true);
        Application app = RuntimeEnvironment.getApplication();
        // The service exists before any activity, so the search has nothing to run on yet.
        ServiceController<AIOpenService> service = Robolectric.buildService(AIOpenService.class).create();
        app.sendBroadcast(assistant("城市之光"));
        Stub.settle();
        // The broadcast is expected to start the service. Robolectric only records that start, so
        // the recorded intent is replayed through startCommand by hand.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // With no speech data loaded yet, the keyword is held in pendingSearchKeyword rather than
        // searched.
        assertEquals("城市之光", AIOpenService.pendingSearchKeyword.get());

        // Launching loads the speech data, after which the held keyword runs and the field is
        // cleared.
        activity = App.launch().get();
        VoiceShowPage page = voicePage();
        Screen.awaitSpoken("Voice search is ready");
        Stub.await(() -> titles(page).equals(Arrays.asList("城市之光")));
        Screen.awaitSpoken("1 results found");
        assertEquals(null, AIOpenService.pendingSearchKeyword.get()); // searched once
        // Loading leaves a title index under indexPath holding at least one .cfs file.
        File index = new File(SpeechManager.getInstance().indexPath, "VOD_TITLE");
        assertTrue(Files.walk(index.toPath()).anyMatch(f -> f.toString().endsWith(".cfs")));

        // Once ready, a further start searches straight away and replaces the page's list.
        service.withIntent(assistant("钢铁城市")).startCommand(0, 2);
        Stub.await(() -> titles(page).equals(Arrays.asList("钢铁城市")));
    }

    @Test
    public void playATitleListsWhatTheIndexFindsPageByPageAndOpensOne() {
        startReady();
        say("我想看小熊");
        VoiceShowPage page = voicePage();
        // Ten matches give nine rows on the first page and 10 − 9 = 1 on the second.
        Screen.awaitSpoken("10 results found");
        Stub.await(() -> page.adapter.dataList.size() == 9);
        assertTrue(titles(page).stream().allMatch(t -> t.startsWith("小熊")));

        page.adapter.selectItem(7);
        Stub.settle();
        // Down from row 7 moves to the next page, which holds the one remaining title.
        App.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Stub.await(() -> page.adapter.dataList.size() == 1);
        String last = titles(page).get(0);
        page.adapter.selectItem(0);
        Stub.settle();
        App.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        // Up from row 0 goes back to the first page, whose nine titles do not include the one seen
        // on page two.
        Stub.await(() -> page.adapter.dataList.size() == 9 && !titles(page).contains(last));

        page.itemListener.onItemClick(null, 2);
        // The row's movie reaches DetailActivity as a parcelable stored under the load_datas
        // string, and its title must match row 2.
        VODMovie movie = awaitStarted(DetailActivity.class.getName()).getParcelableExtra(activity.getString(R.string.load_datas));
        assertEquals(titles(page).get(2), movie.getTitle());

        App.press(activity, KeyEvent.KEYCODE_BACK); // back leaves the voice page for the section it covered
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof app.home.MainFragment);
        assertTrue(Screen.dialogs().isEmpty());
    }

    @Test
    public void playControlsReachThePageShown() {
        startReady();
        RecordingPage shown = new RecordingPage();
        // Placing the recording page in the main container makes it the page the commands are sent
        // to.
        activity.fragmentReplacer(R.id.main_fragment_container, shown);
        // Each command produces exactly one entry, so seven says must yield seven recorded
        // commands.
        for (String command : new String[]{"暂停", "开始播放", "快进1小时30秒", "快退90秒", "下一集", "上一集", "第二十三集"}) {
            say(command);
        }
        Stub.await(() -> shown.commands.size() == 7);
        List<String> got = shown.commands.stream().map(c -> c.meanType + " " + c.playCtrlType + " " + c.seekMs + " " + c.itemIndex)
                .collect(Collectors.toList());
        // Each entry is type, control code, seek in ms and item index, with -1 where a field does
        // not apply. 3630000 is 3600000 for one hour plus 30000 for thirty seconds, and 90000 is
        // ninety seconds. The episode phrase is parsed as a number switch with item index 23, not
        // as a play control.
        assertEquals(Arrays.asList("MEAN_PLAY_CTRL 4 -1 -1", "MEAN_PLAY_CTRL 7 -1 -1", "MEAN_PLAY_CTRL 2 3630000 -1",
                "MEAN_PLAY_CTRL 3 90000 -1", "MEAN_PLAY_CTRL 11 -1 -1", "MEAN_PLAY_CTRL 12 -1 -1",
                "MEAN_NUM_SWITCH 0 -1 23"), got);
    }

    @Test
    public void openingAnotherAppStartsItOrSaysWhyNot() {
        startReady();
        say("直播");
        // With no launcher activity resolvable for the target package, the app speaks the reason
        // and starts nothing.
        Screen.awaitSpoken("Live TV is not installed");

        ResolveInfo live = new ResolveInfo();
        live.activityInfo = new ActivityInfo();
        live.activityInfo.packageName = "com.dream.live";
        live.activityInfo.name = "com.dream.live.Main";
        // Registering a launcher ResolveInfo for that package is enough for the same command to
        // start it, matched by package in awaitStarted.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dream.live"), live);
        say("直播");
        awaitStarted("com.dream.live");
    }

    @Test
    public void systemControlsBroadcastTheirAction() {
        startReady();
        ActivityInfo settings = new ActivityInfo();
        settings.packageName = "com.dream.box";
        settings.name = "com.dream.box.Settings";
        // The settings broadcast is expected to name the package of a receiver whose filter
        // accepts the action.
        shadowOf(activity.getPackageManager()).addOrUpdateReceiver(settings);
        shadowOf(activity.getPackageManager()).addIntentFilterForReceiver(
                new ComponentName("com.dream.box", "com.dream.box.Settings"), new IntentFilter("ex.action.settings"));
        say("打开设置");
        Stub.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "ex.action.settings".equals(i.getAction()) && "com.dream.box".equals(i.getPackage())));
    }

    @Test
    public void speechNothingMatchesOrNothingWasHeardGetsItsReply() {
        startReady();
        // Text that parses to nothing gets one reply, and an empty result list (say(null)) gets
        // another.
        say("呜啦啦");
        Screen.awaitSpoken("Nothing was found");
        say(null);
        Screen.awaitSpoken("Sorry, I did not understand that");
    }

    @Test
    public void numeralsInSpeechGiveTheirNumbersAndTimes() {
        // Each pair is a phrase and the item index it must give, from 10 up to 300000005, in both
        // digit and numeral forms.
        String[][] cases = {{"第二十三集", "23"}, {"第23集", "23"}, {"第一百零五集", "105"}, {"第十集", "10"},
                {"第十二万三千四百零五个", "123405"}, {"三亿零五", "300000005"}};
        for (String[] c : cases) {
            // A new parser for each case, so no field carries over from the previous phrase.
            MeanParser parser = new MeanParser(0);
            parser.parseTitle(RuntimeEnvironment.getApplication(), c[0]);
            // The phrase is the assertion message, so a failure names its case.
            assertEquals(c[0], MeanType.MEAN_NUM_SWITCH, parser.meanType);
            assertEquals(c[0], Long.parseLong(c[1]), parser.itemIndex);
        }
        MeanParser time = new MeanParser(0);
        time.parseTitle(RuntimeEnvironment.getApplication(), "快进30分钟");
        // 1800000 ms is thirty minutes, 30 × 60 × 1000.
        assertEquals(1800000, time.seekMs);
    }
}
