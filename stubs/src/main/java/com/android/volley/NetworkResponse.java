// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

/** Status, body and headers of one HTTP response (headers keyed case-insensitively). */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    /** True when the server answered 304 and data is the cached body. */
    public final boolean notModified;
    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified,
            long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }
}
