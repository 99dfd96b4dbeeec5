package com.rabit.util.http;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for ThinkAndroid's async HTTP client (renamed com.rabit.util.http.AsyncHttpClient).
 * The ETC SDK only configures it (headers, SSL factory) and sends nothing through it.
 */
public class AsyncHttpClient {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private SSLSocketFactory sslSocketFactory;

    public void setSSLSocketFactory(SSLSocketFactory factory) {
        this.sslSocketFactory = factory;
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }
}
