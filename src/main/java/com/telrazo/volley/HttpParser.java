package com.telrazo.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 不看服务器缓存头, 按调用方给的时长生成缓存项
 */
public class HttpParser {

    /**
     * @param refreshed 多少毫秒后需要刷新 (softTtl)
     * @param expired   多少毫秒后过期 (ttl)
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response, int refreshed, int expired) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;

        long serverDate = 0;
        String headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = parseDateAsEpoch(headerValue);
        }
        String serverEtag = headers.get("ETag");

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        entry.softTtl = now + refreshed;
        entry.ttl = now + expired;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        return entry;
    }

    private static long parseDateAsEpoch(String dateStr) {
        try {
            // HTTP 日期, 如 "Tue, 15 Nov 1994 08:12:31 GMT"
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(dateStr).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
