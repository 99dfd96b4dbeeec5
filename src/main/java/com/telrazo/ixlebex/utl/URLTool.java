package com.telrazo.ixlebex.utl;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 链接解析
 */
public class URLTool {

    /**
     * 链接的主机名, 不是合法链接时为 null
     */
    public static String getHost(String url) {
        URL u = getURL(url);
        return u == null ? null : u.getHost();
    }

    /**
     * 解析链接, 不是合法链接时为 null
     */
    public static URL getURL(String url) {
        if (url == null) {
            return null;
        }
        try {
            return new URL(url.trim());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * 查询串 "a=1&b=2" 拆成参数表, 值按 UTF-8 解码; 没有等号的参数值为 ""
     */
    public static Map<String, String> getUrlParams(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null || query.length() == 0) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            String name = index >= 0 ? pair.substring(0, index) : pair;
            String value = index >= 0 ? pair.substring(index + 1) : "";
            map.put(decode(name), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
