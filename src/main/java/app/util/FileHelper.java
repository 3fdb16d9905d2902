package app.util;

import android.content.Context;

import java.io.File;

/**
 * Folders of the speech data.
 */
public final class FileHelper {

    public static String getDataDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** A working folder is usable when it exists and holds data already. */
    public static boolean isIndexValid(String path) {
        String[] files = new File(path).list();
        return files != null && files.length > 0;
    }

    /** Deletes the files of dir whose names end with suffix, except the one named keep. */
    public static void deleteFiles(String dir, String suffix, String keep) {
        File[] files = new File(dir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(suffix) && !files[i].getName().equals(keep)) {
                files[i].delete();
            }
        }
    }
}
