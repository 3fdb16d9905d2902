package com.rendara.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's one HTTP client. The server setting, the system property {@value #SERVER_PROPERTY}
 * (e.g. http://127.0.0.1:8080), sends every request it makes to that server, keeping the path and
 * query; unset, the hosts the code names are used.
 */
public final class OKHttpUtils {
    public static final String SERVER_PROPERTY = "hqyc.server";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OKHttpUtils ins;
    private final OkHttpClient client;

    private OKHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(redirect(chain.request())))
                .build();
    }

    public static synchronized OKHttpUtils getIns() {
        if (ins == null) {
            ins = new OKHttpUtils();
        }
        return ins;
    }

    /** The server setting, or null when unset. */
    public static String serverUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        return TextUtils.isEmpty(url) ? null : url;
    }

    private static Request redirect(Request request) {
        HttpUrl server = serverUrl() == null ? null : HttpUrl.parse(serverUrl());
        if (server == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build();
    }

    public OkHttpClient client() {
        return client;
    }

    /** GET; the body, or "" on any failure or error status. */
    public String getUrlStr(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return execute(builder.build());
    }

    /** POST of a JSON body; the reply body, or "" on any failure or error status. */
    public String getJsonUrlStr(String url, String json) {
        return execute(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }

    private String execute(Request request) {
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : "";
        } catch (Exception e) {
            MLog.e("OKHttpUtils", request.url() + " " + e);
            return "";
        }
    }
}
