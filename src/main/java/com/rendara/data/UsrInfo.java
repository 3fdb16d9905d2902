package com.rendara.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rendara.utils.NetType;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's session: the state of the last licence reply (-2 logged in), its message, the
 * account and token values (SER_ID, SER_PS, SER_TOKEN, SER_TOKEN_TIME, SER_DATA_LOGIN,
 * SER_DATA_HEART, REG_ID, REG_PS) and the expiry.
 */
public class UsrInfo {
    private static final String PREFS = "usr_info";
    private static final String[] KEYS = {"SER_ID", "SER_PS", "SER_TOKEN", "SER_TOKEN_TIME",
            "SER_DATA_LOGIN", "SER_DATA_HEART", "REG_ID", "REG_PS"};
    private static UsrInfo ins;

    private final Map<String, String> info = new HashMap<>();
    private int state = -1;
    private String msgStr;
    private long expire;
    private long expireTimeStamp;
    private String appID;
    private String contentTAG;
    private String providerStr;
    private boolean autoRegMode;
    private boolean manuallyLogin;

    public static synchronized UsrInfo Ins() {
        if (ins == null) {
            ins = new UsrInfo();
        }
        return ins;
    }

    /** Sets the app's identity, given once at init. */
    public void setApp(String appID, String contentTAG, String providerStr) {
        this.appID = appID;
        this.contentTAG = contentTAG;
        this.providerStr = providerStr;
    }

    public String getAppID() {
        return appID;
    }

    public String getContentTAG() {
        return contentTAG;
    }

    public String getProviderStr() {
        return providerStr;
    }

    public synchronized String getInfo(String key) {
        return info.get(key);
    }

    public synchronized void putInfo(String key, String value) {
        info.put(key, value);
    }

    public synchronized void delInfo(String key) {
        info.remove(key);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

    public String getErrTips() {
        return msgStr == null ? "" : msgStr;
    }

    public String getErrTipsHead() {
        return "Error " + state;
    }

    /** Days of service left on the account. */
    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setExpireTimeStamp(long expireTimeStamp) {
        this.expireTimeStamp = expireTimeStamp;
    }

    public void setAutoRegMode(boolean autoRegMode) {
        this.autoRegMode = autoRegMode;
    }

    public boolean isAutoRegMode() {
        return autoRegMode;
    }

    public void setManuallyLogin(boolean manuallyLogin) {
        this.manuallyLogin = manuallyLogin;
    }

    public boolean isLoginOK() {
        return state == -2;
    }

    /** The account exists but its service time is used up: it needs a recharge card. */
    public boolean isExpireErr() {
        return state == -3;
    }

    /** A device that has a MAC address can register itself. */
    public boolean isSupportAutoReg(Context ctx) {
        return !TextUtils.isEmpty(NetType.WIFI.getMac(ctx));
    }

    /** The token "a-<expiry in unix seconds>-c-d-e" is missing, malformed or past its time. */
    public boolean tokenExpired() {
        String token = getInfo("SER_TOKEN");
        String[] parts = token == null ? new String[0] : token.split("-");
        try {
            return parts.length != 5 || Long.parseLong(parts[1]) * 1000 <= System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public synchronized void writeUserInfo(Context ctx) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String key : KEYS) {
            editor.putString(key, info.get(key));
        }
        editor.apply();
    }

    public synchronized void readUserInfo(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String key : KEYS) {
            String value = prefs.getString(key, null);
            if (value != null) {
                info.put(key, value);
            }
        }
    }
}
