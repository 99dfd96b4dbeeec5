package com.telrazo.ixlebex.net;

import android.net.Uri;

/**
 * 服务器地址和应用密钥.
 * MyApp.initApplicationConfig 启动时从 AndroidManifest 的 meta-data 重新赋值, 所以这里都不是 final.
 */
public class HttpTool {

    /** 应用编号 (meta-data app_code), ROP 系统参数 appKey */
    public static String APP_CODE;
    /** 应用密钥 (meta-data app_secret), 签名用 */
    public static String APP_SECRET;

    /** 路径接口的根地址 (meta-data server2_url), 如 URL + "/manager/app_newAppVersion" */
    public static String URL;
    /** 平台 ROP 地址 (meta-data rop_url) */
    public static String PLATFROM_URL;
    /** 财务 ROP 地址 (meta-data finance_url) */
    public static String FINANCE_URL;
    /** 账户 ROP 地址 (meta-data account_url) */
    public static String URLS3;
    /** 货源/运单 ROP 地址 (meta-data stock_order_url) */
    public static String STOCK_URL;
    /** 其他 ROP 地址 (meta-data sjb_all_url) */
    public static String OTHER_URL;
    /** 微信 ROP 地址 (meta-data wechat_url) */
    public static String WECHAT_URL;
    /** 工具 ROP 地址 (meta-data tool_url) */
    public static String TOOL_URL;

    /** 文件上传服务器 (meta-data file_upload_url / file_upload_port) */
    public static String File_UP_URL;
    public static int File_UP_PORT;

    /** 消息服务地址 (meta-data message_url), 如 MESSAGE_URL + "check.json" */
    public static String MESSAGE_URL;
    /** 消息接口的校验密钥 (meta-data message_key) */
    public static String MESSAGE_KEY;

    /**
     * url 是否指向本应用的服务器 (上面这些地址之一的主机). 只有这样的地址才带上会话 (xcsession), 才能用网页的 JS 桥.
     */
    public static boolean isOwnHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String own : new String[]{URL, PLATFROM_URL, FINANCE_URL, URLS3, STOCK_URL, OTHER_URL, WECHAT_URL, TOOL_URL, MESSAGE_URL}) {
            if (own != null && host.equalsIgnoreCase(Uri.parse(own).getHost())) {
                return true;
            }
        }
        return false;
    }
}
