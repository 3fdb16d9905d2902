package testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rendara.data.UsrInfo;
import com.rendara.utils.OKHttpUtils;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The stub server, started once per test JVM, with the app's server setting pointing at it. */
public final class Stub {
    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(OKHttpUtils.SERVER_PROPERTY, server.url());
        return server;
    }

    /** Forgets the session a test left in the UsrInfo singleton. */
    public static void resetSession() {
        UsrInfo usr = UsrInfo.Ins();
        for (String key : new String[]{"SER_ID", "SER_PS", "SER_TOKEN", "SER_TOKEN_TIME", "SER_DATA_LOGIN",
                "SER_DATA_HEART", "REG_ID", "REG_PS"}) {
            usr.delInfo(key);
        }
        usr.setState(-1);
        usr.setMsgStr(null);
        usr.setAutoRegMode(false);
    }

    /** Runs the main looper until the condition holds (background work posts to it), or fails. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
