/*
 * Runs the main screen of a TV-style app: a navigation fragment beside a content container whose
 * pages are swapped on demand, plus voice commands, spoken replies and launching other apps.
 * onCreate runs the native init, creates the static MessageHandler, starts the VOD task manager,
 * warms up the speech manager and asks for permissions, and translation init starts only once all
 * permissions are held. Background tasks and LoginCallback post messages such as login results,
 * speech results and init refreshes to MessageHandler, which passes them to handleSpeechResult,
 * jumpToApp and dialogs. State is shared through the static mHandler and the SpeechManager,
 * VodTaskManager, FragmentObserver and UsrInfo singletons. releaseOnStop and releaseOnDestroy tear
 * that state down only when this activity is the task root, and releaseOnDestroy then ends the
 * process.
 */
package com.zalvetor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import account.AccountPage;

import adapter.KindAdapter;

import app.home.FilterFragment;
import app.home.MainFragment;
import app.home.MyLibraryFragment;
import app.home.NavFragment;
import app.home.SettingsFragment;

import app.listeners.MainNavClickListener;
import app.solvevio.listeners.ExitOrDismissClickListener;
import app.player.ui.ExitConfirmDialog;
import app.search.SpeechManager;
import app.search.SpeechSession;
import app.search.TtsInitListener;

import com.welvaria.AIOpenService;
import com.base.SolveVioActPageEx;
import com.dream.hqyc.R;
import com.dream.solvevio.acts.SolveVioActPage;
import com.zalnevan.VoiceShowPage;
import com.glide.MGlideModule;
import com.googletranslationer.db.GoogleTranslationer;
import com.rendara.cls.ActCls;
import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.cls.DBQueryHelper;
import com.melmeria.db.cls.SpeechDBMgr;
import com.melmeria.db.datas.TitleData;

import meltanex.VodTaskManager;

import flags.FlagUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import base.BaseFragment;

import voice.MeanType;
import speech.SpeechSearcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import utils.AppMain;
import utils.Constants;
import utils.EXUtils;
import utils.FragmentObserver;
import utils.MSG;

/**
 * Uses the base class's releaseOnStop/releaseOnDestroy hooks and its execStoped/execDestroyed
 * flags, and implements the EasyPermissions callbacks to learn the outcome of permission request
 * 10086.
 */
public class MainActivity extends SolveVioActPageEx
        implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "ZalveTor/Main";

    /**
     * The three are treated as one set: onPermissionsGranted compares the granted list's size with
     * this array's length, and requirePermissions asks for the whole set again whenever any one is
     * missing.
     */
    private static final String[] perms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * These values go unchanged to VodTaskManager.init in onCreate, and comIdStr is also given to
     * the speech LoadIndexTask.
     */
    private String keyStr = "forcetv";
    private String confStr = "conf";
    private String comIdStr = "9999";
    private String tKeyStr = "google";

    /**
     * Static so that LoginCallback and the handler's own login branch can post to it without
     * holding the activity; the activity is reached through the handler's activity field, which
     * releaseOnDestroy clears before nulling this field.
     */
    public static MessageHandler mHandler = null;
    /**
     * Added to VodTaskManager in onStart and removed again in releaseOnStop, so it receives login
     * events only while the screen is started.
     */
    private LoginCallback mOnActListener;

    private ExitConfirmDialog exitDialog;
    private FrameLayout fragment_container;
    private NavFragment navigationViewMenu;
    private FrameLayout nav_fragment;
    private View contentV;
    private VoiceShowPage voiceShowPage;
    private MainFragment mainKindFragment;
    private FilterFragment filterFragment;
    private MyLibraryFragment favHistoryFragment;
    private SettingsFragment navSettingsFragment;
    /**
     * Changes only at the end of switchFragment; a SEARCH switch returns early and leaves it as it
     * was.
     */
    private String currentSelectedFragment = Constants.HOME;

    /**
     * Launch extras are held here until the speech data finishes loading
     * (SPEECH_LIB_INIT_DATAS_OVER), then sent as a speech result and cleared.
     */
    private Bundle othAppBundle;
    /**
     * When actIsTaskRoot is false, both release hooks and the listener registration in onStart
     * return early.
     */
    private boolean actIsTaskRoot = true, jumpToOth = false;
    /**
     * Null until onCreate creates it, which is why startTranslationInit tests it for null first.
     */
    private AtomicBoolean isPermissionOK;
    /**
     * Set from UsrInfo's expire value on login success and compared against 1080 in the
     * CLOSE_CHINA message.
     */
    private int userDays;

    static {
        try {
            // Loads the native library that provides init(), which onCreate calls.
            System.loadLibrary("globaltv");
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "");
        }
    }

    /**
     * Tears down the shared singletons in a fixed order: the speech stack (futures, TTS engine,
     * executors, searcher sessions, database), the fragment observer, the VOD task manager's
     * listeners and tasks, the back-references held by the handler and login callback, the image
     * module statics and the translator. It then ends the process. It does nothing when this
     * activity is not the task root.
     */
    @Override
    public final void releaseOnDestroy() {
        super.releaseOnDestroy();
        if (!actIsTaskRoot) return;
        if (!jumpToOth) {
            DBQueryHelper helper = new DBQueryHelper(SpeechDBMgr.DB_TYPE.RESULT_DB);
            SpeechDBMgr.Ins().emptyList(helper);
        }

        SpeechManager speechManager = SpeechManager.getInstance();
        // Any pending index load is cancelled with an interrupt before the engine and executors
        // below are shut down and nulled.
        Future initFuture = speechManager.initFuture;
        if (initFuture != null) {
            initFuture.cancel(true);
            speechManager.initFuture = null;
        }
        speechManager.cancelPending();
        speechManager.stopSpeaking();
        ArrayList pendingTexts = speechManager.pendingTexts;
        if (pendingTexts != null) {
            pendingTexts.clear();
        }
        AtomicInteger speakCount = speechManager.speakCount;
        if (speakCount != null) {
            speakCount.set(0);
        }
        // stop ends any current speech, and shutdown then frees the engine.
        TextToSpeech tts = speechManager.tts;
        if (tts != null) {
            tts.stop();
            speechManager.tts.shutdown();
            speechManager.tts = null;
        }
        ExecutorService speakExecutor = speechManager.speakExecutor;
        if (speakExecutor != null) {
            speakExecutor.shutdownNow();
            speechManager.speakExecutor = null;
        }
        speechManager.speakCount = null;
        speechManager.pendingTexts = null;
        speechManager.appContext = null;
        speechManager.resultHandler = null;
        speechManager.comId = null;
        ExecutorService executor = speechManager.executor;
        if (executor != null) {
            executor.shutdownNow();
            speechManager.executor = null;
        }
        SpeechSearcher searcher = speechManager.searcher;
        if (searcher != null) {
            ArrayMap<String, SpeechSession> sessions = searcher.sessions;
            if (sessions != null) {
                // Iterates over a copy of the keys because removing entries from sessions while
                // walking its own key set would break the iteration; each removed session's
                // callback is cleared so it no longer points back into the app.
                for (String key : new ArrayList<>(sessions.keySet())) {
                    SpeechSession session = searcher.sessions.remove(key);
                    if (session != null) {
                        session.callback = null;
                    }
                }
            }
            SpeechDBMgr dbMgr = searcher.dbMgr;
            if (dbMgr != null) {
                dbMgr.release();
                searcher.dbMgr = null;
            }
            speechManager.searcher = null;
        }
        // Dropping the singleton makes the next getInstance build a fresh manager instead of
        // reusing the emptied one.
        SpeechManager.instance = null;

        FragmentObserver.Ins()
                .release(this);
        VodTaskManager.getInstance()
                .onStop(AppMain.ctx());
        VodTaskManager taskManager = VodTaskManager.getInstance();
        ArrayList listeners = taskManager.listeners;
        if (listeners != null) {
            listeners.clear();
            taskManager.listeners = null;
        }
        ArrayList tasks = taskManager.tasks;
        if (tasks != null) {
            tasks.clear();
            taskManager.tasks = null;
        }
        // The activity field is cleared first, so any message still queued hits the null check at
        // the top of handleMessage and is ignored.
        if (mHandler != null) {
            mHandler.activity = null;
            mHandler = null;
        }
        // Clearing activity makes each LoginCallback method return early if the task manager still
        // calls it.
        if (mOnActListener != null) {
            mOnActListener.page = null;
            mOnActListener.activity = null;
            mOnActListener = null;
        }
        MGlideModule.actCls = null;
        MGlideModule.appContext = null;
        MGlideModule.loader = null;
        MGlideModule.glideConfig = null;
        GoogleTranslationer.Ins()
                .release();
        // Exits the process, so every static above is gone too, and nothing after this call runs.
        System.exit(-1);
    }

    /**
     * Runs on stop only for the task root: it hides the update dialog, cancels pending speech
     * work, unregisters the login listener added in onStart and drops queued messages. When
     * another app was launched, it also finishes this activity.
     */
    @Override
    public final void releaseOnStop() {
        super.releaseOnStop();
        if (!actIsTaskRoot) return;
        hideUpdateDialog();

        SpeechManager.getInstance()
                .cancelPending();
        VodTaskManager.getInstance()
                .delActListener(mOnActListener);
        if (mHandler != null) {
            // Passing null removes every pending message and callback, so results that arrive for
            // a stopped screen are dropped.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (jumpToOth) {
            finish();
        }
    }

    /**
     * Registers the fragment with FragmentObserver, whose last fragment later receives play and
     * number voice commands, then swaps it into the container. The cast requires a BaseFragment.
     * Each call adds a back-stack entry, and LoginCallback.onFailed pops these down to one.
     */
    public void fragmentReplacer(int container, Fragment fragment) {
        FragmentObserver.Ins()
                .regFragment((BaseFragment) fragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.addToBackStack(null);
        trans.replace(container, fragment);
        trans.commit();
    }

    /**
     * Showing moves focus from the content to the menu, slides the menu in and focuses its current
     * item. Hiding gives focus back to the content and refreshes the menu icons. Any exception
     * from either branch is discarded.
     */
    public void navMenuToggle(boolean show) {
        try {
            if (show) {
                EXUtils.focusV(fragment_container, false, false);
                EXUtils.focusV(nav_fragment, true, true);
                Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
                nav_fragment.startAnimation(slideIn);
                navigationViewMenu.focusCurrentNav();
            } else {
                EXUtils.focusV(fragment_container, true, true);
                EXUtils.focusV(nav_fragment, false, false);
                navigationViewMenu.refreshNavIcons();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onActivityResult(final int requestCode,
                                       final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 65534 carries recognizer results; handleSpeechResult also calls this with
        // 65534 and resultCode 0 for text search, which is why that branch does not check
        // resultCode. Integer.MAX_VALUE opens AccountPage only on RESULT_OK.
        switch (requestCode) {
            case 65534:
                if (data != null) {
                    SpeechManager.getInstance().handleResults(this,
                            mHandler, data.getStringArrayListExtra
                                    (RecognizerIntent.EXTRA_RESULTS));
                }
                break;
            case Integer.MAX_VALUE:
                if (resultCode == Activity.RESULT_OK) {
                    openPage(AccountPage.class, null, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wires each known fragment's callbacks to MainNavClickListener with its own index from 1 to 6
     * (0 is the exit dialog's). The checks compare identity, so only the instances held in this
     * activity's fields are wired.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment == mainKindFragment) {
            mainKindFragment.focusLeaveCallback = new MainNavClickListener(this, 1);
        }
        if (fragment == navigationViewMenu) {
            navigationViewMenu.activityHolder = new MainNavClickListener(this, 2);
            navigationViewMenu.navCallbacks = new MainNavClickListener(this, 3);
        }
        if (fragment == filterFragment) {
            filterFragment.listener = new MainNavClickListener(this, 4);
        }
        if (fragment == favHistoryFragment) {
            favHistoryFragment.callback = new MainNavClickListener(this, 5);
        }
        if (fragment == navSettingsFragment) {
            navSettingsFragment.focusLeaveCallback = new MainNavClickListener(this, 6);
        }
    }

    /**
     * The two flags make sure releaseOnStop and releaseOnDestroy each run at most once, even when
     * the lifecycle later calls them again.
     */
    @Override
    public void onBackPressed() {
        // The base handling runs first; both releases below then run whether it popped a fragment
        // or finished, and releaseOnDestroy ends the process.
        super.onBackPressed();
        if (!execStoped) {
            execStoped = true;
            releaseOnStop();
        }
        if (!execDestroyed) {
            execDestroyed = true;
            releaseOnDestroy();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A second instance started by the launcher's MAIN intent into an existing task closes at
        // once and leaves the existing instance in front.
        actIsTaskRoot = super.isTaskRoot();
        if (!actIsTaskRoot) {
            Intent isRootIt = getIntent();
            if (isRootIt != null) {
                String isRootAct = isRootIt.getAction();
                if (isRootIt.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(isRootAct)) {
                    finish();
                    return;
                }
            }
        }
        openSpeech = true;
        init();

        Intent it = getIntent();
        if (it != null) {
            // The extras are kept rather than handled now, because the speech data they need is
            // not loaded yet.
            othAppBundle = it.getExtras();
        }

        contentV = findViewById(android.R.id.content);
        fragment_container = findViewById(R.id.main_fragment_container);
        nav_fragment = findViewById(R.id.nav_fragment);

        // Clears the background of the content view and of each ancestor reached through
        // getParent.
        View v = contentV;
        while (v != null) {
            v.setBackgroundResource(0);
            v = (View) v.getParent();
        }

        // The navigation fragment is added without a back-stack entry, unlike fragmentReplacer, so
        // back presses never remove it.
        navigationViewMenu = new NavFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.replace(R.id.nav_fragment, navigationViewMenu);
        trans.commit();

        // The handler must exist before the speech InitTask below and before startTranslationInit,
        // because both keep this reference.
        mHandler = new MessageHandler(this);
        // Created here, before requirePermissions reads or sets it below.
        isPermissionOK = new AtomicBoolean(false);
        UsrInfo.Ins()
                .setManuallyLogin(true);

        VodTaskManager.getInstance()
                .init(this, "https://vod-api.example/api/config", comIdStr, keyStr, tKeyStr, confStr,
                        "", "", "com.dream.hqyc.fileprovider", "vod",
                        true, 16166161);
        mOnActListener = new LoginCallback(this);

        // These image-module statics point at the task manager and the application context;
        // releaseOnDestroy nulls them again.
        MGlideModule.actCls = VodTaskManager.getInstance();
        MGlideModule.appContext = getApplicationContext();
        ActCls act = MGlideModule.actCls;
        if (act != null) {
            act.addActListener(new MGlideModule.MGlideListener(null));
        }

        // 预热语音识别服务
        SpeechManager speechManager = SpeechManager.getInstance();
        Context applicationContext = getApplicationContext();
        // An earlier index load is cancelled before a new one is submitted. A TTS engine is built
        // only if none exists, and the load is queued only when the manager has an executor; it
        // receives mHandler for its results.
        Future initFuture = speechManager.initFuture;
        if (initFuture != null) {
            initFuture.cancel(true);
            speechManager.initFuture = null;
        }
        if (speechManager.tts == null) {
            speechManager.tts = new TextToSpeech(applicationContext,
                    new TtsInitListener(speechManager));
        }
        ExecutorService executor = speechManager.executor;
        if (executor != null) {
            speechManager.initFuture = executor.submit(new SpeechManager.LoadIndexTask(
                    speechManager, applicationContext, mHandler, comIdStr));
        }

        // The service can leave a keyword in AIOpenService.pendingSearchKeyword, which the
        // SPEECH_LIB_INIT_DATAS_OVER branch picks up.
        startService(new Intent(this, AIOpenService.class));

        // If all permissions are already held, this goes straight on to startTranslationInit.
        requirePermissions();

        // The home page goes through fragmentReplacer, so it is registered with FragmentObserver
        // and put on the back stack.
        fragmentReplacer(R.id.main_fragment_container,
                mainKindFragment = new MainFragment());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: close an open movie detail on the home page; else leave the
        // voice page and show the current page again; else ask before exiting. Back is always
        // consumed here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mainKindFragment != null &&
                        currentSelectedFragment.equals(Constants.HOME) &&
                        mainKindFragment.movieFragmentContainer.
                                getVisibility() == View.VISIBLE) {
                    mainKindFragment.hideDetail();
                    return true;
                }
                if (voiceShowPage != null) {
                    voiceShowPage = null;
                    switchFragment(currentSelectedFragment);
                    return true;
                }
                showExitDialog();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) return;
        // Unlike onCreate, a new intent's extras are sent at once as a speech result and then
        // cleared.
        othAppBundle = intent.getExtras();
        if (othAppBundle != null) {
            Utils.sendMsg(mHandler, othAppBundle, MSG.SPEECH_LIB_RESULT);
            othAppBundle = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Asks again only while the system still shows its dialog; a permanent denial ends here.
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                requirePermissions();
                return;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The flag is set only when all three permissions are in the granted list; a partial grant
        // of 2 of 3 gives 2 != 3 and leaves it unchanged.
        if (perms != null && perms.size() == MainActivity.perms.length) {
            isPermissionOK.set(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array (the request was interrupted) is treated as granted and
        // starts translation init. EasyPermissions then routes the result to the callbacks above
        // and to the @AfterPermissionGranted method.
        if (permissions.length <= 0) {
            isPermissionOK.set(true);
            startTranslationInit();
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Each resume hides the navigation menu and gives focus back to the content.
        navMenuToggle(false);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the base class's restart state under a string-resource key.
        savedInstanceState.putBoolean(getString(R.string.act_restart),
                isActRestarted());
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The paused flag and request resumption are changed under the class lock; this happens
        // even when the activity is not the task root.
        synchronized (MGlideModule.class) {
            MGlideModule.paused = false;
            MGlideModule.resumeRequests();
        }
        if (!actIsTaskRoot) return;

        VodTaskManager.getInstance()
                .addActListener(mOnActListener);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    public void onStateChanged(Boolean state, String stateName) {
        // When state is false, focus returns to the current page: home gets handleBack, filter is
        // refreshed, and the account and settings pages focus their first card. The search page
        // gets nothing.
        if (!state) {
            nav_fragment.clearFocus();
            if (currentSelectedFragment.equals(Constants.HOME)) {
                mainKindFragment.handleBack();
            } else if (currentSelectedFragment.equals(Constants.SEARCH)) {

            } else if (currentSelectedFragment.equals(Constants.FILTER)) {
                filterFragment.refresh();
            } else if (currentSelectedFragment.equals(Constants.ACCOUNT)) {
                if (favHistoryFragment.favCard != null)
                    favHistoryFragment.favCard.requestFocus();
            } else if (currentSelectedFragment.equals(Constants.SETTINGS)) {
                if (navSettingsFragment.optionCards != null)
                    navSettingsFragment.optionCards[0].requestFocus();
            }
        }
    }

    @AfterPermissionGranted(10086)
    private void requirePermissions() {
        // The flag mirrors the current grant state, so startTranslationInit runs only once all
        // permissions are held.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            isPermissionOK.set(false);
            // With @AfterPermissionGranted(10086), EasyPermissions calls this method again once
            // the whole request is granted, and it then takes the else branch.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 10086, perms).build());
        } else {
            isPermissionOK.set(true);
            startTranslationInit();
        }
    }

    /**
     * Any running translation init is cancelled before a new one is submitted, so repeated calls
     * leave a single task. The task and its future are both stored on the task manager, and the
     * task receives mHandler for its messages.
     */
    public final void startTranslationInit() {
        if (isPermissionOK != null && isPermissionOK.get()) {
            VodTaskManager taskManager = VodTaskManager.getInstance();
            taskManager.cancelTranslationInit();
            taskManager.translationInitFuture = taskManager.submitTask(
                    taskManager.translationInitTask = new VodTaskManager.TranslationInitTask(this, mHandler));
        }
    }

    /**
     * Implemented in the native library loaded by the static block, and called from onCreate
     * before the views are looked up.
     */
    private native void init();

    /**
     * Returns at once if both name and package are empty. With only a name, it searches
     * app_pck_arr for a dash-separated entry whose first field equals the name. The second field
     * becomes the package and the third the spoken name, so "a-com.x-B" with name "a" gives
     * package com.x and name B. Each entry needs at least three fields. A name with no match
     * leaves the package empty, and nothing happens.
     */
    public final void jumpToApp(String jumpAppName, String jumpAppPck, Bundle intent) {
        if (TextUtils.isEmpty(jumpAppName)
                && TextUtils.isEmpty(jumpAppPck)) {
            return;
        }
        if (!TextUtils.isEmpty(jumpAppName)
                && TextUtils.isEmpty(jumpAppPck)) {
            String[] apps = AppMain.res().getStringArray(R.array.app_pck_arr);
            for (String app : apps) {
                String[] tmp = app.split("-");
                if (tmp[0].equals(jumpAppName)) {
                    jumpAppPck = tmp[1];
                    jumpAppName = tmp[2];
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(jumpAppPck)) {
            // A jump to this app's own package only speaks a message and launches nothing.
            if (jumpAppPck.equals(getPackageName())) {
                SpeechManager.getInstance()
                        .speak(getString(R.string.speech_using_app_fmt, jumpAppName));
                return;
            }

            if (!TextUtils.isEmpty(jumpAppName))
                SpeechManager.getInstance()
                        .speak(getString(R.string.speech_jump_chal_fmt, jumpAppName));
            // This flag decides whether stopping finishes the activity and whether releaseOnDestroy
            // keeps the result database.
            jumpToOth = Utils.startAppWidthDatas(this, intent, jumpAppPck);
            // A successful launch with no name speaks the generic confirmation; a failed launch
            // speaks the no-app message only when a name is known.
            if (jumpToOth) {
                if (TextUtils.isEmpty(jumpAppName))
                    SpeechManager.getInstance()
                            .speak(getString(R.string.speech_jump_chal_ok));
            } else if (!TextUtils.isEmpty(jumpAppName)) {
                SpeechManager.getInstance().speak(getString(R.string.speech_no_app, jumpAppName));
            }
        }
    }

    public void showExitDialog() {
        // Any dialog still open is dismissed first, so only one exit dialog exists at a time.
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        exitDialog = new ExitConfirmDialog(this);
        exitDialog.setOnResultListener(new MainNavClickListener(this, 0));
        exitDialog.show();
        // The size is set after show so the dialog window covers the whole screen.
        exitDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Existing page instances are reused: home is reset with handleBack, filter is refreshed, and
     * the account and settings pages focus their first card. Each is then swapped in through
     * fragmentReplacer. SEARCH starts SearchActivity and returns without storing the tag. An
     * unknown tag changes no content but is still stored.
     */
    public final void switchFragment(String tag) {
        if (tag.equals(Constants.HOME)) {
            if (mainKindFragment != null) {
                mainKindFragment.handleBack();
            } else {
                mainKindFragment = new MainFragment();
            }
            fragmentReplacer(R.id.main_fragment_container, mainKindFragment);
        } else if (tag.equals(Constants.SEARCH)) {
            startActivity(new Intent(this, SearchActivity.class));
            return;
        } else if (tag.equals(Constants.FILTER)) {
            if (filterFragment != null) {
                filterFragment.refresh();
            } else {
                filterFragment = new FilterFragment();
            }
            fragmentReplacer(R.id.main_fragment_container, filterFragment);
        } else if (tag.equals(Constants.ACCOUNT)) {
            if (favHistoryFragment != null) {
                if (favHistoryFragment.favCard != null)
                    favHistoryFragment.favCard.requestFocus();
            } else {
                favHistoryFragment = new MyLibraryFragment();
            }
            fragmentReplacer(R.id.main_fragment_container, favHistoryFragment);
        } else if (tag.equals(Constants.SETTINGS)) {
            if (navSettingsFragment != null) {
                if (navSettingsFragment.optionCards != null)
                    navSettingsFragment.optionCards[0].requestFocus();
            } else {
                navSettingsFragment = new SettingsFragment();
            }
            fragmentReplacer(R.id.main_fragment_container, navSettingsFragment);
        }
        currentSelectedFragment = tag;
    }


    /**
     * Static accessors let the nested handler and callback classes read and write userDays;
     * setUserDays returns the value it stored.
     */
    public static int getUserDays(MainActivity mainActivity) {
        return mainActivity.userDays;
    }

    public static int setUserDays(MainActivity mainActivity, int days) {
        mainActivity.userDays = days;
        return days;
    }

    /**
     * Reads the MeanParser stored under a string-resource key; a missing parser or MEAN_UNKNOWN
     * only speaks the unknown-command reply. Otherwise the intent type chooses between a system
     * broadcast, an app jump, forwarding to the last registered fragment, the voice page, a
     * no-channel reply or a text search.
     */
    public static void handleSpeechResult(final MainActivity activity,
                                          final Bundle data) {
        if (data != null) {
            MeanParser mp = data.getParcelable(activity
                    .getString(R.string.speech_mean_parser));
            MeanType meanType = (mp == null) ? null : mp.meanType;
            if (meanType == null || meanType.equals(MeanType.MEAN_UNKNOWN)) {
                SpeechManager.getInstance()
                        .speak(activity.getString(R.string.speech_unknow));
                return;
            }
            switch (meanType) {
                case MEAN_SYS_CTRL:
                    String pk = mp.appAction;
                    // The broadcast uses the parser's appAction as its action and is limited to
                    // jumpAppPck; the third-app action also carries the target package as an
                    // extra.
                    Intent app = new Intent(pk);
                    app.setPackage(mp.jumpAppPck);
                    if ("ex.action.boot.third_app".equals(pk)) {
                        app.putExtra("ex.action.extra_data.pck", mp.thirdAppPck);
                    }
                    activity.sendBroadcast(app);
                    break;

                case MEAN_JUMP_OTH_APP:
                    int mt = mp.mainAppType;
                    // Jumps only when mainAppType is 0 or has flag 4 set; any other value is
                    // silently ignored.
                    if (mt == 0 || FlagUtils.hasFlag(mt, 4)) {
                        activity.jumpToApp(mp.jumpAppName,
                                mp.jumpAppPck, data);
                    }
                    break;

                case MEAN_PLAY_CTRL:
                case MEAN_NUM_SWITCH:
                    BaseFragment curPageFragment = FragmentObserver.Ins()
                            .getLastFragment();
                    if (curPageFragment != null) curPageFragment.handleVoiceDatas(mp);
                    break;

                case MEAN_OPEN:
                    // The first MEAN_OPEN creates and shows a VoiceShowPage; later ones go to that
                    // same page until back in onKeyDown clears the field.
                    if (activity.voiceShowPage == null) {
                        TitleData title = data.getParcelable(activity
                                .getString(R.string.speech_oth_app_submit_titledata));
                        activity.fragmentReplacer(R.id.main_fragment_container,
                                activity.voiceShowPage = new VoiceShowPage(mp, title));
                    } else {
                        activity.voiceShowPage.handleVoiceDatas(mp);
                    }
                    break;

                case MEAN_NOTHING:
                    SpeechManager.getInstance()
                            .speak(activity.getString(R.string.speech_no_chal));
                    break;

                case MEAN_OTH_APP_SEARCH_MEDIA:
                    String spokenText = mp.srcText;
                    if (TextUtils.isEmpty(spokenText)) break;
                    // Wraps the spoken text as a single recognizer result and feeds it through
                    // onActivityResult with code 65534, so it follows the same search path as live
                    // voice input.
                    ArrayList<String> res = new ArrayList<>();
                    res.add(spokenText);
                    SpeechManager.getInstance().speak(
                            activity.getString(R.string.speech_searching));
                    Intent its = new Intent();
                    its.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, res);
                    activity.onActivityResult(65534, 0, its);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public final void onDialogTip(String dialogTip) {
        AppMain.showToast(dialogTip);
    }

    /**
     * Returns the static handler, which is null once releaseOnDestroy has run.
     */
    public Handler getParentHandler() {
        return mHandler;
    }

    @Override
    public final void onTimeChanged() {
        FragmentObserver.Ins().getLastFragment();
    }

    /**
     * Static accessors the MessageHandler and LoginCallback use to reach private fields of the
     * activity.
     */
    public static Bundle getOthAppBundle(MainActivity mainActivity) {
        return mainActivity.othAppBundle;
    }

    public static void clearOthAppBundle(MainActivity mainActivity) {
        mainActivity.othAppBundle = null;
    }

    public static MainFragment getMainKindFragment(MainActivity mainActivity) {
        return mainActivity.mainKindFragment;
    }

    public static LoginCallback getOnActListener(MainActivity mainActivity) {
        return mainActivity.mOnActListener;
    }

    /**
     * Static nested class, so it holds the activity only through its explicit activity field,
     * which releaseOnDestroy clears. Built with the no-argument constructor in onCreate, it uses
     * the main thread's looper, so every branch runs on the UI thread.
     */
    public static final class MessageHandler extends Handler {

        public static final int NO_WHAT = 0;
        public MainActivity activity;

        public MessageHandler(final MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void handleMessage(final Message msg) {
            if (activity == null) return;

            Bundle bd;
            MeanParser mp;
            switch (msg.what) {
                case MSG.LOGIN_RESULT:
                    // The config is rescanned on every login result. On success, the pay dialog is
                    // hidden and a public-IP task is queued. If the translator is also ready and
                    // the token is valid, the kind scan starts, but only while the home adapter
                    // holds no items. On failure, the activity dialog is shown.
                    activity.scanConfig(VodTaskManager
                            .getInstance());
                    if (UsrInfo.Ins().isLoginOK()) {
                        activity.hidePayAllDialog();
                        ActCls taskCls = VodTaskManager.getInstance();
                        taskCls.submitTask(new VodTaskManager.PublicIpTask(mHandler));

                        if (UsrInfo.Ins().isLoginOK()
                                && GoogleTranslationer.Ins().isInited()
                                && !UsrInfo.Ins().tokenExpired()) {//网络上的翻译数据库初始化完成后自动执行更新库操作
                            MainFragment mf = getMainKindFragment(activity);
                            KindAdapter kindAdapter = mf.kindAdapter;
                            if (kindAdapter != null && kindAdapter.count <= 0) {
                                VodTaskManager.getInstance()
                                        .startScanKinds(mf.getContext(),
                                                mf.mainHandler);
                            }
                        }
                    } else {
                        activity.showActDialog();
                    }
                    break;

                case MSG.CLOSE_CHINA:
                    // obj carries a country code string. A null value throws inside the try and is
                    // caught, so no dialog appears.
                    String countryStr = (String) msg.obj;
                    if (UsrInfo.Ins().isLoginOK()) {
                        try {
                            if (countryStr.equals("CN") &&
                                    getUserDays(activity) >= 1080) {
                                // The dialog cannot be cancelled, and its only button uses the
                                // exit listener.
                                new AlertDialog.Builder(activity)
                                        .setTitle(R.string.tips)
                                        .setMessage(R.string.close_china)
                                        .setPositiveButton("确定", ExitOrDismissClickListener.EXIT_LISTENER)
                                        .setCancelable(false)
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case MSG.SPEECH_LIB_JUMP_OTH_APP:
                    bd = msg.getData();
                    if (bd != null) {
                        mp = bd.getParcelable(activity
                                .getString(R.string.speech_mean_parser));
                    } else mp = null;

                    if (mp != null)
                        activity.jumpToApp(mp.jumpAppName,
                                mp.jumpAppPck, bd);
                    break;

                case MSG.SPEECH_LIB_RESULT:
                    handleSpeechResult(activity, msg.getData());
                    break;

                case MSG.SPEECH_LIB_INIT_DATAS_OVER:
                    SpeechManager.getInstance()
                            .speak(activity.getString(R.string.speech_initing_datas_over));
                    // Data is ready, so the launch extras held since onCreate are handled first.
                    // Otherwise a keyword waiting in AIOpenService is taken and searched.
                    Bundle oth = getOthAppBundle(activity);
                    if (oth != null) {
                        Utils.sendMsg(this, oth, MSG.SPEECH_LIB_RESULT);
                        clearOthAppBundle(activity);
                    } else {
                        String text = "";
                        AtomicReference<String> keyword = AIOpenService.pendingSearchKeyword;
                        if (keyword != null) {
                            // getAndSet(null) takes the keyword exactly once, so a later init-done
                            // message cannot search it a second time.
                            text = keyword.getAndSet(null);
                        }

                        if (!TextUtils.isEmpty(text)) {
                            ArrayList<String> results = new ArrayList<>();
                            results.add(text);

                            SpeechManager.getInstance()
                                    .handleResults(activity, this, results);
                        }
                    }
                    break;

                case MSG.SPEECH_LIB_SPEAK:
                    String speakVoice = "";
                    bd = msg.getData();
                    if (bd != null) {
                        // The text to speak is read under a string-resource key; a missing bundle
                        // or empty text speaks nothing.
                        speakVoice = bd.getString(AppMain.res()
                                .getString(R.string.speech_final_speak));
                    }
                    if (!TextUtils.isEmpty(speakVoice)) {
                        SpeechManager.getInstance().speak(speakVoice);
                    }
                    break;

                // Init/refresh: sent when the translations are ready and when a heartbeat refreshed
                // the token. When logged in it acts like a successful login. Otherwise init
                // restarts with manual login turned off.
                case MSG.INIT_REFRESH_DATAS:
                    if (UsrInfo.Ins().isLoginOK()) {
                        if (getOnActListener(activity) != null) {
                            getOnActListener(activity).onSuccess();
                        }
                    } else {
                        UsrInfo.Ins()
                                .setManuallyLogin(false);
                        // The running init task is stopped before a new one starts, so only one
                        // runs.
                        VodTaskManager.getInstance()
                                .stopInitTask(true);
                        VodTaskManager.getInstance()
                                .startInitTask(true, false);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Registered with VodTaskManager in onStart; every outcome is turned into a message on the
     * static mHandler, so the UI work happens in MessageHandler.
     */
    public static final class LoginCallback extends SolveVioActPage.SolveVioActListener {

        public MainActivity activity;

        public LoginCallback(final MainActivity act) {
            super(act);
            activity = act;
        }

        @Override
        public final void onFailed() {
            super.onFailed();
            if (activity == null) return;

            FragmentManager manager = activity.getSupportFragmentManager();
            // popBackStack is asynchronous, so the count is tracked locally instead of being read
            // again. With 3 entries, the loop pops twice and leaves one.
            int count = manager.getBackStackEntryCount();
            while (count > 1) {
                FragmentManager fm = activity.getSupportFragmentManager();
                fm.popBackStack();
                count--;
            }

            Utils.sendMsg(mHandler, MSG.LOGIN_RESULT);
        }

        @Override
        public final void onSuccess() {
            super.onSuccess();
            if (activity == null) return;

            // expire is cast to int and stored as userDays; any exception while reading it is
            // discarded, and the previous value stays.
            Utils.sendMsg(mHandler, MSG.LOGIN_RESULT);
            try {
                MainActivity.setUserDays(activity, (int) UsrInfo.Ins().getExpire());
            } catch (Exception ex) {
            }

            if (!SpeechManager.getInstance().isReady()) {
                SpeechManager speechManager = SpeechManager.getInstance();
                if (speechManager.executor != null) {
                    Future dataFuture = speechManager.dataFuture;
                    // A new InitDataTask is queued only when no earlier data task is still running
                    // and the manager is still not ready; pending work is cancelled first. The
                    // "initializing" reply is spoken whenever the manager is not ready.
                    if ((dataFuture == null || dataFuture.isDone()) && !speechManager.isReady()) {
                        speechManager.cancelPending();
                        speechManager.dataFuture = speechManager.executor.submit(
                                new SpeechManager.InitDataTask(speechManager, activity, mHandler));
                    }
                }
                SpeechManager.getInstance()
                        .speak(activity.getString(R.string.speech_initing_datas));
            }
        }

        @Override
        public final void onToken() {
            // A token event is posted as INIT_REFRESH_DATAS, whose branch either repeats the
            // success path or restarts init.
            if (activity == null) return;
            Utils.sendMsg(mHandler, MSG.INIT_REFRESH_DATAS);
        }
    }
}
