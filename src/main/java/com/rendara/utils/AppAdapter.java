package com.rendara.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import utils.AppMain;

/**
 * The app's settings store (SharedPreferences "app_adapter").
 */
public final class AppAdapter {
    private static AppAdapter ins;

    public static synchronized AppAdapter Ins() {
        if (ins == null) {
            ins = new AppAdapter();
        }
        return ins;
    }

    private SharedPreferences prefs() {
        return AppMain.ctx().getSharedPreferences("app_adapter", Context.MODE_PRIVATE);
    }

    public String getStr(String key) {
        return prefs().getString(key, null);
    }

    public void saveStr(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** -1 when unset. */
    public int getInt(String key) {
        return prefs().getInt(key, -1);
    }

    public void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public List<String> getSysImgUrls(Context ctx) {
        return new Gson().fromJson(getStr("sys_img_urls"), new TypeToken<List<String>>() {
        }.getType());
    }

    public void cacheSysImgUrls(Context ctx, List<String> urls) {
        saveStr("sys_img_urls", new Gson().toJson(urls));
    }
}
