package com.rendara.utils;

import android.util.Log;

/**
 * The app's log, on android.util.Log.
 */
public final class MLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
