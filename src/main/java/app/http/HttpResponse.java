package app.http;

/**
 * A successful download response.
 */
public final class HttpResponse {
    public final HttpBody body;

    public HttpResponse(HttpBody body) {
        this.body = body;
    }
}
