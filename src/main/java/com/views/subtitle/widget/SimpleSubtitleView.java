package com.views.subtitle.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Shows the line of an SRT subtitle file that is due at the player's position; its engine polls
 * the player.
 */
public class SimpleSubtitleView extends TextView {
    public final Engine engine = new Engine(this);

    public SimpleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the subtitles of the local file path (lang is the language they are in); null clears them. */
    public void setSubtitlePath(String path, String lang) {
        engine.load(path);
    }

    public void destroy() {
        engine.stop();
        engine.mediaPlayer = null;
    }

    /** Reads the subtitle lines and shows the one due every 100 ms. */
    public static final class Engine implements Runnable {
        private static final Pattern TIMES = Pattern.compile(
                "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");
        public IMediaPlayer mediaPlayer;
        private final TextView view;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<long[]> times = new ArrayList<>();
        private final List<String> lines = new ArrayList<>();

        Engine(TextView view) {
            this.view = view;
        }

        void load(String path) {
            stop();
            times.clear();
            lines.clear();
            view.setText("");
            try {
                String[] blocks = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)
                        .replace("\r", "").split("\n\\s*\n");
                for (String block : blocks) {
                    Matcher m = TIMES.matcher(block);
                    if (m.find()) {
                        times.add(new long[]{ms(m, 1), ms(m, 5)});
                        lines.add(block.substring(m.end()).trim());
                    }
                }
            } catch (Exception e) {
                return;
            }
            handler.post(this);
        }

        private static long ms(Matcher m, int group) {
            return Long.parseLong(m.group(group)) * 3600000 + Long.parseLong(m.group(group + 1)) * 60000
                    + Long.parseLong(m.group(group + 2)) * 1000 + Long.parseLong(m.group(group + 3));
        }

        void stop() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            long position = mediaPlayer == null ? -1 : mediaPlayer.getCurrentPosition();
            String due = "";
            for (int i = 0; i < times.size(); i++) {
                if (position >= times.get(i)[0] && position < times.get(i)[1]) {
                    due = lines.get(i);
                }
            }
            if (!due.contentEquals(view.getText())) {
                view.setText(due);
            }
            handler.postDelayed(this, 100);
        }
    }
}
