/*
 * Builds a "more" screen whose taps log analytics events and open the help page, a
 * customer-service popup or a share popup. The share popup's buttons come back as event-bus
 * events, handled here by building a WeChat, QQ or SMS share that carries the company code from
 * the host activity's intent when it has one. afterView must run before a WeChat share, because it
 * creates and registers the api field used there.
 */
package com.telrazo.dd.me.frg;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.main.activity.HelpAndSuggestionActivity;
import com.telrazo.dd.pop.CallKeFuPop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.SmsSelectLinkManActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SharePop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_more)
public class MoreFrg extends BaseFragment {

    IWXAPI api;
    /**
     * Read once from the host activity's intent; when it is null the share links omit the c
     * parameter.
     */
    String cmyCode;
    CallKeFuPop kefuPop;
    /**
     * Created lazily on the first share tap and reused after that; the bus handlers close it after
     * sharing.
     */
    PopupWindow sharePop;

    public static MoreFrg build() {
        return new MoreFrg_();
    }

    @AfterViews
    public void afterView() {
        cmyCode = getActivity().getIntent().getStringExtra("cmyCode");
        // Creates the WeChat API object and registers the app ID with it; shareWXevent later sends
        // its requests through this object.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Click(R.id.ivHelp)
    public void help() {
        MobclickAgent.onEventValue(getActivity(), "0607", null, 1);
        Intent intent = HelpAndSuggestionActivity.intentBuilder(getActivity());
        getActivity().startActivity(intent);
    }

    @Click(R.id.ivPhone)
    public void call() {
        MobclickAgent.onEventValue(getActivity(), "0608", null, 1);
        // The first tap creates and configures the popup; later taps reuse it. Both paths call
        // backgroundAlpha with 0.5 before showing it, and the dismiss listener sets it back to 1.
        if (kefuPop == null) {
            kefuPop = new CallKeFuPop(getBaseActivity());
            kefuPop.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

            // The literal 0000 is octal zero, so this is a fully transparent color.
            ColorDrawable dw = new ColorDrawable(0000);
            kefuPop.setBackgroundDrawable(dw);
            backgroundAlpha(0.5f);
            kefuPop.setFocusable(true);
            kefuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            kefuPop.setAnimationStyle(R.style.pop_translate_top_buttom);
            kefuPop.showAtLocation(getView(),
                    Gravity.BOTTOM, 0, 0);
        } else {
            backgroundAlpha(0.5f);
            kefuPop.showAtLocation(getView(),
                    Gravity.BOTTOM, 0, 0);

        }
    }

    @Click(R.id.llShare)
    public void share() {
        MobclickAgent.onEventValue(getActivity(), "0606", null, 1);
        if (sharePop == null) {
            // Same setup as the customer-service popup, but the content view comes from
            // SharePop.build with false as its flag.
            sharePop = new PopupWindow(SharePop.build(getActivity(), false), LinearLayout.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

            ColorDrawable dw = new ColorDrawable(0000);
            sharePop.setBackgroundDrawable(dw);
            backgroundAlpha(0.5f);
            sharePop.setFocusable(true);
            sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);
            sharePop.showAtLocation(getView(),
                    Gravity.BOTTOM, 0, 0);
        } else {
            backgroundAlpha(0.5f);
            sharePop.showAtLocation(getView(),
                    Gravity.BOTTOM, 0, 0);

        }
        // The SMS tip event is posted on the main thread 10 ms later, after the popup has already
        // been shown.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getBus().post(new SharePop.ShareSmsTipEvent(false));
            }
        }, 10);
    }

    @Subscribe
    public void hideShareEvent(SharePop.ShareHideEvent event) {
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    @Subscribe
    public void shareSmsEvent(SharePop.ShareSmsEvent event) {
        // A hidden instance ignores the event, so only the visible fragment acts on it.
        if (!isHidden()) {
            MobclickAgent.onEventValue(getActivity(), "060604", null, 1);
            if (sharePop != null && sharePop.isShowing()) {
                sharePop.dismiss();
            }
            Intent it = new Intent(getActivity(), SmsSelectLinkManActivity.class);
            // The SMS body is the smsContent string followed by a link with t=6.
            it.putExtra("sms_body", getString(R.string.smsContent) + "http://m.share.example/?t=6");
            startActivity(it);
        }
    }

    @Subscribe
    public void shareWXevent(SharePop.ShareWXEvent event) {
        if (!isHidden()) {
            String cpyCode = null;
            if (cmyCode != null) {
                cpyCode = cmyCode;
            }
            WXWebpageObject webpage = new WXWebpageObject();
            String url = "http://m.share.example/m_sjb/downCompany.html";
            // With company code A1 and type 0, the link ends in ?c=A1&t=4; with no code and type
            // 1, it ends in ?t=3.
            if (cpyCode != null) {
                webpage.webpageUrl = url + "?c=" + cpyCode;
            } else {
                webpage.webpageUrl = url;
            }
            // the query string starts here when no company code was added
            String separator = cpyCode != null ? "&" : "?";
            if (event.type == 0) {
                MobclickAgent.onEventValue(getActivity(), "060601", null, 1);
                webpage.webpageUrl = webpage.webpageUrl + separator + "t=4";
            } else {
                MobclickAgent.onEventValue(getActivity(), "060602", null, 1);
                webpage.webpageUrl = webpage.webpageUrl + separator + "t=3";
            }
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // Type 0 uses the shareTitle resource, while the other type uses a fixed title; both
            // use the same description.
            if (event.type == 0) {
                msg.title = getString(R.string.shareTitle);
                msg.description = getString(R.string.shareDescription);
            } else {
                msg.title = "史上最好用的找货找车软件，卡车司机的宝贝，完全免费。【司机宝】";
                msg.description = getString(R.string.shareDescription);
            }
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
            // The thumbnail is a bundled drawable, converted to bytes by SharePop.bmpToByteArray.
            msg.thumbData = SharePop.bmpToByteArray(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction ID.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Saves which scene was chosen, 0 for a chat session and 1 for the timeline; commit
            // writes it synchronously, so the value is stored before sendReq runs.
            SharedPreferences sp = getActivity().getSharedPreferences("wxShare", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (event.type == 0) {
                editor.putInt("wxShareType", 0);
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                editor.putInt("wxShareType", 1);
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            editor.commit();
            api.sendReq(req);
            if (sharePop != null && sharePop.isShowing()) {
                sharePop.dismiss();
            }
        }
    }

    @Subscribe
    public void shareQQevent(SharePop.ShareQQEvent event) {
        if (!isHidden()) {
            MobclickAgent.onEventValue(getActivity(), "060603", null, 1);
            Bundle bundle = new Bundle();
            String url = "http://m.share.example/m_sjb/downCompany.html";
            String cpyCode = null;
            if (cmyCode != null) {
                cpyCode = cmyCode;
            }
            if (cpyCode != null) {
                // Unlike the WeChat link, this one always carries t=5, placed after c when a
                // company code exists.
                url = url + "?c=" + cpyCode + "&t=5";
            } else {
                url = url + "?t=5";
            }
            bundle.putString("targetUrl", url);
            bundle.putString("title", getString(R.string.shareTitle));
            bundle.putString("summary", getString(R.string.shareDescription));
            // The QQ share uses a logo image from the server address in HttpTool.URL rather than a
            // local bitmap.
            bundle.putString("imageUrl", HttpTool.URL + "app/resources/image/logo.png");

            // A new Tencent instance is created on each share, and shareToQQ gets no result
            // listener, so the outcome is not reported back here.
            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
            mTencent.shareToQQ(getActivity(), bundle, null);
            if (sharePop != null && sharePop.isShowing()) {
                sharePop.dismiss();
            }
        }
    }

}
