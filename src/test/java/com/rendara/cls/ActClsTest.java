/*
 * Drives ActCls directly, with no screen. setUp makes a fresh process, inits the instance the app
 * runs on against the test server, and records each listener callback as one string in events.
 * Each test starts a task, waits until events has enough entries, and compares them along with
 * UsrInfo state. The catalog list and transfer-key calls instead return their JSON at once,
 * through getOthMethodVal and OKHttpUtils.
 */
package com.rendara.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendara.data.ConditionsItem;
import com.rendara.data.OrderbyItem;
import com.rendara.data.Params;
import com.rendara.data.REGCls;
import com.rendara.data.TransferFData;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import testutil.Stub;

@RunWith(RobolectricTestRunner.class)
public class ActClsTest {
    /**
     * One entry per callback, in arrival order. Failures include the user state, so each string
     * shows why the task failed.
     */
    private final List<String> events = new ArrayList<>();
    private ActCls act;

    @Before
    public void setUp() {
        Stub.server();
        Stub.freshProcess();
        act = meltanex.VodTaskManager.getInstance(); // the ActCls the app runs on
        // 9999 is the app id, which reqInnerHeaders later returns as X-App-Id.
        act.init(RuntimeEnvironment.getApplication(), "https://vod-api.example/api/config", "9999", "forcetv",
                "google", "conf", "", "", "com.dream.hqyc.fileprovider", "vod", true, 16166161);
        // A single listener records every kind of callback, so tests can check both which
        // callbacks came and their order.
        act.addActListener(new OnSimpleActListener() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFailed() {
                events.add("failed " + UsrInfo.Ins().getState());
            }

            @Override
            public void onToken() {
                events.add("token");
            }

            @Override
            public void onPay(boolean payOK, String msg) {
                events.add("pay " + payOK + " " + msg);
            }

            @Override
            public void onUpdate(File apk, String path) {
                events.add("update " + apk.getName());
            }
        });
    }

    /**
     * Waits for at least n entries rather than exactly n. Tests then read entries by index, and
     * each task adds one.
     */
    private void awaitEvents(int n) {
        Stub.await(() -> events.size() >= n);
    }

    @Test
    public void loginAtStartIsRefusedForAnUnregisteredDevice() {
        // A login with the stored device fails with -5 when the device is not registered, and sets
        // the matching tip.
        act.startInitTask(true, false);
        awaitEvents(1);
        assertEquals("failed -5", events.get(0));
        assertFalse(UsrInfo.Ins().isLoginOK());
        assertEquals("This device is not registered yet", UsrInfo.Ins().getErrTips());
    }

    @Test
    public void loginRegistrationAndAutoRegisterAreRefused() {
        // Each call adds one event, so the count awaited rises by one each time. The four calls
        // differ only in the flag and the password, and give -3, -3, -9 and -8 in that order.
        act.startInitTask("alice7", "123456", false, true);
        awaitEvents(1);
        assertEquals("failed -3", events.get(0));
        assertEquals("alice7", UsrInfo.Ins().getInfo("REG_ID"));
        // REG_ID keeps the id even though the login failed for lack of service time.
        assertTrue(UsrInfo.Ins().isExpireErr());

        act.startInitTask("alice7", "123456", true, true);
        awaitEvents(2);
        assertEquals("failed -3", events.get(1));
        act.startInitTask("alice7", "999999", true, true);
        awaitEvents(3);
        assertEquals("failed -9", events.get(2));
        act.startInitTask("alice7", "123456", false, true);
        awaitEvents(4);
        assertEquals("failed -8", events.get(3));

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "1b2c3d4e5f607182");
        UsrInfo.Ins().setAutoRegMode(true);
        // Auto registration with a null id and password takes REG_ID from ANDROID_ID, which here
        // is its first 12 characters: "1b2c3d4e5f607182" gives "1b2c3d4e5f60". The refusal for
        // lack of time stores no token.
        act.startInitTask(null, null, false, true);
        awaitEvents(5);
        assertEquals("failed -3", events.get(4));
        assertEquals("1b2c3d4e5f60", UsrInfo.Ins().getInfo("REG_ID"));
        assertNull(UsrInfo.Ins().getInfo("SER_TOKEN"));
    }

    @Test
    public void rechargeCardIsRefused() {
        act.pay(null, "12345678", "123456");
        awaitEvents(1);
        // A card payment reports through onPay, with false and the server's message.
        assertEquals("pay false The card is invalid or has been used", events.get(0));
    }

    @Test
    public void heartbeatRefreshesTheTokenAndFiresOnToken() {
        UsrInfo usr = UsrInfo.Ins();
        usr.setState(-2);
        usr.putInfo("SER_ID", "bob");
        // Builds a logged-in user whose token's second field is the current time in seconds plus
        // 3600. With that token, the headers carry the app id.
        usr.putInfo("SER_TOKEN", "a-" + (System.currentTimeMillis() / 1000 + 3600) + "-c-d-e");
        assertEquals("9999", act.reqInnerHeaders(null, false).get("X-App-Id"));

        act.startInitTask(true, false);
        awaitEvents(1);
        // The task fires onToken, yet the token is then cleared and the headers become null,
        // leaving the user logged out.
        assertEquals("token", events.get(0));
        assertFalse(usr.isLoginOK());
        assertNull(usr.getInfo("SER_TOKEN"));
        assertNull(act.reqInnerHeaders(null, false));
    }

    @Test
    public void listRequestReturnsTheSelectedPageOfTheCatalog() {
        REGCls reg = act.genCommonREGClsForMethod("1-1-13");
        Params params = reg.getParams();
        params.setGet("list");
        params.setCategory(1);
        params.addCondition(new ConditionsItem("area", "in", "美国"));
        params.addOrderBy(new OrderbyItem("year", "desc"));
        // Page 2 with two per page skips the first two matches and returns the next two, in
        // year-descending order. totalCount still counts all five matches.
        params.setNumber(2);
        params.setPage(2);
        JsonObject data = JsonHelper.getAsObject(JsonHelper.getAsObject(act.getOthMethodVal("1-1-13", reg)), "data");
        assertEquals(5, JsonHelper.getAsInt(data, "totalCount"));
        JsonArray list = JsonHelper.getAsArray(data, "list");
        assertEquals(2, list.size());
        assertEquals(102, JsonHelper.getAsInt(list.get(0).getAsJsonObject(), "id"));
        assertEquals(112, JsonHelper.getAsInt(list.get(1).getAsJsonObject(), "id"));
    }

    private static JsonObject transfer(String call, TransferFData fData) {
        fData.createSign("9999", 1);
        // generate_key needs the generate body, and every other call uses the other body.
        String body = call.equals("generate_key") ? fData.makeGenerateJson() : fData.makeOthJson();
        return JsonHelper.getAsObject(OKHttpUtils.getIns().getJsonUrlStr(
                "http://api.example:28087/api/20086/v1/map/" + call, body));
    }

    @Test
    public void transferKeyHandsItsValueOutOnce() {
        TransferFData generate = new TransferFData();
        generate.createParams("a-1-c-d-e", "{\"id\":\"carol\",\"ps\":\"654321\"}");
        JsonObject reply = transfer("generate_key", generate);
        assertEquals(200, JsonHelper.getAsInt(reply, "code"));
        String key = JsonHelper.getAsString(JsonHelper.getAsObject(reply, "data"), "key");

        TransferFData get = new TransferFData();
        get.createParams(key);
        reply = transfer("get_value", get);
        // The value stored under the key comes back unchanged on the first read.
        assertEquals("{\"id\":\"carol\",\"ps\":\"654321\"}",
                JsonHelper.getAsString(JsonHelper.getAsObject(reply, "data"), "value"));
        TransferFData again = new TransferFData();
        again.createParams(key);
        // After that read the key is gone: a second get_value gives 404, and exist_key reports
        // false.
        assertEquals(404, JsonHelper.getAsInt(transfer("get_value", again), "code"));
        TransferFData exist = new TransferFData();
        exist.createParams(key);
        assertFalse(JsonHelper.getAsBoolean(JsonHelper.getAsObject(transfer("exist_key", exist), "data"), "exist"));
    }

    @Test
    public void downloadUpdateFetchesThePackage() throws Exception {
        UpdateApp update = new UpdateApp();
        update.setPackageName("com.dream.hqyc");
        update.setUrl("http://files.example/static/apk/hqyc.apk");
        act.downloadUpdate(RuntimeEnvironment.getApplication(), update);
        awaitEvents(1);
        assertEquals("update com.dream.hqyc.apk", events.get(0));
        // The file is saved in the cache directory under update/, named after the package plus
        // .apk, and onUpdate receives that same file.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/com.dream.hqyc.apk");
        assertTrue(new String(Files.readAllBytes(apk.toPath())).startsWith("HQ Video update package"));
    }
}
