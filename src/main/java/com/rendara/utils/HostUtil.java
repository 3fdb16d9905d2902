package com.rendara.utils;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The data host (API, images, subtitles) and VOD host (media) in use. The login reply may list
 * them in pairs (data_hosts, vod_hosts); without such a list the default host serves both, and
 * the server setting of OKHttpUtils, when set, overrides all of them.
 */
public final class HostUtil {
    private static HostUtil ins;
    private final List<String> dataHosts = new ArrayList<>();
    private final List<String> vodHosts = new ArrayList<>();
    private String defaultHost = "";
    private int index;

    public static synchronized HostUtil Ins() {
        if (ins == null) {
            ins = new HostUtil();
        }
        return ins;
    }

    public synchronized void setDefaultHost(String host) {
        defaultHost = host;
    }

    private String pick(List<String> hosts) {
        String server = OKHttpUtils.serverUrl();
        if (server != null) {
            return server;
        }
        return hosts.isEmpty() ? defaultHost : hosts.get(index % hosts.size());
    }

    public synchronized String getCurDataHost() {
        return pick(dataHosts);
    }

    public synchronized String getCurVodHost() {
        return pick(vodHosts.isEmpty() ? dataHosts : vodHosts);
    }

    /** Moves data and VOD host together to the next pair. */
    public synchronized void switchNextDataHost() {
        index++;
    }

    public synchronized void handleServerHosts(Context ctx, JsonObject jData) {
        JsonArray data = JsonHelper.getAsArray(jData, "data_hosts");
        JsonArray vod = JsonHelper.getAsArray(jData, "vod_hosts");
        if (data == null || data.size() == 0) {
            return;
        }
        dataHosts.clear();
        vodHosts.clear();
        for (int i = 0; i < data.size(); i++) {
            dataHosts.add(data.get(i).getAsString());
        }
        for (int i = 0; vod != null && i < vod.size(); i++) {
            vodHosts.add(vod.get(i).getAsString());
        }
        index = 0;
    }
}
