/*
 * Turns a movie detail reply into a VODMovieDetail, stores it with its episode URLs through DBMgr
 * and keeps it in detail for the caller. Title, area and language pass through the translator. The
 * other fields are stored as given, with "" for a missing one.
 */
package vod.parser;

import android.content.Context;

import com.data.db.cls.DBMgr;
import com.datas.VODMovie;
import com.datas.VODMovieDetail;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.googletranslationer.db.GoogleTranslationer;
import com.rendara.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a detail reply ({"data":{title,year,duration,content,img,area,language,director,actor,
 * urls:[{url,subtitle}]}}) into detail, in the app's language, and stores it with its episode URLs.
 */
public final class MovieDetailParser {
    /**
     * Holds null after a parse that found no data, so a caller never sees the previous movie's
     * detail after a failed parse.
     */
    public VODMovieDetail detail;

    public void parseDetail(Context context, VODMovie movie, String json) {
        detail = null;
        JsonObject data = JsonHelper.getAsObject(JsonHelper.getAsObject(json), "data");
        if (data == null) {
            return;
        }
        GoogleTranslationer gt = GoogleTranslationer.Ins();
        VODMovieDetail d = new VODMovieDetail();
        d.setMid(movie.getMid());
        d.setTitle(gt.translate(context, JsonHelper.getAsString(data, "title", "")));
        d.setYear(JsonHelper.getAsString(data, "year", ""));
        d.setDuration(JsonHelper.getAsString(data, "duration", ""));
        d.setContent(JsonHelper.getAsString(data, "content", ""));
        d.setImgUrl(JsonHelper.getAsString(data, "img", ""));
        d.setArea(gt.translate(context, JsonHelper.getAsString(data, "area", "")));
        d.setLanguage(gt.translate(context, JsonHelper.getAsString(data, "language", "")));
        d.setDirector(JsonHelper.getAsString(data, "director", ""));
        d.setActor(JsonHelper.getAsString(data, "actor", ""));
        JsonArray array = JsonHelper.getAsArray(data, "urls");
        List<String> urls = new ArrayList<>();
        // URLs and subtitles are filled side by side, so the subtitle for episode i is at index i
        // of getSubtitles.
        for (int i = 0; array != null && i < array.size(); i++) {
            JsonObject url = array.get(i).getAsJsonObject();
            urls.add(JsonHelper.getAsString(url, "url"));
            d.getSubtitles().add(JsonHelper.getAsString(url, "subtitle"));
        }
        DBMgr.Ins().insertVodMovieDetail(d, urls);
        // This is set only after the insert, so detail stays null if storing throws.
        detail = d;
    }
}
