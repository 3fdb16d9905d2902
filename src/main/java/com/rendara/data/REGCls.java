package com.rendara.data;

/**
 * A request of one server method with its parameters.
 */
public class REGCls {
    private final String method;
    private final Params params = new Params();

    public REGCls(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public Params getParams() {
        return params;
    }
}
