package com.rendara.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.rendara.data.UsrInfo;

/**
 * The account text a device hands to another through a transfer key: {"id":..,"ps":..}.
 */
public final class CYUtil {

    /** The account of this device, or null when it has none. */
    public static String inQRText(Context ctx) {
        UsrInfo usr = UsrInfo.Ins();
        String id = usr.getInfo("REG_ID");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("ps", usr.getInfo("REG_PS"));
        return json.toString();
    }

    /** Takes over an account received from another device; the next login uses it. */
    public static void outQRText(Context ctx, String text) {
        JsonObject json = JsonHelper.getAsObject(text);
        String id = JsonHelper.getAsString(json, "id");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        UsrInfo usr = UsrInfo.Ins();
        usr.putInfo("REG_ID", id);
        usr.putInfo("REG_PS", JsonHelper.getAsString(json, "ps"));
        usr.writeUserInfo(ctx);
    }
}
