/*
 * Stand-in for ijkplayer's IjkMediaPlayer (ijkplayer is served by no registry; the real one needs
 * native libraries). It renders nothing: it opens the media it is given, reads the duration from
 * the MP4 movie header (mvhd) and the video size from its track header (tkhd), then its position
 * runs with the clock at the set speed and it completes at the end. Media it cannot open or read
 * reaches the error listener, and then the completion listener unless the error was handled.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.rendara.utils.OKHttpUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> headers = new HashMap<>();
    private String url;
    private IMediaDataSource source;
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnCompletionListener onCompletion;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private volatile boolean released;
    private boolean prepared;
    private boolean playing;
    private long duration;
    private long position;
    private long startedAt;
    private float speed = 1f;
    private final Runnable complete = this::complete;

    public void setDataSource(String url, Map<String, String> headers) {
        this.url = url;
        updateHeader(headers);
    }

    public void setDataSource(IMediaDataSource source) {
        this.source = source;
    }

    /** Sets the request headers used to open the media. */
    public void updateHeader(Map<String, String> newHeaders) {
        if (newHeaders != null) {
            headers.putAll(newHeaders);
        }
    }

    public Map<String, String> headers() {
        return new HashMap<>(headers);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChanged = l;
    }

    /** Opens the media on a worker thread; the listeners hear the outcome on the main thread. */
    public void prepareAsync() {
        new Thread(() -> {
            long[] header;
            try {
                header = readHeader(open());
            } catch (IOException e) {
                header = new long[]{-1, 0, 0};
            }
            long found = header[0];
            int width = (int) header[1], height = (int) header[2];
            main.post(() -> {
                if (released) {
                    return;
                }
                if (found < 0) {
                    // an error its listener does not handle ends in a completion, as in ijkplayer
                    if (onError == null || !onError.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)) {
                        complete();
                    }
                    return;
                }
                duration = found;
                prepared = true;
                if (width > 0 && onVideoSizeChanged != null) {
                    onVideoSizeChanged.onVideoSizeChanged(this, width, height, 1, 1);
                }
                if (onPrepared != null) {
                    onPrepared.onPrepared(this);
                }
            });
        }, "ijk-prepare").start();
    }

    private InputStream open() throws IOException {
        if (source != null) {
            byte[] head = new byte[(int) Math.min(source.getSize(), 1 << 16)];
            int n = source.readAt(0, head, 0, head.length);
            return new ByteArrayInputStream(head, 0, Math.max(n, 0));
        }
        if (url.startsWith("file:")) {
            return new FileInputStream(android.net.Uri.parse(url).getPath());
        }
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        Response response = OKHttpUtils.getIns().client().newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        return response.body().byteStream();
    }

    /**
     * The duration in ms of the MP4's movie header (-1 when there is none) and the width and height
     * of its first video track header, found among the top-level, moov and trak boxes.
     */
    static long[] readHeader(InputStream stream) throws IOException {
        long[] header = {-1, 0, 0};
        try (DataInputStream in = new DataInputStream(stream)) {
            while (header[0] < 0 || header[1] == 0) {
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
                long read = 8;
                if (type.equals("moov") || type.equals("trak")) {
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    header[0] = timescale == 0 ? -1 : units * 1000 / timescale;
                    read += version == 1 ? 32 : 20;
                } else if (type.equals("tkhd")) {
                    int version = in.readByte();
                    in.skipBytes(3 + (version == 1 ? 32 : 20) + 52);
                    header[1] = in.readInt() >>> 16;
                    header[2] = in.readInt() >>> 16;
                    read += version == 1 ? 96 : 84;
                }
                if (size < read || in.skipBytes((int) (size - read)) < size - read) {
                    break;
                }
            }
        } catch (EOFException end) {
            // the media holds no more boxes: what was found stands
        }
        return header;
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        main.postDelayed(complete, (long) ((duration - position) / speed));
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
        main.removeCallbacks(complete);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(msec, duration));
        if (wasPlaying) {
            start();
        }
    }

    public void setSpeed(float speed) {
        boolean wasPlaying = playing;
        pause();
        this.speed = speed;
        if (wasPlaying) {
            start();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(duration, position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed));
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    private void complete() {
        position = duration;
        playing = false;
        if (onCompletion != null) {
            onCompletion.onCompletion(this);
        }
    }

    @Override
    public void release() {
        released = true;
        playing = false;
        main.removeCallbacks(complete);
    }
}
