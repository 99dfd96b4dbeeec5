// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.io.File;

/** Builds a started RequestQueue with a disk cache in the app's cache folder. */
public class Volley {

    private static final String DEFAULT_CACHE_DIR = "volley";

    /** maxDiskCacheBytes of -1 means the cache's default size. */
    public static RequestQueue newRequestQueue(Context context, int maxDiskCacheBytes) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        DiskBasedCache cache = maxDiskCacheBytes <= -1 ? new DiskBasedCache(cacheDir)
                : new DiskBasedCache(cacheDir, maxDiskCacheBytes);
        RequestQueue queue = new RequestQueue(cache);
        queue.start();
        return queue;
    }

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, -1);
    }
}
