package com.googletranslationer.db;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.googletranslationer.db.datas.TranslationEntry;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import java.util.HashMap;
import java.util.Map;

import utils.EXUtils;

/**
 * Translates the catalog's texts through the translation service, keeping every translation
 * made in TranslationDBMgr so that each text is asked for once.
 */
public final class GoogleTranslationer {
    private static final String SERVICE_URL = "https://translate.example/translate";
    private static GoogleTranslationer ins;
    private volatile boolean inited;

    public static synchronized GoogleTranslationer Ins() {
        if (ins == null) {
            ins = new GoogleTranslationer();
        }
        return ins;
    }

    /** Opens the store of translations made before. */
    public void init(Context context, boolean useStore, boolean refresh) {
        TranslationDBMgr.Ins();
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public void release() {
        inited = false;
    }

    /**
     * Translates the texts of text, separated by wrap, from src ("" = detect) into dst; the map
     * holds each text the service could translate, and the store keeps them. null on failure.
     */
    public Map<String, String> translation(String text, String src, String dst, String wrap) {
        JsonObject body = new JsonObject();
        body.addProperty("q", text.replace(wrap, "\n"));
        body.addProperty("sl", src);
        body.addProperty("tl", dst);
        JsonObject found = JsonHelper.getAsObject(JsonHelper.getAsObject(
                OKHttpUtils.getIns().getJsonUrlStr(SERVICE_URL, body.toString())), "translations");
        if (found == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : found.entrySet()) {
            map.put(entry.getKey(), entry.getValue().getAsString());
            TranslationDBMgr.Ins().insert(entry.getKey(), dst, entry.getValue().getAsString());
        }
        return map;
    }

    /** One text in the app's language: from the store, else from the service, else unchanged. */
    public String translate(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String dst = EXUtils.getDstLang(context);
        TranslationEntry entry = TranslationDBMgr.Ins().getTranslationEntryQuery(text, dst).unique();
        if (entry != null) {
            return text.equals(entry.getSrcText()) ? entry.getTranslationText() : text;
        }
        Map<String, String> map = translation(text, "", dst, "\n");
        return map != null && map.containsKey(text) ? map.get(text) : text;
    }
}
