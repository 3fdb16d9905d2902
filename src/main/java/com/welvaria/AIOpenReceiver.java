package com.welvaria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the voice assistant's broadcasts and hands them to AIOpenService, as if sent to it.
 */
public class AIOpenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClass(context, AIOpenService.class));
    }
}
