package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

/**
 * Device and app details that are sent as request headers. One shared instance is created by
 * build().
 */
public class ClientInfo {
    /**
     * 系统android|ios
     */
    public String system = "android";
    /**
     * 系统版本android2.0.1,ios2.3
     */
    public String systemVersion = Build.VERSION.RELEASE;
    /**
     * 程序的版本1,2,3
     */
    public String version;
    /**
     * 手机号,手机端获取
     */
    public String phone;
    /**
     * 分辨率
     */
    public String screen;
    /**
     * 手机型号
     */
    public String model = Build.MODEL;
    /**
     * 城市编码
     */
    public String city;
    /**
     * 经度
     */
    public long longitude;
    /**
     * 纬度
     */
    public long latitude;
    /**
     * 渠道
     */
    public String channel = "ixlebex";
    public String deviceCode;


    private ClientInfo(Context context) {

        // Stored as width*height in pixels, e.g. "1080*1920".
        screen = DimenTool.getWidthPx(context) + "*" + DimenTool.getHeightPx(context);
        //获取渠道名称
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            channel = info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Only a missing package resets the channel. A present package whose metadata lacks
            // the key yields a null channel.
            channel = "ixlebex";
        }
        // 通过sim卡获取手机号码
        SIMCardInfo oSimcardInfo = new SIMCardInfo(context);
        try {
            // Any exception from the SIM lookup leaves phone as "" rather than null.
            phone = oSimcardInfo.getNativePhoneNumber();
        } catch (Exception e) {
            phone = "";
        }
        PackageInfo packInfo;
        PackageManager packageManager = context.getPackageManager();
        // 获取当前应用的版本号
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The integer versionCode is stored as text, e.g. 42 becomes "42".
            version = packInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }

        // Replaces the default "android" value when SystemUtils reports MIUI.
        if (SystemUtils.isMIUI()) {
            system = "MIUI";
        }

    }

    //单例模式
    public static ClientInfo clientInfo;

    /**
     * The first caller's context fixes every field set in the constructor; later contexts only
     * matter for deviceCode.
     */
    public static ClientInfo build(Context context) {
        if (clientInfo == null) {
            clientInfo = new ClientInfo(context);
        }
        // deviceCode is re-read from the "pusher" preferences, key "d", on every call until it is
        // non-empty. A value stored later is therefore picked up.
        if (TextUtils.isEmpty(clientInfo.deviceCode)) {
            SharedPreferences pusher = context.getSharedPreferences("pusher", Context.MODE_PRIVATE);
            clientInfo.deviceCode = pusher.getString("d", "");
        }
        return clientInfo;
    }

    public Map<String, String> getHeadMap() {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("system", system);
        headMap.put("systemVersion", systemVersion);
        headMap.put("version", version);
        headMap.put("phone", phone);
        headMap.put("screen", screen);
        headMap.put("model", model);
        // A null city becomes the literal text "null" here, while setConnect and setHeader pass
        // null itself.
        headMap.put("city", city + "");
        headMap.put("longitude", longitude + "");
        headMap.put("latitude", latitude + "");
        headMap.put("channel", channel);
        headMap.put("deviceCode", deviceCode);
        return headMap;
    }

    public static void setConnect(HttpURLConnection connect, ClientInfo clientInfo) {
        // addRequestProperty appends, so calling this twice on one connection sends system and
        // systemVersion twice. The set calls below replace.
        connect.addRequestProperty("system", clientInfo.system);
        connect.addRequestProperty("systemVersion", clientInfo.systemVersion);
        connect.setRequestProperty("version", clientInfo.version);
        connect.setRequestProperty("phone", clientInfo.phone);
        connect.setRequestProperty("screen", clientInfo.screen);
        connect.setRequestProperty("model", clientInfo.model);
        connect.setRequestProperty("city", clientInfo.city);
        connect.setRequestProperty("longitude", clientInfo.longitude + "");
        connect.setRequestProperty("latitude", clientInfo.latitude + "");
        connect.setRequestProperty("channel", clientInfo.channel + "");
        connect.setRequestProperty("deviceCode", clientInfo.deviceCode + "");
    }

    public static void setHeader(HttpPost httpPost, ClientInfo clientInfo) {
        // addHeader appends duplicate headers on repeated calls; only channel and deviceCode use
        // setHeader, which replaces.
        httpPost.addHeader("system", clientInfo.system);
        httpPost.addHeader("systemVersion", clientInfo.systemVersion);
        httpPost.addHeader("version", clientInfo.version);
        httpPost.addHeader("phone", clientInfo.phone);
        httpPost.addHeader("screen", clientInfo.screen);
        httpPost.addHeader("model", clientInfo.model);
        httpPost.addHeader("city", clientInfo.city);
        httpPost.addHeader("longitude", clientInfo.longitude + "");
        httpPost.addHeader("latitude", clientInfo.latitude + "");
        httpPost.setHeader("channel", clientInfo.channel);
        httpPost.setHeader("deviceCode", clientInfo.deviceCode);
    }
}
