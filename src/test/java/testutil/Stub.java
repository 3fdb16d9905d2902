package testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

    /**
     * Drops the process-wide singletons an earlier test left, as a new process would start
     * without them; the stores open again on the current test's files.
     */
    public static void freshProcess() {
        for (String name : new String[]{"com.data.db.cls.DBMgr", "com.googletranslationer.db.cls.TranslationDBMgr",
                "com.melmeria.db.cls.SpeechDBMgr", "com.googletranslationer.db.GoogleTranslationer",
                "com.rendara.data.UsrInfo", "com.rendara.utils.HostUtil", "meltanex.VodTaskManager",
                "app.search.SpeechManager"}) {
            try {
                for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType().getName().equals(name)) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        com.welvaria.AIOpenService.pendingSearchKeyword.set(null);
        try { // the preferences a library keeps open belong to the old process too
            java.lang.reflect.Field f = com.blankj.utilcode.util.SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets background work and the messages it posts run for a while (0.5 s). */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    /** A handler of the main looper that keeps a copy of every message it gets. */
    public static final class Recorder extends android.os.Handler {
        public final java.util.List<android.os.Message> messages = new java.util.ArrayList<>();

        public Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            messages.add(android.os.Message.obtain(msg));
        }

        /** Waits for the next message with what, and takes it. */
        public android.os.Message take(int what) {
            await(() -> messages.stream().anyMatch(m -> m.what == what));
            android.os.Message msg = messages.stream().filter(m -> m.what == what).findFirst().get();
            messages.remove(msg);
            return msg;
        }
    }

    /**
     * Runs the main looper until the condition holds (background work posts to it), or fails; its
     * clock advances as real time passes, so delayed messages come due.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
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
