/*
 * Downloads an episode's SRT subtitles, optionally translates their text lines, caches them as a
 * file and reports the result to the player's handler. LoadTask.run fetches the text, translates
 * it when a language is given, writes the file and then sends ADD_SUB, with a null path when the
 * download was empty or the write failed.
 */
package loaders;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dream.hqyc.R;
import com.googletranslationer.db.GoogleTranslationer;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.zalvetor.DetailActivity;

import utils.MSG;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Loads an episode's subtitles for the player.
 */
public final class SubLangLoader {
    public static SubLangLoader instance;
    public Future<?> loadFuture;

    /**
     * Creates the shared loader on first use; it is synchronized so that two threads calling it at
     * once both get the same object.
     */
    public static synchronized SubLangLoader getInstance() {
        if (instance == null) {
            instance = new SubLangLoader();
        }
        return instance;
    }

    /**
     * Downloads the SRT file at url into the cache, its text lines translated into lang ("" keeps
     * them as they are), and sends ADD_SUB with the file (sub_src_path, null without subtitles)
     * and the language (sub_lang).
     */
    public static final class LoadTask implements Runnable {
        private final DetailActivity activity;
        private final String url;
        private final String lang;
        private final Handler handler;

        public LoadTask(DetailActivity activity, String url, String lang, Handler handler) {
            this.activity = activity;
            this.url = url;
            this.lang = lang;
            this.handler = handler;
        }

        @Override
        public void run() {
            String path = null;
            String text = TextUtils.isEmpty(url) ? "" : OKHttpUtils.getIns().getUrlStr(url, null);
            if (!text.isEmpty()) {
                if (!TextUtils.isEmpty(lang)) {
                    text = translate(text, lang);
                }
                // The URL's hash in hex plus the language gives each URL and language pair its own
                // file, and a rerun overwrites that file.
                File file = new File(activity.getCacheDir(), "subtitle_" + Integer.toHexString(url.hashCode()) + "_" + lang + ".srt");
                try {
                    // A failed write is swallowed, which leaves path null.
                    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
                    path = file.getAbsolutePath();
                } catch (Exception ignored) {
                }
            }
            Bundle data = new Bundle();
            data.putString(activity.getString(R.string.sub_src_path), path);
            data.putString(activity.getString(R.string.sub_lang), lang);
            Utils.sendMsg(handler, data, MSG.ADD_SUB);
        }

        /**
         * Only text lines go to the translator: blank lines, cue numbers like 12 and timing lines
         * like 00:00:01,000 --> 00:00:02,500 are left out. Each original line is then looked up by
         * its trimmed text and replaced when a translation is found. Other lines stay unchanged,
         * and so does every line when found is null.
         */
        private static String translate(String srt, String lang) {
            StringBuilder lines = new StringBuilder();
            for (String line : srt.split("\n")) {
                if (!line.trim().isEmpty() && !line.trim().matches("\\d+|.*-->.*")) {
                    lines.append(line.trim()).append('\n');
                }
            }
            Map<String, String> found = GoogleTranslationer.Ins().translation(lines.toString(), "", lang, "\n");
            StringBuilder out = new StringBuilder();
            for (String line : srt.split("\n")) {
                String translated = found == null ? null : found.get(line.trim());
                out.append(translated == null ? line : translated).append('\n');
            }
            return out.toString();
        }
    }
}
