package com.telrazo.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telrazo.ixlebex.net.HttpTool;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ROP 接口的系统参数、签名和文件地址.
 * <p>
 * 一次 ROP 调用是表单 POST, 参数为 getMap 的系统参数:
 * <ul>
 * <li>method: 接口名, 如 "account.login"</li>
 * <li>v: 接口版本, 如 "1.0"</li>
 * <li>appKey: 应用编号 (HttpTool.APP_CODE)</li>
 * <li>format: 返回格式, 固定 "json"</li>
 * <li>timestamp: 发起时间, 毫秒</li>
 * </ul>
 * 加上业务参数和 session, 最后 sign = getSign(以上全部参数, HttpTool.APP_SECRET).
 * <p>
 * 签名: 参数名按字典序 (String.compareTo) 排序, 跳过 "sign" 本身和值为 null 的参数,
 * 拼成 secret + name1 + value1 + name2 + value2 + ... + secret, 取 UTF-8 字节的 SHA-1,
 * 结果为 40 位大写十六进制.
 */
public class Rop {

    /** 文件服务器地址, 启动时由广告接口 (app.ad.query) 的 siteurl 更新, 并存入 base_file/siteurl */
    public static String BASE_URL;

    public Map<String, String> getMap(String method, String version, String appKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", method);
        map.put("v", version);
        map.put("appKey", appKey);
        map.put("format", "json");
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    /**
     * 签名, 见类说明.
     */
    public static String getSign(Map<String, String> params, String secret) throws IOException {
        List<String> names = new ArrayList<String>(params.keySet());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        sb.append(secret);
        for (String name : names) {
            String value = params.get(name);
            if ("sign".equals(name) || value == null) {
                continue;
            }
            sb.append(name).append(value);
        }
        sb.append(secret);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = md.digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                String h = Integer.toHexString(b & 0xFF);
                if (h.length() == 1) {
                    hex.append('0');
                }
                hex.append(h.toUpperCase());
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * 文件 (图片) 的完整地址. key 是上传接口返回的文件路径; 已是 http(s) 地址的原样返回.
     */
    public static String getUrl(Context context, String key) {
        if (TextUtils.isEmpty(key) || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        String base = getBaseUrl(context);
        if (base.endsWith("/") && key.startsWith("/")) {
            return base + key.substring(1);
        } else if (!base.endsWith("/") && !key.startsWith("/")) {
            return base + "/" + key;
        }
        return base + key;
    }

    /**
     * 缩略图地址: 原图地址加参数 size=small.
     */
    public static String getSmallUrl(Context context, String key) {
        String url = getUrl(context, key);
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "size=small";
    }

    /**
     * 货源分享页, 调用处再加 "?stockcode=...".
     */
    public static String getShareSTOCKURL() {
        return HttpTool.URL + "/shareStock/resource.jsp";
    }

    /**
     * BASE_URL, 没有时读上次保存的 siteurl, 再没有时用 HttpTool.URL.
     */
    private static String getBaseUrl(Context context) {
        if (TextUtils.isEmpty(BASE_URL) && context != null) {
            SharedPreferences preferences = context.getSharedPreferences("base_file", 0);
            String saved = preferences.getString("siteurl", null);
            if (!TextUtils.isEmpty(saved)) {
                BASE_URL = saved;
            }
        }
        if (TextUtils.isEmpty(BASE_URL)) {
            return HttpTool.URL == null ? "" : HttpTool.URL;
        }
        return BASE_URL;
    }
}
