/*
 * Typed getters and setters over the default SharedPreferences for player choice, decoder,
 * MediaCodec and output view options, background play and a first-run flag. Each key comes from a
 * string resource looked up through the stored context on every call, and setters write with
 * apply(), so disk writes are asynchronous but later reads see the change at once. Every accessor
 * needs mAppContext for its key, so release must be the last call on an instance.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dream.hqyc.R;

public class Settings {
    /**
     * Values stored under pref_key_player; getPlayer falls back to 2 when nothing is stored.
     */
    public final static int PV_PLAYER__Auto                 = 0;
    public final static int PV_PLAYER__AndroidMediaPlayer   = 1;
    public final static int PV_PLAYER__IjkMediaPlayer       = 2;
    public final static int PV_PLAYER__IjkExoMediaPlayer    = 3;

    /**
     * Values stored under pref_key_decoder; getDecoder falls back to HW_DEC_PLUS (1).
     */
    public final static int HW_DEC = 0;
    public final static int HW_DEC_PLUS = 1;
    public final static int SF_DEC = 2;

    /**
     * Used only to resolve key strings; the SharedPreferences object is fetched once in the
     * constructor and kept.
     */
    private Context mAppContext;
    private SharedPreferences mSharedPreferences;

    public Settings(Context context) {
        mAppContext = context;
        // getDefaultSharedPreferences picks the package's default preferences file, so every
        // Settings instance shares the same store.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
    }

    public boolean getEnableBackgroundPlay() {
        String key = mAppContext.getString(R.string.pref_key_enable_background_play);
        return mSharedPreferences.getBoolean(key, false);
    }

    public int getPlayer() {
        String key = mAppContext.getString(R.string.pref_key_player);
        return mSharedPreferences.getInt(key, PV_PLAYER__IjkMediaPlayer);
    }

    public void setPlayer(int value) {
        String key = mAppContext.getString(R.string.pref_key_player);
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public boolean getUsingMediaCodec() {
        String key = mAppContext.getString(R.string.pref_key_using_media_codec);
        // Defaults differ per key: MediaCodec, auto-rotate and resolution-change handling default
        // on, while OpenSL ES, background play and the view options default off.
        return mSharedPreferences.getBoolean(key, true);
    }

    public void setUsingMediaCodec(boolean value) {
        String key = mAppContext.getString(R.string.pref_key_using_media_codec);
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getUsingMediaCodecAutoRotate() {
        String key = mAppContext.getString(R.string.pref_key_using_media_codec_auto_rotate);
        return mSharedPreferences.getBoolean(key, true);
    }

    public void setUsingMediaCodecAutoRotate(boolean value) {
        String key = mAppContext.getString(R.string.pref_key_using_media_codec_auto_rotate);
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getMediaCodecHandleResolutionChange() {
        String key = mAppContext.getString(R.string.pref_key_media_codec_handle_resolution_change);
        return mSharedPreferences.getBoolean(key, true);
    }

    public void setMediaCodecHandleResolutionChange(boolean value) {
        String key = mAppContext.getString(R.string.pref_key_media_codec_handle_resolution_change);
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getUsingOpenSLES() {
        String key = mAppContext.getString(R.string.pref_key_using_opensl_es);
        return mSharedPreferences.getBoolean(key, false);
    }

    public void setUsingOpenSLES(boolean value) {
        String key = mAppContext.getString(R.string.pref_key_using_opensl_es);
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getPixelFormat() {
        String key = mAppContext.getString(R.string.pref_key_pixel_format);
        // Empty string when nothing is stored.
        return mSharedPreferences.getString(key, "");
    }

    /**
     * No-view, SurfaceView, TextureView and detached-texture flags are separate keys; nothing here
     * keeps them mutually exclusive.
     */
    public boolean getEnableNoView() {
        String key = mAppContext.getString(R.string.pref_key_enable_no_view);
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean getEnableSurfaceView() {
        String key = mAppContext.getString(R.string.pref_key_enable_surface_view);
        return mSharedPreferences.getBoolean(key, false);
    }

    public boolean getEnableTextureView() {
        String key = mAppContext.getString(R.string.pref_key_enable_texture_view);
        return mSharedPreferences.getBoolean(key, false);
    }

    public void setEnableSurfaceView(boolean value) {
        String key = mAppContext.getString(R.string.pref_key_enable_surface_view);
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void setEnableTextureView(boolean value) {
        String key = mAppContext.getString(R.string.pref_key_enable_texture_view);
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getUsingMediaDataSource() {
        String key = mAppContext.getString(R.string.pref_key_using_mediadatasource);
        return mSharedPreferences.getBoolean(key, false);
    }

    public void setUsingMediaDataSource(boolean value) {
        String key = mAppContext.getString(R.string.pref_key_using_mediadatasource);
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getEnableDetachedSurfaceTextureView() {
        String key = mAppContext.getString(R.string.pref_key_enable_detached_surface_texture);
        return mSharedPreferences.getBoolean(key, false);
    }

    public int getDecoder() {
        String key = mAppContext.getString(R.string.pref_key_decoder);
        return mSharedPreferences.getInt(key, HW_DEC_PLUS);
    }

    public void setDecoder(int value) {
        String key = mAppContext.getString(R.string.pref_key_decoder);
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public void release() {
        // Only the context is dropped; mSharedPreferences stays, but key lookups go through
        // mAppContext, so no accessor works afterwards.
        mAppContext = null;
    }

    public boolean getFirst(){
        String key = mAppContext.getString(R.string.pref_key_first);
        // Defaults to true, so a fresh install reads as first run until setFirst(false) is stored.
        return mSharedPreferences.getBoolean(key, true);
    }

    public void setFirst(boolean first){
        String key = mAppContext.getString(R.string.pref_key_first);
        mSharedPreferences.edit().putBoolean(key, first).apply();
    }
}
