package app.http;

import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * The body of a download; the reader closes it.
 */
public final class HttpBody {
    private final ResponseBody body;

    public HttpBody(ResponseBody body) {
        this.body = body;
    }

    public long contentLength() {
        return body.contentLength();
    }

    public InputStream byteStream() {
        return body.byteStream();
    }

    public void close() {
        body.close();
    }
}
