package vod.parser;

import android.content.Context;

import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.dream.hqyc.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.googletranslationer.db.GoogleTranslationer;
import com.rendara.utils.JsonHelper;

/**
 * Stores the categories of a category reply ({"data":{"list":[{id,pid,name,hot_num}]}}) as
 * kinds, names in the app's language; a top-level category with hot_num gets a first child, the
 * hot list (kid 2147483646) of that many movies.
 */
public final class KindListParser {

    public void parseKinds(Context context, String json) {
        JsonArray list = JsonHelper.getAsArray(JsonHelper.getAsObject(JsonHelper.getAsObject(json), "data"), "list");
        DBMgr db = DBMgr.Ins();
        for (int i = 0; list != null && i < list.size(); i++) {
            JsonObject c = list.get(i).getAsJsonObject();
            int id = JsonHelper.getAsInt(c, "id");
            int pid = JsonHelper.getAsInt(c, "pid");
            VODKind kind = new VODKind(pid, id);
            kind.setName(GoogleTranslationer.Ins().translate(context, JsonHelper.getAsString(c, "name")));
            db.insertVodKind(kind);
            int hotNum = JsonHelper.getAsInt(c, "hot_num");
            if (pid == 0 && hotNum > 0) {
                VODKind hot = new VODKind(id, 2147483646);
                hot.setName(context.getString(R.string.hot_kind));
                hot.setHotNum(hotNum);
                db.insertVodKind(hot);
            }
        }
    }
}
