package com.views.medias;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.File;
import java.util.Map;

import media.player.ui.FileMediaDataSource;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import utils.Settings;

/**
 * The video view: a player for the path set, drawn in a RenderView centred in the view. A seek
 * asked for before the player is prepared waits for it; the speed set holds for later players.
 * mHeaders are the request headers the next player opens its media with.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    public Settings mSettings;
    public Map<String, String> mHeaders;
    public IjkMediaPlayer mMediaPlayer;
    public int mCurrentAspectRatio;
    public RenderView mRenderView;
    private IMediaPlayer.OnPreparedListener onPrepared;
    private IMediaPlayer.OnErrorListener onError;
    private IMediaPlayer.OnInfoListener onInfo;
    private IMediaPlayer.OnCompletionListener onCompletion;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private float speed = 1f;
    /** The headers the last player opened with, for the next one when mHeaders was handed on. */
    private Map<String, String> lastHeaders;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSettings = new Settings(context.getApplicationContext());
        mRenderView = new RenderView(context);
        addView(mRenderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setFocusable(true);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    /** Opens path in a new player; a local file goes through a data source when the setting asks. */
    public void setVideoPath(String path) {
        releasePlayer();
        if (mHeaders != null) {
            lastHeaders = mHeaders;
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        String local = path.startsWith("file://") ? Uri.parse(path).getPath() : path.startsWith("/") ? path : null;
        if (local != null && mSettings != null && mSettings.getUsingMediaDataSource()) {
            player.setDataSource(new FileMediaDataSource(new File(local)));
        } else {
            player.setDataSource(local != null ? Uri.fromFile(new File(local)).toString() : path, lastHeaders);
        }
        player.setOnPreparedListener(mp -> {
            prepared = true;
            player.setSpeed(speed);
            if (seekWhenPrepared > 0) {
                player.seekTo(seekWhenPrepared);
            }
            if (startWhenPrepared) {
                player.start();
            }
            if (onPrepared != null) {
                onPrepared.onPrepared(mp);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height, sarNum, sarDen) -> mRenderView.setVideoSize(width, height));
        player.setOnErrorListener((mp, what, extra) -> onError != null && onError.onError(mp, what, extra));
        player.setOnInfoListener((mp, what, extra) -> onInfo != null && onInfo.onInfo(mp, what, extra));
        player.setOnCompletionListener(mp -> {
            if (onCompletion != null) {
                onCompletion.onCompletion(mp);
            }
        });
        mMediaPlayer = player;
        seekWhenPrepared = 0;
        startWhenPrepared = false;
        mRenderView.setAspectRatio(mCurrentAspectRatio);
        player.prepareAsync();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (mMediaPlayer != null && prepared) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    @Override
    public void start() {
        if (mMediaPlayer != null && prepared) {
            mMediaPlayer.start();
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (mMediaPlayer != null && prepared) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        return mMediaPlayer != null && prepared ? (int) mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer != null && prepared ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (mMediaPlayer != null && prepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && prepared && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /** Stops playing; the player stays until releasePlayer. */
    public void stopPlayback() {
        pause();
    }

    /** Releases the player and keeps the view. */
    public void releasePlayer() {
        if (mMediaPlayer != null) {
            lastHeaders = mMediaPlayer.headers();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        prepared = false;
    }
}
