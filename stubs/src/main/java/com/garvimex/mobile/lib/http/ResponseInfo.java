package com.garvimex.mobile.lib.http;

/**
 * Stand-in for the xUtils-2 copy (com.garvimex.mobile.lib): the answer to one request.
 */
public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
