package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.rendara.data.UsrInfo;
import com.zalvetor.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.Permission;

/** Starts the app as the launcher does, against the stub server, and drives it. */
public final class App {

    /** A fresh process on a device with an id, its permissions granted; logged in if asked. */
    public static Application device(boolean loggedIn) {
        Stub.server();
        Stub.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6789");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        if (loggedIn) {
            logIn();
        }
        return app;
    }

    /** Puts the session into the logged-in state, as a successful login would (tests only). */
    public static void logIn() {
        UsrInfo usr = UsrInfo.Ins();
        usr.setState(-2);
        usr.setExpire(365);
        usr.putInfo("SER_ID", "tester");
        usr.putInfo("SER_PS", "123456");
        usr.putInfo("REG_ID", "tester");
        usr.putInfo("REG_PS", "123456");
        usr.putInfo("SER_TOKEN", "a-" + (System.currentTimeMillis() / 1000 + 86400) + "-c-d-e");
    }

    public static ActivityController<MainActivity> launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // the device's speech engine answers the app's TextToSpeech, as the system service does
        android.speech.tts.TextToSpeech tts = app.search.SpeechManager.getInstance().tts;
        if (tts != null) {
            shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        }
        Stub.settle();
        return controller;
    }

    /**
     * Presses a key as the remote would, on the activity or dialog: the focused view gets it, then
     * the window; an arrow nobody takes moves the focus, as the system's focus search does.
     */
    public static void press(Window.Callback target, int keyCode) {
        Window window = target instanceof Activity ? ((Activity) target).getWindow() : ((Dialog) target).getWindow();
        boolean handled = target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View focused = window.getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Stub.settle();
    }

    /** The view that has focus in the activity or dialog. */
    public static View focus(Window.Callback target) {
        Window window = target instanceof Activity ? ((Activity) target).getWindow() : ((Dialog) target).getWindow();
        return window.getDecorView().findFocus();
    }

    /** Thrown in place of ending the process. */
    public static final class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    /** Runs action; a System.exit inside it ends it with Exit instead of ending the test JVM. */
    public static int exitStatus(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
        } catch (Exit e) {
            return e.status;
        } finally {
            System.setSecurityManager(before);
        }
        throw new AssertionError("the process did not exit");
    }
}
