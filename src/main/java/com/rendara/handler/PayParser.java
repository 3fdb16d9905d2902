/*
 * Reads a recharge reply and applies it to the shared UsrInfo: the message is kept whatever the
 * code, and only a zero or absent code lets the client's recharge days and expiry through. Any
 * parse or format error is logged, leaving the fields as far as they were set.
 */
package com.rendara.handler;

import app.text.TextHelper;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;

public class PayParser {
    private static final String TAG = "PayParser";
    private String msgStr;
    private String rechargeDays;

    public void parse(String data) {
        if (TextUtils.isEmpty(data)) return;
        try {
            JsonElement server = JsonParser.parseString(data);
            JsonObject jObj = server == null ? null : server.getAsJsonObject();
            if (jObj == null) return;
            JsonElement jsonCode = jObj.get("code");
            JsonElement jsonMsg = jObj.get("msg");
            msgStr = jsonMsg == null ? "" : jsonMsg.getAsString();
            // A code other than 0 refuses the card, so nothing of the reply is applied.
            if (jsonCode != null && jsonCode.getAsInt() != 0) return;
            JsonElement jsonData = jObj.get("data");
            JsonObject jData = jsonData == null ? null : jsonData.getAsJsonObject();
            JsonElement jClient = jData == null ? null : jData.get("client");
            if (jClient == null) return;
            JsonObject jDatas = jClient.getAsJsonObject();
            JsonElement jsonRechargesDays = jDatas.get("recharge_days");
            // A missing "recharge_days" counts as "0".
            rechargeDays = jsonRechargesDays == null ? "0" : jsonRechargesDays.getAsString();
            JsonElement jsonTimeStamp = jDatas.get("expire_time");
            UsrInfo usr = UsrInfo.Ins();
            // A missing "expire_time" throws here and is caught, so rechargeDays is set but
            // UsrInfo is unchanged.
            usr.setExpireTimeStamp(Long.parseLong(jsonTimeStamp.getAsString()));
            // The recharge days are added to the stored expiry, so "30" with 10 gives 40; a sum of
            // 0 or less is not stored.
            long seconds = Long.parseLong(rechargeDays) + usr.getExpire();
            if (seconds > 0) usr.setExpire(seconds);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, TextHelper.newBuilderString("parse err:").append(e.getMessage()).toString());
        }
    }

    public void release() {
        msgStr = null;
        rechargeDays = null;
    }

    public String getMsg() {
        return msgStr;
    }

    public String getRechargeDays() {
        return rechargeDays;
    }
}
