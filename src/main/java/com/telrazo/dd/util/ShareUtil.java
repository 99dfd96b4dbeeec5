/*
 * Sends share requests to QQ and WeChat through their SDKs, caching one client of each in static
 * fields. Callers get a client from getTencentInstance or getIWXApiInstance and pass it to the
 * matching share method, which throws IllegalArgumentException when that client is null. The QQ
 * path puts only non-empty values into a Bundle. The WeChat path checks the app first and sends a
 * webpage message with a bundled logo thumbnail; if the check fails, it shows a toast and opens a
 * download page instead.
 */
package com.telrazo.dd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.utl.ToastUtl;

/**
 * 分享工具类
 *
 */
public class ShareUtil {
     /**
      * Process-wide client caches, created lazily on the first getter call and returned on every
      * later call; the context of that first call is the one they are built with.
      */
     private static Tencent mTencent = null;
    private static IWXAPI iWxApi = null;
    /**
     * 获取Tencent实例
     */
    public static Tencent getTencentInstance(Context context, String APP_ID) {
        if(mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",context);
        }
        return mTencent;
    }

    /**
     * 分享到qq
     * @param act
     * @param mTencent
     * @param target_url
     */
    public static void shareToTencent(Activity act, Tencent mTencent, String target_url) {
        shareToTencent(act, mTencent, target_url, null, null, null);
    }
    /**
     * 分享到qq
     * @param act
     * @param mTencent
     * @param target_url
     */
    public static void shareToTencent(Activity act, Tencent mTencent, String target_url, String title, String shareDescription, String image_url) {


        // The parameter named mTencent shadows the static cache, so the caller's instance is used
        // here, not necessarily the one from getTencentInstance.
        if(mTencent == null) {
            throw new IllegalArgumentException("Tecent不能为空");
        }
        // QQ分享
        final Bundle bundle = new Bundle();
        // 这条分享消息被好友点击后的跳转URL。
        if(!TextUtils.isEmpty(target_url)) {
            bundle.putString("targetUrl", target_url);
        }
        // 分享的标题。
        if(!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        // 分享的消息摘要。
        if(!TextUtils.isEmpty(shareDescription)) {
            bundle.putString("summary", shareDescription);
        }
        // 分享的图片URL
        if(!TextUtils.isEmpty(image_url)) {
            bundle.putString("imageUrl", image_url);
        }
        // No IUiListener is given, so the outcome of the share is not reported back to this code.
        mTencent.shareToQQ(act, bundle, null);
    }

    /**
     * 获取IWXAPI
     */
    public static IWXAPI getIWXApiInstance(Context context) {
        if(iWxApi == null) {
            iWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        }
        return iWxApi;

    }
    /**
     * 分享到微信
     * @param context
     * @param iWxApi
     * @param webpageUrl
     */
    public static void shareToWX(Context context, IWXAPI iWxApi, String webpageUrl) {
        shareToWX(context, iWxApi, webpageUrl, null, null);
    }
    /**
     * 分享到微信
     * @param context
     * @param iWxApi
     * @param webpageUrl
     */
    public static void shareToWX(Context context, IWXAPI iWxApi, String webpageUrl, String title, String decription) {

        if(iWxApi == null) {
            throw new IllegalArgumentException("IWXAPI不能为空");
        }
        // Both checks must pass; if WeChat is missing or does not support the API, no request is
        // built and the user is sent to a download page instead.
        if(iWxApi.isWXAppInstalled() && iWxApi.isWXAppSupportAPI()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if(!TextUtils.isEmpty(title)) {
                msg.title = title;
            }
            if(!TextUtils.isEmpty(decription)) {
                msg.description = decription;
            }
            // The thumbnail is always the bundled share_logo drawable, decoded on every call and
            // turned into bytes by SharePop.bmpToByteArray.
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
            msg.thumbData = SharePop.bmpToByteArray(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is the current time in milliseconds, so two shares in the same
            // millisecond get the same id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = 1;
            iWxApi.sendReq(req);
        } else {

            ToastUtl.showToast("\u60a8\u7684\u624b\u673a\u8fd8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\u8bf7\u5148\u4e0b\u8f7d", context, R.drawable.toast_background);

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://weixin.qq.com/");
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }
}
