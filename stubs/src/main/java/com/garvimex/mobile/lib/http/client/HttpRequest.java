package com.garvimex.mobile.lib.http.client;

/**
 * Stand-in for the xUtils-2 copy (com.garvimex.mobile.lib): the request methods HttpUtils sends.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
