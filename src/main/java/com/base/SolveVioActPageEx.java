/*
 * Extends SolveVioActPage with a broadcast receiver for time and connectivity changes, remote-key
 * handling that can start speech recognition or launch an app, and fragment replacement in the
 * main container. The receiver is created in onCreate, registered in onStart, unregistered through
 * unregisterReceivers and detached in releaseOnDestroy. Time broadcasts call the overridable
 * onTimeChanged hook. Key presses go through handleMediaKey first, and only the ones it does not
 * handle are checked by scan code.
 */
package com.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.search.SpeechManager;

import com.dream.hqyc.R;
import com.dream.solvevio.acts.SolveVioActPage;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;

import meltanex.VodTaskManager;

import java.util.Objects;

import base.BaseFragment;
import utils.FragmentObserver;

/**
 * Adds search-key handling, time and network broadcasts, and fragment switching to
 * SolveVioActPage.
 */
public class SolveVioActPageEx extends SolveVioActPage {
    private static final String TAG = "SolveVioActPageEx";
    public boolean actRestarted;
    private NetworkTimeReceiver mReceiver;
    public boolean openSpeech;

    /**
     * Static nested class with an explicit owner field, so releaseOnDestroy can cut the link back to
     * the activity.
     */
    public static final class NetworkTimeReceiver extends BroadcastReceiver {
        public SolveVioActPageEx owner;

        public NetworkTimeReceiver(SolveVioActPageEx solveVioActPageEx) {
            this.owner = solveVioActPageEx;
        }

        public final void onReceive(Context context, Intent intent) {
            SolveVioActPageEx solveVioActPageEx = this.owner;
            // Owner is null after releaseOnDestroy, so broadcasts that arrive later are ignored.
            if (solveVioActPageEx != null) {
                String action = intent.getAction();
                MLog.d(SolveVioActPageEx.TAG, "action = " + action);
                // Any of the three time actions, including the per-minute tick, calls
                // onTimeChanged; LOCALE_CHANGED is in the filter but matches no branch, so it is
                // only logged.
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    Utils.isNetAvailable(context);
                    Objects.requireNonNull(solveVioActPageEx);
                } else if (action.equals("android.intent.action.TIME_TICK") || action.equals("android.intent.action.TIMEZONE_CHANGED") || action.equals("android.intent.action.TIME_SET")) {
                    solveVioActPageEx.onTimeChanged();
                }
            }
        }
    }

    @Override
    public void unregisterReceivers() {
        unregisterReceiver(this.mReceiver);
    }

    /**
     * Registers the fragment with FragmentObserver, then replaces whatever is in
     * main_fragment_container; the back-stack entry lets Back undo the replace.
     */
    public void changeFragment(BaseFragment baseFragment) {
        FragmentObserver.Ins().regFragment(baseFragment);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.main_fragment_container, baseFragment);
        transaction.commit();
    }

    /**
     * Same as changeFragment, but the tag lets the fragment be found later with findFragmentByTag.
     */
    public void changeFragmentTag(BaseFragment baseFragment, String str) {
        FragmentObserver.Ins().regFragment(baseFragment);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.main_fragment_container, baseFragment, str);
        transaction.commit();
    }

    public void createActer() {
        this.actCls = VodTaskManager.getInstance();
    }

    public boolean isActRestarted() {
        return this.actRestarted;
    }

    public boolean isOpenSpeech() {
        return this.openSpeech;
    }

    public void onTimeChanged() {
    }

    /**
     * The search key and key code 217 are handled by handleMediaKey; the scan-code checks run only
     * when it returns false. super.onKeyDown runs in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!handleMediaKey(keyCode)) {
            int scanCode = event.getScanCode();
            if (64 == scanCode) {
                Utils.startApp(this, "com.google.android.youtube.tv");
            } else if (217 == scanCode) {
                // Scan code 217 is rerouted as a search key, so it starts speech the same way.
                handleMediaKey(KeyEvent.KEYCODE_SEARCH);
            } else if (582 == scanCode) {
                // A failure to start the web search activity is swallowed, so the key press then
                // has no effect.
                try {
                    Intent intent = new Intent("android.speech.action.WEB_SEARCH");
                    intent.putExtra("calling_package", getPackageName());
                    startActivityForResult(intent, 110);
                } catch (Exception e) {
                    // voice search could not be started
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * mReceiver must already exist, so onCreate has to run first; each start also clears the
     * parent's execStoped flag.
     */
    public void onStart() {
        super.onStart();
        this.execStoped = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        registerReceiver(this.mReceiver, intentFilter);
    }

    /**
     * Re-applies hidden navigation and status bars on every resume; IMMERSIVE_STICKY lets a swipe
     * show the bars briefly before they hide again.
     */
    public void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Cutting owner after the parent's release makes later broadcasts a no-op and drops the
     * receiver's reference to this activity.
     */
    @Override
    public void releaseOnDestroy() {
        super.releaseOnDestroy();
        NetworkTimeReceiver networkTimeReceiver = this.mReceiver;
        if (networkTimeReceiver != null) {
            networkTimeReceiver.owner = null;
            this.mReceiver = null;
        }
    }

    public void setActRestarted(boolean actRestarted) {
        this.actRestarted = actRestarted;
    }

    public void setOpenSpeech(boolean openSpeech) {
        this.openSpeech = openSpeech;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mReceiver = new NetworkTimeReceiver(this);
        this.actRestarted = false;
    }

    /**
     * Returns true for the search key and key code 217 even when speech is unavailable, so the key
     * counts as consumed. If speech is off or not ready, it announces an error string; otherwise
     * it stops any current speech output and starts recognition.
     */
    public final boolean handleMediaKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_SEARCH && keyCode != 217) {
            return false;
        }
        if (!this.openSpeech || !SpeechManager.getInstance().isReady()) {
            SpeechManager.getInstance().speak(getString(R.string.speech_not_work_no_init_over));
        } else {
            TextToSpeech tts = SpeechManager.getInstance().tts;
            if (tts != null) {
                tts.stop();
            }
            // An empty stored language falls back to the first voice_set_val_arr entry, which is
            // also saved, and a value equal to the last entry becomes null. With entries a, b, c:
            // empty gives a, b stays b, and c gives null.
            String string = getString(R.string.voice_extra_language);
            String str = AppAdapter.Ins().getStr(string);
            String[] stringArray = getResources().getStringArray(R.array.voice_set_val_arr);
            if (TextUtils.isEmpty(str)) {
                str = stringArray[0];
                AppAdapter.Ins().saveStr(string, str);
            } else if (stringArray[stringArray.length - 1].equals(str)) {
                str = null;
            }
            SpeechManager.getInstance().startRecognition(this, str);
        }
        return true;
    }
}
