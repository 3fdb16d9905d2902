/*
 * Turns a server reply string into status values and side effects for the user. parse resets the
 * per-reply state, maps the reply's code through handleParserResult to a state and a go-on flag,
 * and only on go-on reads the "data" object in a fixed order: app contact, notice, images and
 * upgrades, then client credentials and token timing, then server hosts. Notice text, image URLs
 * and contact are written to the AppAdapter store while they are parsed, while credentials stay in
 * fields until cacheDatas copies them into a UsrInfo. Callers read results through the getters
 * after parse returns; serID, serPS and serToken are not cleared by reset, so they carry over from
 * earlier replies.
 */
package com.rendara.handler;

import app.text.TextHelper;

import logging.Logger;

import strings.Joiner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.R;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoginParser {
    private static final String TAG = "LoginParser";
    /**
     * 过期token处理偏移 (两分钟)
     */
    private static final long TOKEN_OFFSETTIME = (2 * 60 * 1000);

    private Context mCtx;
    private SimpleDateFormat sdf;
    private List<UpdateApp> updateApps;

    /**
     * Reply code read from "code"; -1 after reset, and parse sets -4 for an empty reply and -7 for
     * an HTML page or text that is not a JSON object.
     */
    private int code = -1;
    /**
     * Status derived from code in handleParserResult and handed to UsrInfo by cacheDatas; -1 until
     * a reply is parsed.
     */
    private int state = -1;
    private String msgStr;
    private String noticeStr;

    private String serID;//服务端客户的ID
    private String serToken;// 服务器生成用于用户状态验证用的Token
    private String serPS;//服务端PS
    private String serData;
    private String serMethod;
    private boolean usrReg;
    private boolean imgHaveUpdate;
    private boolean noticeHaveUpdate;
    private boolean needReLogin;//是否需要重连
    /**
     * Milliseconds until the token's own time, less the two-minute offset when more than that
     * remains; 0 if the reply carries no usable token.
     */
    private long nextHeartDelay;
    private boolean loginSerErr;//是否是登录验证时的服务端消息

    /**
     * Notice display time in milliseconds (the reply's seconds times 1000); reset puts -1 so the
     * first notice handled after reset always counts as changed.
     */
    private long noticeShowTimeout;
    private long expireTimeStamp;
    /**
     * Larger of device clock and server time, in milliseconds; stored with the token by
     * cacheDatas.
     */
    private long serSysTime;
    private long duration;

    public LoginParser(Context ctx) {
        mCtx = ctx;
        // Used only to format times for the log.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        updateApps = new ArrayList<>();

        // reset also loads the last saved notice text, so the context must be usable at
        // construction.
        reset();
    }

    /**
     * 解析app对象
     */
    private void handleAppTag(JsonObject jObj, String serMethod) {
        if (jObj == null) return;
        JsonObject jApp = JsonHelper.getAsObject(jObj, "app");
        // A missing "app" object gives null here; each handler then returns early, except
        // handleUpgradeTag, which still clears updateApps first.
        handleContactTag(jApp);
        handleNoticeTag(jApp, serMethod);
        // After the images, handleUpgradeTag clears and refills updateApps and
        // handleSingleUpdateTag then checks that list for the own package, so these two calls must
        // keep this order.
        handleImgTag(jApp, serMethod);
        // 升级列表
        handleUpgradeTag(jApp);
        // 单个升级
        handleSingleUpdateTag(jApp);
    }

    private void handleClientTag(JsonObject jObj) {
        if (jObj == null) return;
        JsonObject jClient = JsonHelper.getAsObject(jObj, "client");
        if (jClient == null) return;
        String expireTimeStamp = JsonHelper.getAsString(jClient, "expire_time");
        String serId = JsonHelper.getAsString(jClient, "client_id");
        String serPs = JsonHelper.getAsString(jClient, "password");
        String serDuration = JsonHelper.getAsString(jClient, "duration");
        String serToken = JsonHelper.getAsString(jClient, "token");
        Logger.forTag(TAG).log("expireTime = %s", expireTimeStamp);
        Logger.forTag(TAG).log("duration = %s", serDuration);

        long curSysTime = JsonHelper.getAsLong(jClient, "time");
        // Empty or non-numeric expire_time and duration become 0 rather than failing the parse.
        try {
            if (!TextUtils.isEmpty(expireTimeStamp)) {
                this.expireTimeStamp = Long.parseLong(expireTimeStamp);
            } else {
                this.expireTimeStamp = 0;
            }
        } catch (Exception e) {
            this.expireTimeStamp = 0;
        }

        try {
            if (!TextUtils.isEmpty(serDuration)) {
                duration = Long.parseLong(serDuration);
            } else {
                duration = 0;
            }
        } catch (Exception e) {
            this.duration = 0;
        }

        // An empty id or password keeps the value from an earlier reply, while an empty token
        // clears serToken.
        if (!TextUtils.isEmpty(serId)) this.serID = serId;
        if (!TextUtils.isEmpty(serPs)) this.serPS = serPs;
        if (TextUtils.isEmpty(serToken)) {
            this.serToken = "";
        } else {
            this.serToken = serToken;
            // Timing is only worked out when the reply also carries a nonzero "time" and the token
            // splits on "-" into exactly five parts, whose second part is read as seconds.
            if (curSysTime == 0) return;
            String[] params = serToken.split("-");
            if (params.length != 5) return;
            Date curDate = new Date(curSysTime * 1000);
            long tmpCurTime = curDate.getTime();
            long devSysTime = System.currentTimeMillis();
            // The later of the device and server clocks counts as now, so a device clock running
            // behind cannot make the token look longer lived.
            serSysTime = Math.max(devSysTime, tmpCurTime);
            Date tokenDate = new Date(Long.parseLong(params[1]) * 1000);
            Logger.forTag(TAG).log("tokenTime %s", sdf.format(tokenDate));
            Logger.forTag(TAG).log("ser Time %s", sdf.format(curDate));
            Logger.forTag(TAG).log("dev Time %s", devSysTime);
            Logger.forTag(TAG).log("cur Time %s", serSysTime);
            // Example: a token time 1000 seconds past now gives diff 1,000,000 ms, which exceeds
            // 120,000, so nextHeartDelay becomes 880,000; a diff of 60,000 stays 60,000; a diff of
            // 0 or less sets needReLogin.
            long diff = tokenDate.getTime() - serSysTime;
            nextHeartDelay = diff;
            // This overrides what handleParserResult set for needReLogin, since it runs later in
            // parse.
            needReLogin = diff <= 0;
            if (!needReLogin) {
                if (diff > TOKEN_OFFSETTIME) nextHeartDelay -= TOKEN_OFFSETTIME;
            }
        }
    }

    /**
     * 解析联系方式
     */
    private void handleContactTag(JsonObject jApp) {
        if (jApp == null) return;
        // The store key comes from a string resource, and the value JsonHelper.getAsString gives
        // for "contact" is saved whether or not the entry exists.
        String contact = mCtx.getString(R.string.contact_key);
        String data = JsonHelper.getAsString(jApp, "contact");
        AppAdapter.Ins().saveStr(contact, data);
    }

    /**
     * 解析图片资源
     */
    private void handleImgTag(JsonObject jApp, String serMethod) {
        if (jApp == null) return;
        // Replies for method "1-1-2" leave the cached images untouched.
        if (!TextUtils.isEmpty(serMethod) && serMethod.equals("1-1-2")) return;//只有非登录的情况才解析资源
        String contentTag = UsrInfo.Ins().getContentTAG();
        JsonObject jImg = JsonHelper.getAsObject(jApp, "img");
        if (jImg == null) return;
        // The image list is picked by the user's content tag, so each tag can have its own set.
        JsonArray arrImgUrls = JsonHelper.getAsArray(jImg, contentTag);
        int count = arrImgUrls == null ? 0 : arrImgUrls.size();
        if (count <= 0) return;
        List<String> staticImgs = AppAdapter.Ins().getSysImgUrls(mCtx);
        List<String> urls = new ArrayList<>(count);
        int staticCount = staticImgs == null ? 0 : staticImgs.size();
        for (int i = 0; i < count; i++) {
            String url = arrImgUrls.get(i).getAsString();
            if (TextUtils.isEmpty(url)) continue;
            // Duplicates and empty URLs are dropped; imgHaveUpdate turns on as soon as one URL is
            // not in the cached list, or the cache is empty.
            if (!urls.contains(url)) {
                if (staticCount <= 0 || !staticImgs.contains(url))
                    imgHaveUpdate = true;//只有新图片路径不存在时才需要重新下载
                urls.add(url);
            }
        }
        // Example: cached [a, b] and reply [a, c] sets the flag and caches [a, c]; a reply of [a]
        // alone sets nothing, so the cache keeps [a, b].
        if (imgHaveUpdate) AppAdapter.Ins().cacheSysImgUrls(mCtx, urls);
    }

    /**
     * 解析通告行
     */
    private void handleNoticeTag(JsonObject jApp, String serMethod) {
        if (jApp == null) return;
        if (!TextUtils.isEmpty(serMethod) && serMethod.equals("1-1-2")
        ) return;//只有非登录的情况才解析系统通知
        String contentTag = UsrInfo.Ins().getContentTAG();
        JsonObject jNotice = JsonHelper.getAsObject(jApp, "notice");
        // Each path with no notice text still calls handleNoticeTagDatas with empty text, which
        // removes the saved notice.
        if (jNotice == null) {
            handleNoticeTagDatas("", 0);
            return;
        }
        JsonArray arrNotice = JsonHelper.getAsArray(jNotice, contentTag);
        int count = arrNotice == null ? 0 : arrNotice.size();
        if (count <= 0) {
            handleNoticeTagDatas("", 0);
            return;
        }
        // Only the first entry of the array is used.
        JsonObject jText = arrNotice.get(0).getAsJsonObject();

        String text = JsonHelper.getAsString(jText, "txt");
        if (TextUtils.isEmpty(text)) {
            handleNoticeTagDatas("", 0);
            return;
        }
        String time = JsonHelper.getAsString(jText, "time");
        long timeOut;
        // The reply's "time" is seconds; "15" gives 15000 ms, and a missing or bad value gives 0.
        try {
            timeOut = Long.parseLong(time) * 1000;
        } catch (Exception e) {
            timeOut = 0L;
        }
        handleNoticeTagDatas(text, timeOut);
    }

    private void handleNoticeTagDatas(String text, long timeOut) {
        String notice = mCtx.getString(R.string.notice_text);
        String durationKey = mCtx.getString(R.string.notice_duration);
        // noticeStr holds the saved text loaded by reset; because reset sets noticeShowTimeout to
        // -1 and timeOut here is 0 or a multiple of 1000, the last test holds on the first call
        // after reset, so the notice and its duration are written again on each handled reply.
        if (TextUtils.isEmpty(noticeStr) || !text.equals(noticeStr) || noticeShowTimeout != timeOut) {
            noticeHaveUpdate = true;
            noticeStr = text;
        }
        if (noticeHaveUpdate) {
            // Empty text removes the saved notice and stores duration 0 instead of saving an empty
            // string.
            if (TextUtils.isEmpty(noticeStr)) {
                AppAdapter.Ins().remove(notice);
                noticeShowTimeout = 0L;
            } else {
                AppAdapter.Ins().saveStr(notice, noticeStr);
                noticeShowTimeout = timeOut;
            }
            AppAdapter.Ins().saveLong(durationKey, noticeShowTimeout);
        }
    }

    // 根据code设置状态，返回是否继续解析数据
    private boolean handleParserResult() {
        // Codes 0, 10012, 10017 and 10020 give state -2 and go on; 10016 gives -3 and also goes on
        // but marks a server message; 10014, 10015 and 10032 give -8, -5 and -9 and stop.
        switch (code) {
            case 0:
            case 10012:
            case 10017:
            case 10020:
                // serToken here is still the value left from an earlier reply, as reset does not
                // clear it and handleClientTag runs later.
                if (TextUtils.isEmpty(serToken)) {
                    needReLogin = true;
                }
                state = -2;
                return true;
            case 10016:
                needReLogin = false;
                loginSerErr = true;
                state = -3;
                return true;
            case 10014:
                needReLogin = false;
                loginSerErr = true;
                state = -8;
                return false;
            case 10015:
                needReLogin = false;
                loginSerErr = true;
                state = -5;
                return false;
            case 10032:
                needReLogin = false;
                loginSerErr = true;
                state = -9;
                return false;
            default:
                needReLogin = false;
                loginSerErr = true;
                // Other positive codes collapse to -6, while zero-or-negative ones pass through,
                // so the -4 and -7 that parse sets give states -4 and -7.
                state = code > 0 ? -6 : code;
                return false;
        }
    }

    /**
     * 解析单个应用升级
     */
    private void handleSingleUpdateTag(JsonObject jApp) {
        Logger.forTag(TAG).log("handleSingleUpdateTag");
        if (jApp == null) return;
        UpdateApp update = new UpdateApp();
        update.setPackageName(mCtx.getPackageName());
        // The check uses UpdateApp.equals against entries handleUpgradeTag just added, with an
        // object that only has the package name set.
        if (updateApps.contains(update)) return;
        String upgradeVersion = JsonHelper.getAsString(jApp, "upgrade_version");
        String upgradeUrl = JsonHelper.getAsString(jApp, "upgrade_url");
        String upgradeNotes = JsonHelper.getAsString(jApp, "upgrade_notes");
        Logger.forTag(TAG).log(Joiner.join("handleSingleUpdateTag upgradeVersion=",
                upgradeVersion, " upgradeUrl=", upgradeUrl));
        // Both version and URL are needed; an entry is added only when the reply's version exceeds
        // the installed versionCode, such as installed 12 and "upgrade_version" 13, and empty
        // notes fall back to the default tip.
        if (!TextUtils.isEmpty(upgradeVersion) && !TextUtils.isEmpty(upgradeUrl)) {
            try {
                int version = Integer.parseInt(upgradeVersion);
                PackageInfo packageInfo = mCtx.getPackageManager().getPackageInfo(update.getPackageName(), 0);
                update.setVersion(packageInfo.versionCode);
                if (update.getVersion() < version) {
                    update.setTips(TextUtils.isEmpty(upgradeNotes) ? mCtx.getString(R.string.self_check_update_tips) : upgradeNotes);
                    update.setUrl(upgradeUrl);
                    updateApps.add(update);
                }
            } catch (Exception e) {
                //版本号无效或应用未安装
            }
        }
    }

    /**
     * 解析升级列表
     */
    private void handleUpgradeTag(JsonObject jApp) {
        // updateApps is cleared before the null check on jApp, so a reply without an "app" object
        // empties the list.
        if (updateApps == null) return;
        updateApps.clear();
        if (jApp == null) return;
        JsonArray arrUpgrade = JsonHelper.getAsArray(jApp, "upgrade");
        int count = arrUpgrade == null ? 0 : arrUpgrade.size();
        if (count == 0) return;
        Resources res = mCtx.getResources();
        // Each packages entry has the form name-flag, and the tip at the same index goes with it;
        // missing tips fall back to the default.
        String[] packages = res.getStringArray(R.array.key_need_check_update_packages);
        String[] tips = res.getStringArray(R.array.key_need_check_update_tips);
        String defTips = res.getString(R.string.self_check_update_tips);
        int packagesCount = packages == null ? 0 : packages.length;
        int tipsCount = tips == null ? 0 : tips.length;
        PackageManager pkgMan = mCtx.getPackageManager();
        ArrayMap<String, UpdateApp> map = new ArrayMap<>();
        String self = mCtx.getPackageName();
        // The own package becomes a candidate with its installed versionCode and the default tip,
        // unless the package manager cannot find it.
        try {
            //add app
            PackageInfo packageInfo = pkgMan.getPackageInfo(self, 0);
            UpdateApp update = new UpdateApp();
            update.setPackageName(self);
            update.setVersion(packageInfo.versionCode);
            update.setTips(defTips);
            map.put(self, update);
        } catch (Exception ignored) {
        }
        for (int i = 0; i < packagesCount; i++) {
            String packageName = packages[i];
            if (TextUtils.isEmpty(packageName)) continue;
            if (packageName.equals(self)) continue;
            String[] contents = packageName.split("-");
            if (contents.length < 2) continue;
            String pkName = contents[0];
            Logger.forTag(TAG).log("parseUpgrade %s", pkName);
            int version = 0;
            PackageInfo packageInfo = null;
            try {
                packageInfo = pkgMan.getPackageInfo(pkName, 0);
                version = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // Flag "0" keeps the package whether or not it is installed, "1" only when installed;
            // an uninstalled package has version 0, and other flags are skipped.
            if (contents[1].equals("0") || (contents[1].equals("1") && packageInfo != null)) {
                //0 一直显示 1 安装才显示
                UpdateApp update = new UpdateApp();
                update.setPackageName(pkName);
                String tip = i < tipsCount ? tips[i] : defTips;
                update.setTips(tip);
                update.setVersion(version);
                MLog.d(TAG, "add packageName=" + pkName);
                map.put(pkName, update);
            }
        }

        // The reply's list then decides: a candidate whose reply version is not above its
        // installed one is dropped, so installed 5 with "5" or an unparseable version (read as 0)
        // is removed, while "7" keeps it and sets its URL.
        for (int i = 0; i < count; i++) {
            JsonObject jUpgrade = arrUpgrade.get(i).getAsJsonObject();
            String packageName = JsonHelper.getAsString(jUpgrade, "packagename");
            UpdateApp update = map.get(packageName);
            // Reply entries for packages that are not candidates are ignored.
            if (update == null) continue;
            String versionStr = JsonHelper.getAsString(jUpgrade, "version");
            int version = 0;
            try {
                version = Integer.parseInt(versionStr);
            } catch (Exception ignored) {
            }
            if (version <= update.getVersion()) {
                map.remove(packageName);
                continue;
            }
            String url = JsonHelper.getAsString(jUpgrade, "url");
            if (!TextUtils.isEmpty(url)) {
                update.setUrl(url);
                String tip = i < tipsCount ? tips[i] : defTips;
                update.setTips(tip);
            }
        }
        // Candidates the reply never names stay in the map without a URL and are added too.
        for (String key : map.keySet()) {
            updateApps.add(map.get(key));
        }
        MLog.d(TAG, TextHelper.newBuilderString("updateApps=").append(updateApps).toString());
    }

    /**
     * Same as the two-argument form, with the shared UsrInfo also written to local storage.
     */
    public void cacheDatas(UsrInfo usr) {
        cacheDatas(usr, true);
    }

    public void clearDatas() {
        if (updateApps != null) updateApps.clear();
    }

    /**
     * Returns handleParserResult's go-on flag; false means the reply was empty, an HTML page, not
     * a JSON object, or carried a stopping code.
     */
    public boolean parse(String data, String serMethod) {
        reset();
        this.serData = data;
        this.serMethod = serMethod;
        if (TextUtils.isEmpty(data)) {
            msgStr = "JNULL";
            code = -4;
            return handleParserResult();
        }
        // An HTML error page is spotted by its head title, and the title text becomes msgStr.
        int len = "<head><title>".length();
        int pos_1 = data.indexOf("<head><title>") + len;
        int pos_2 = data.indexOf("</title></head>");
        if (pos_1 > 0 && pos_2 - pos_1 > 0) {
            msgStr = data.substring(pos_1, pos_2);//<head><title>406 Not Acceptable</title></head>
            code = -7;
            return handleParserResult();
        }
        JsonObject jObj = null;
        try {
            jObj = JsonParser.parseString(data).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "LoginParser parse: " + e.getMessage());
        }
        // Anything that fails to parse or is not a JSON object ends here.
        if (jObj == null) {
            msgStr = "JFmtErr";
            code = -7;
            return handleParserResult();
        }
        code = JsonHelper.getAsInt(jObj, "code");
        msgStr = JsonHelper.getAsString(jObj, "msg");
        boolean handle = handleParserResult();
        // The data sections are only read when the code lets parsing go on.
        if (handle) {
            JsonObject jData = JsonHelper.getAsObject(jObj, "data");
            if (jData != null) {
                handleAppTag(jData, serMethod);
                handleClientTag(jData);
                handleServerTag(jData);
            }
        }
        return handle;
    }

    /**
     * After this the context is null, so reset and parse, which both use it, must not be called
     * again.
     */
    public void release() {
        clearDatas();
        noticeStr = null;
        msgStr = null;
        mCtx = null;
    }

    /**
     * Clears per-reply results but keeps serID, serPS, serToken, serData and serMethod; noticeStr
     * is reloaded from the store so notice changes are judged against the last saved text.
     */
    public void reset() {
        clearDatas();
        usrReg = false;
        imgHaveUpdate = false;
        noticeHaveUpdate = false;
        needReLogin = false;
        loginSerErr = false;
        code = -1;
        state = -1;
        msgStr = null;
        noticeShowTimeout = -1;
        nextHeartDelay = 0;
        serSysTime = 0;
        duration = 0;
        expireTimeStamp = 0;
        noticeStr = AppAdapter.Ins().getStr(mCtx.getString(R.string.notice_text));
    }

    public void cacheDatas(UsrInfo usr, boolean writeToLocal) {
        // Message and state are always copied; the rest needs a stored reply, a method and a
        // server id, and the id may come from an earlier reply.
        usr.setMsgStr(msgStr);
        usr.setState(state);
        if (TextUtils.isEmpty(this.serData)) return;
        if (TextUtils.isEmpty(this.serMethod)) return;
        if (!TextUtils.isEmpty(this.serID)) {
            usr.putInfo("SER_ID", this.serID);
            usr.putInfo("SER_PS", this.serPS);
            usr.putInfo("SER_TOKEN", this.serToken);
            usr.putInfo("SER_TOKEN_TIME", String.valueOf(serSysTime));
            usr.setExpireTimeStamp(expireTimeStamp);
            // For method "1-1-2" the duration is stored as the expiry, and the raw reply is kept
            // only when usr reports a successful login.
            if ("1-1-2".equals(serMethod)) {
                usr.setExpire(duration);
                if (usr.isLoginOK())
                    usr.putInfo("SER_DATA_LOGIN", this.serData);
                else
                    usr.delInfo("SER_DATA_LOGIN");//错误的登录消息
            }
            if ("1-1-3".equals(serMethod)) {
                if (usr.isLoginOK())
                    usr.putInfo("SER_DATA_HEART", this.serData);
                else
                    usr.delInfo("SER_DATA_LOGIN");//错误的登录消息
            }
            // The write goes through UsrInfo.Ins(), not through the usr argument.
            if (writeToLocal) UsrInfo.Ins().writeUserInfo(mCtx);
        }
    }

    private void handleServerTag(JsonObject jData) {
        // Host handling is left wholly to HostUtil, which gets the whole data object.
        HostUtil.Ins().handleServerHosts(mCtx, jData);
    }

    public int getCode() {
        return code;
    }

    public String getMsgStr() {
        return msgStr;
    }

    public long getNextHeartDelay() {
        return nextHeartDelay;
    }

    public long getNoticeShowTimeout() {
        return noticeShowTimeout;
    }

    public String getNoticeStr() {
        return noticeStr;
    }

    public String getSerToken() {
        return serToken;
    }

    public int getState() {
        return state;
    }

    public List<UpdateApp> getUpdateApps() {
        return updateApps;
    }

    public boolean isImgHaveUpdate() {
        return imgHaveUpdate;
    }

    public boolean isLoginSerErr() {
        return loginSerErr;
    }

    public boolean isNeedReLogin() {
        return needReLogin;
    }

    public boolean isNoticeHaveUpdate() {
        return noticeHaveUpdate;
    }

    public boolean isUsrReg() {
        return usrReg;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

}
