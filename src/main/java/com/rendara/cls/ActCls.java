/*
 * Runs the licence session and the app's server calls on a cached thread pool and reports results
 * to OnSimpleActListener objects on the main thread. init must run first: it stores the context,
 * config URL and key, loads the saved account into UsrInfo and sets the default data host.
 * startInitTask sends a login or heartbeat; handleLoginReply updates and saves UsrInfo, schedules
 * the next heartbeat, tells listeners and starts update downloads. Every request body begins with
 * session(), which adds the app id, key and current token from UsrInfo.
 */
package com.rendara.cls;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendara.data.REGCls;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.handler.LoginParser;
import com.rendara.handler.PayParser;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.NetType;
import com.rendara.utils.OKHttpUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The licence session and the app's server calls. Login ("1-1-2"), heartbeat ("1-1-3") and pay
 * go to the licence service at the config URL; other methods ("1-1-13", VOD data) to the current
 * data host. Replies pass through LoginParser / PayParser into UsrInfo, and the listeners hear of
 * them on the main thread.
 */
public class ActCls {
    private static final String TAG = "ActCls";
    /**
     * Listeners in the order they were added; fire copies this list before calling them.
     */
    public ArrayList listeners = new ArrayList();
    /**
     * Futures of submitted work; submitTask drops the finished ones each time it adds a new one.
     */
    public ArrayList tasks = new ArrayList();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private Context context;
    private String configUrl;
    private String key;
    private int clientVersion;
    private Future<?> initFuture;
    /**
     * Posted on the main looper by handleLoginReply; when it runs it calls startInitTask with the
     * saved account and login true, which sends a heartbeat while the token is still valid.
     */
    private final Runnable heartbeat = () -> startInitTask(true, false);

    public void init(Context ctx, String configUrl, String comId, String key, String tKey, String conf,
                     String reserved1, String reserved2, String providerAuthority, String contentTag,
                     boolean heartbeatOn, int clientVersion) {
        this.context = ctx.getApplicationContext();
        this.configUrl = configUrl;
        this.key = key;
        this.clientVersion = clientVersion;
        UsrInfo usr = UsrInfo.Ins();
        usr.setApp(comId, contentTag, providerAuthority);
        usr.readUserInfo(context);
        String origin = configUrl.replaceFirst("^(\\w+://[^/]+).*$", "$1");
        HostUtil.Ins().setDefaultHost(origin);
    }

    public Future<?> submitTask(Runnable task) {
        Future<?> future = executor.submit(task);
        synchronized (this) {
            if (tasks != null) {
                tasks.removeIf(f -> ((Future<?>) f).isDone());
                tasks.add(future);
            }
        }
        return future;
    }

    public void addActListener(OnSimpleActListener listener) {
        if (listeners != null && listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void delActListener(OnSimpleActListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private void fire(Consumer<OnSimpleActListener> event) {
        // Events are posted to the main thread. The listener list is copied first, so a listener
        // may add or remove listeners from inside its callback.
        mainHandler.post(() -> {
            if (listeners != null) {
                for (Object listener : new ArrayList<Object>(listeners)) {
                    event.accept((OnSimpleActListener) listener);
                }
            }
        });
    }

    /** Logs in with the device's saved account (or none: the server then asks to register). */
    public void startInitTask(boolean login, boolean manual) {
        UsrInfo usr = UsrInfo.Ins();
        startInitTask(usr.getInfo("REG_ID"), usr.getInfo("REG_PS"), login, manual);
    }

    /**
     * login true logs in as id (a still valid token is refreshed by a heartbeat instead); false
     * registers id, or with auto-register mode lets the server make the account.
     */
    public void startInitTask(String id, String password, boolean login, boolean manual) {
        // Cancels any login still running but leaves a scheduled heartbeat in place;
        // handleLoginReply replaces it once the new reply arrives.
        stopInitTask(false);
        initFuture = submitTask(() -> {
            UsrInfo usr = UsrInfo.Ins();
            // A heartbeat ("1-1-3") is only sent when logging in while the last login succeeded
            // and the token has not expired; in any other case a full login or register ("1-1-2")
            // is sent.
            boolean heart = login && usr.isLoginOK() && !usr.tokenExpired();
            JsonObject body = session();
            body.addProperty("client_id", id);
            body.addProperty("password", password);
            body.addProperty("mac", NetType.WIFI.getMac(context));
            body.addProperty("register", !login);
            body.addProperty("auto_reg", usr.isAutoRegMode());
            body.addProperty("version", clientVersion);
            String method = heart ? "1-1-3" : "1-1-2";
            String reply = OKHttpUtils.getIns().getJsonUrlStr(configUrl + "/" + method, body.toString());
            handleLoginReply(reply, method);
        });
    }

    /**
     * Runs on the worker thread. The reply is parsed into UsrInfo first, then the account is
     * saved, then the heartbeat is scheduled, then listeners hear of the result. Listeners
     * therefore see UsrInfo already updated.
     */
    private void handleLoginReply(String reply, String method) {
        UsrInfo usr = UsrInfo.Ins();
        LoginParser parser = new LoginParser(context);
        parser.parse(reply, method);
        parser.cacheDatas(usr);
        // a reply that carries the account (logged in, or out of service time) makes it the device's
        if (!TextUtils.isEmpty(usr.getInfo("SER_ID")) && (usr.isLoginOK() || usr.isExpireErr())) {
            usr.putInfo("REG_ID", usr.getInfo("SER_ID"));
            usr.putInfo("REG_PS", usr.getInfo("SER_PS"));
        }
        // A failed reply drops the token so that tokenExpired is true and the next call does a
        // full login.
        if (!usr.isLoginOK()) {
            usr.delInfo("SER_TOKEN");
        }
        usr.writeUserInfo(context);
        // Any pending heartbeat is removed first, so at most one is ever scheduled. For example, a
        // successful reply with a delay of 60000 schedules the next heartbeat one minute later; a
        // delay of 0 or a failed login schedules none.
        mainHandler.removeCallbacks(heartbeat);
        if (usr.isLoginOK() && parser.getNextHeartDelay() > 0) {
            mainHandler.postDelayed(heartbeat, parser.getNextHeartDelay());
        }
        // A heartbeat reply reports onToken whatever its result; a login or register reply reports
        // onSuccess or onFailed.
        if ("1-1-3".equals(method)) {
            fire(OnSimpleActListener::onToken);
        } else {
            fire(usr.isLoginOK() ? OnSimpleActListener::onSuccess : OnSimpleActListener::onFailed);
        }
        if (usr.isLoginOK()) {
            // Iterates over a copy of the parser's list; entries without a URL are skipped.
            for (UpdateApp update : new ArrayList<>(parser.getUpdateApps())) {
                if (!TextUtils.isEmpty(update.getUrl())) {
                    downloadUpdate(context, update);
                }
            }
        }
    }

    public void stopInitTask(boolean stopHeartbeat) {
        if (initFuture != null) {
            // cancel(true) interrupts the worker; a reply that is already being handled may still
            // update UsrInfo.
            initFuture.cancel(true);
            initFuture = null;
        }
        if (stopHeartbeat) {
            mainHandler.removeCallbacks(heartbeat);
        }
    }

    /** Recharges the account with a card; onPay tells whether the card was accepted. */
    public void pay(Activity activity, String card, String password) {
        submitTask(() -> {
            JsonObject body = session();
            body.addProperty("card", card);
            body.addProperty("password", password);
            body.addProperty("client_id", UsrInfo.Ins().getInfo("REG_ID"));
            PayParser parser = new PayParser();
            parser.parse(OKHttpUtils.getIns().getJsonUrlStr(configUrl + "/pay", body.toString()));
            // A card counts as accepted when the reply gives a number of recharge days; msg is
            // passed on with either result.
            boolean ok = parser.getRechargeDays() != null;
            String msg = parser.getMsg();
            fire(l -> l.onPay(ok, msg));
        });
    }

    /** Headers that authorise a media or data request; null without a token. */
    public Map<String, String> reqInnerHeaders(Context ctx, boolean refresh) {
        String token = UsrInfo.Ins().getInfo("SER_TOKEN");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("X-App-Id", UsrInfo.Ins().getAppID());
        headers.put("X-Token", token);
        return headers;
    }

    /** Downloads the update's package into the cache folder; onUpdate reports the file. */
    public void downloadUpdate(Context ctx, UpdateApp update) {
        submitTask(() -> {
            // The file is cache/update/<package name>.apk, so a new download of the same package
            // overwrites the old file.
            File apk = new File(new File(ctx.getCacheDir(), "update"), update.getPackageName() + ".apk");
            Request request = new Request.Builder().url(update.getUrl()).build();
            try (Response response = OKHttpUtils.getIns().client().newCall(request).execute()) {
                // A failed HTTP status or an exception ends the task without telling listeners; an
                // exception is only logged.
                if (!response.isSuccessful()) {
                    return;
                }
                // The update folder may not exist yet, and Files.copy does not create parent
                // folders.
                apk.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream()) {
                    Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                fire(l -> l.onUpdate(apk, apk.getAbsolutePath()));
            } catch (Exception e) {
                MLog.e(TAG, "downloadUpdate " + e);
            }
        });
    }

    public void onStop(Context ctx) {
        // Stops both the running login and the scheduled heartbeat.
        stopInitTask(true);
    }

    public REGCls genCommonREGClsForMethod(String method) {
        return new REGCls(method);
    }

    /** Calls a data method; the reply's body, or "" on failure. Blocks. */
    public String getOthMethodVal(String method, REGCls reg) {
        // Sends to the current data host rather than the config URL; the REGCls parameters are
        // turned into JSON by Gson.
        JsonObject body = session();
        body.addProperty("method", method);
        body.add("params", gson.toJsonTree(reg.getParams()));
        return OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurDataHost() + "/api/" + method, body.toString());
    }

    private JsonObject session() {
        JsonObject body = new JsonObject();
        body.addProperty("app_id", UsrInfo.Ins().getAppID());
        body.addProperty("key", key);
        body.addProperty("token", UsrInfo.Ins().getInfo("SER_TOKEN"));
        return body;
    }
}
