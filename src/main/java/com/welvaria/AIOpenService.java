/*
 * Background service that accepts a speech video action both as a broadcast, through an
 * AIOpenReceiver registered for the service's lifetime, and as a start intent. For a start intent
 * whose common extra is search, the keyword goes to SpeechManager as a one-item result list when
 * speech is ready. Otherwise it waits in the static pendingSearchKeyword slot.
 */
package com.welvaria;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.IBinder;
import android.text.TextUtils;

import app.search.SpeechManager;

import com.zalvetor.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class AIOpenService extends Service {
    /**
     * Holds only the latest keyword that arrived before speech was ready; a later one overwrites
     * it, and a missing keyword extra stores null.
     */
    public static AtomicReference<String> pendingSearchKeyword = new AtomicReference<>();
    public AIOpenReceiver videoReceiver = null;

    /**
     * Returning null means the service cannot be bound, so it works only through start intents and
     * the broadcast.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        AIOpenReceiver receiver = new AIOpenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.peasun.aispeech.action.video");
        // RECEIVER_EXPORTED lets other apps deliver this broadcast to the receiver.
        registerReceiver(receiver, intentFilter, RECEIVER_EXPORTED);
        this.videoReceiver = receiver;
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.videoReceiver);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            BaseBundle extras = intent.getExtras();
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.peasun.aispeech.action.video") && extras != null) {
                    String command = extras.getString("common");
                    if (!TextUtils.isEmpty(command)) {
                        if ("search".equals(command)) {
                            String keyword = extras.getString("keyword");
                            if (SpeechManager.getInstance().isReady()) {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(keyword);
                                SpeechManager.getInstance().handleResults(this, MainActivity.mHandler, arrayList);
                            } else {
                                // kept until speech is ready
                                pendingSearchKeyword.set(keyword);
                            }
                        } else if ("control".equals(command)) {
                            extras.getString("action");
                            extras.getString("PlayIndex");
                        }
                    }
                }
            }
        }
        // Returns Service's default restart mode, whatever the intent held.
        return super.onStartCommand(intent, flags, startId);
    }
}
