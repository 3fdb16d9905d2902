package app.util;

import app.http.HttpBody;
import app.http.HttpResponse;

import com.rendara.utils.OKHttpUtils;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads of the speech data through the app's HTTP client.
 */
public final class DownloadManager {
    private static DownloadManager ins;
    private final Set<Call> calls = new HashSet<>();

    public static synchronized DownloadManager getInstance() {
        if (ins == null) {
            ins = new DownloadManager();
        }
        return ins;
    }

    /** Cancels the downloads an earlier set-up left running. */
    public synchronized void prepare() {
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    /** Starts a GET of url: the response, whose body the caller reads and closes, or null. */
    public HttpResponse get(String url) {
        Call call = OKHttpUtils.getIns().client().newCall(new Request.Builder().url(url).build());
        synchronized (this) {
            calls.add(call);
        }
        try {
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            return new HttpResponse(new HttpBody(response.body()));
        } catch (Exception e) {
            return null;
        } finally {
            synchronized (this) {
                calls.remove(call);
            }
        }
    }
}
