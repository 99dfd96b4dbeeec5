// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

/** The queue's response cache, keyed by Request.getCacheKey(). */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    /** Called once on the cache thread before first use. */
    void initialize();

    /** A stored response and when it must be refreshed (softTtl) or may no longer be used (ttl). */
    class Entry {
        public byte[] data;
        public String etag;
        /** Server's Date, ms. */
        public long serverDate;
        /** Server's Last-Modified, ms. */
        public long lastModified;
        /** Served from the cache until this time (ms); afterwards fetched again. */
        public long ttl;
        /** After this time (ms) the entry is served but fetched again as well. */
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
