/*
 * Stand-in for an EasyPermissions-style permission helper (no registry serves one here). It asks
 * through the framework and reports the answer to the callbacks and to the @AfterGranted method.
 */
package permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {
    /** The request code of every request, the value of the @AfterGranted methods. */
    public static final int REQUEST_CODE = 10086;

    public interface Callbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity host, String... perms) {
        ActivityCompat.requestPermissions(host, perms, REQUEST_CODE);
    }

    /**
     * Tells each receiver that is a Callbacks what was granted and denied; when all were granted,
     * runs its method marked @AfterGranted(requestCode).
     */
    public static void onRequestPermissionsResult(int requestCode, String[] perms, int[] results, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(perms[i]);
        }
        for (Object receiver : receivers) {
            if (receiver instanceof Callbacks) {
                if (!granted.isEmpty()) {
                    ((Callbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((Callbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (denied.isEmpty() && !granted.isEmpty()) {
                runAfterGranted(receiver, requestCode);
            }
        }
    }

    private static void runAfterGranted(Object receiver, int requestCode) {
        for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                AfterGranted mark = method.getAnnotation(AfterGranted.class);
                if (mark != null && mark.value() == requestCode) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
