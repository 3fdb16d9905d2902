/*
 * Sets Glide up so that every image fetched by GlideUrl goes through Fetcher. Glide calls
 * applyOptions and then registerComponents, which puts Loader.Factory in place of the default HTTP
 * loader. For each image, Loader builds a Fetcher, and the Fetcher runs a blocking request on the
 * shared client with headers taken from actCls. The static fields are set from outside and shared
 * by every fetch: actCls and appContext decide whether headers are added, and appContext and
 * paused decide whether resumeRequests acts.
 */
package com.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.signature.ObjectKey;
import com.rendara.cls.ActCls;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.OKHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Glide's set-up for the app: images load through the app's HTTP client (so the server setting
 * holds for them) with the session's headers. While paused, Glide's requests wait.
 */
@GlideModule
public final class MGlideModule extends AppGlideModule {
    /**
     * Read on every fetch. While either actCls or appContext is null, images load with no session
     * headers, and a null appContext also makes resumeRequests do nothing.
     */
    public static ActCls actCls;
    public static Context appContext;
    public static Loader.Factory loader;
    public static GlideBuilder glideConfig;
    /**
     * While true, resumeRequests does nothing, so paused Glide requests stay paused even after a
     * new token.
     */
    public static boolean paused;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // setLogLevel returns the same builder, and it is kept in glideConfig so other code can
        // reach it.
        glideConfig = builder.setLogLevel(Log.ERROR);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace removes Glide's own GlideUrl-to-InputStream loaders, so this factory, also kept
        // in the static loader field, is the only one left for those loads.
        loader = new Loader.Factory();
        registry.replace(GlideUrl.class, InputStream.class, loader);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Modules declared in the manifest are not read, so only this annotated module configures
        // Glide.
        return false;
    }

    public static void resumeRequests() {
        if (appContext != null && !paused) {
            Glide.with(appContext).resumeRequests();
        }
    }

    /** A new token may let images load that failed before: requests resume. */
    public static final class MGlideListener extends OnSimpleActListener {
        public Object owner;

        public MGlideListener(Object owner) {
            this.owner = owner;
        }

        @Override
        public void onToken() {
            // Runs on every token event, and does nothing while appContext is null or paused is
            // true.
            resumeRequests();
        }
    }

    /** Loads an image URL through OKHttpUtils. */
    public static final class Loader implements ModelLoader<GlideUrl, InputStream> {

        @Override
        public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
            // The cache key is the GlideUrl alone, so the same URL hits the cache whatever headers
            // were sent with it.
            return new LoadData<>(new ObjectKey(url), new Fetcher(url));
        }

        @Override
        public boolean handles(@NonNull GlideUrl url) {
            // Claims every GlideUrl, so no other loader is tried.
            return true;
        }

        public static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                // Loader holds no state, so a new one per build is enough.
                return new Loader();
            }

            @Override
            public void teardown() {
            }
        }
    }

    private static final class Fetcher implements DataFetcher<InputStream> {
        private final GlideUrl url;
        private volatile Call call;
        private Response response;

        Fetcher(GlideUrl url) {
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Request.Builder request = new Request.Builder().url(url.toStringUrl());
            // Headers are fetched again for each image, so a changed session is picked up by the
            // next load. When there is no session the map is null and none are added.
            Map<String, String> headers = actCls == null || appContext == null ? null : actCls.reqInnerHeaders(appContext, false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // header replaces any earlier value with the same name, so each name is sent
                    // once.
                    request.header(header.getKey(), header.getValue());
                }
            }
            try {
                // execute blocks on Glide's worker thread. The call is stored first so that cancel
                // on another thread can interrupt it.
                call = OKHttpUtils.getIns().client().newCall(request.build());
                response = call.execute();
                // A response outside 2xx fails the load as an IOException naming the code, for
                // example "HTTP 404". The response stays open until cleanup closes it.
                if (!response.isSuccessful()) {
                    callback.onLoadFailed(new IOException("HTTP " + response.code()));
                    return;
                }
                // Glide reads the body stream directly, which stays open until cleanup closes the
                // response.
                callback.onDataReady(response.body().byteStream());
            } catch (IOException e) {
                // Also reached after cancel, because a cancelled call makes execute throw
                // IOException.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Null when execute threw before a response came back.
            if (response != null) {
                response.close();
            }
        }

        @Override
        public void cancel() {
            // call is volatile so this thread sees the call set in loadData. It is null if
            // loadData has not reached newCall yet, and then nothing is cancelled.
            if (call != null) {
                call.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came from the network, which its disk-cache strategy
            // takes into account.
            return DataSource.REMOTE;
        }
    }
}
