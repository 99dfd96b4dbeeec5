// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley;

import com.android.volley.error.VolleyError;

/** A parsed result with its cache entry, or an error. */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /** Bytes sent (upload) or received (download) so far, of totalSize (-1 when unknown). */
    public interface ProgressListener {
        void onProgress(long transferredBytes, long totalSize);
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public final T result;
    /** Null means the response is not stored in the cache. */
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
