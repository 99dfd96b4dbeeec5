/*
 * Share panel built from pop_share that turns taps on its QQ, WX, WX-friend and SMS rows into
 * event objects posted on the shared bus, leaving the actual sharing to whoever subscribes. The
 * int set through setType is copied into each outgoing share event so receivers can tell which
 * caller opened the panel. While attached to a window the panel is registered on the bus and
 * listens for ShareSmsTipEvent to show or hide the SMS tip image. Cancel, the empty area and the
 * WX-missing path all post ShareHideEvent rather than closing the view themselves.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.io.ByteArrayOutputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_share)
public class SharePop extends LinearLayout {

    /**
     * Created in afterView once the layout is bound; both WX click handlers call it to check
     * install and API support, so they depend on afterView having run.
     */
    IWXAPI api;

    /**
     * Delegates to SharePop_.build, which inflates the layout, binds the fields and runs afterView
     * before returning.
     */
    public static SharePop build(Context context, boolean isSource) {
        return SharePop_.build(context);
    }

    public SharePop(Context context) {
        super(context);
    }

    @ViewById(com.telrazo.push.R.id.title)
    TextView titleText;

    @ViewById(R.id.share_qq_text)
    TextView qqText;

    @ViewById(R.id.share_weixin_freind_text)
    TextView wxFriendText;

    @ViewById(R.id.share_msg_text)
    TextView msgText;

    @ViewById(R.id.share_weixin_text)
    TextView wxText;

    @ViewById(R.id.wxLayout)
    View wxLayout;

    @ViewById(R.id.wxlogo)
    ImageView wxImage;

    @ViewById(R.id.smsLayout)
    View smsLayout;

    @ViewById(R.id.smslogo)
    ImageView smsImage;

    @ViewById(R.id.smsTipImg)
    View smsTipImg;

    @AfterViews
    public void afterView() {
        api = WXAPIFactory.createWXAPI(getContext(), "WX_APP_ID_PLACEHOLDER");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the registration in onAttachedToWindow so a detached panel stops receiving
        // ShareSmsTipEvent.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.getInstance().register(this);
    }

    /**
     * Caller-chosen value, 0 until setType is called, forwarded unchanged in QQ, SMS and WX
     * events.
     */
    int type;

    @Subscribe
    public void smsTipImg(ShareSmsTipEvent event) {
        if(event.show){
            smsTipImg.setVisibility(VISIBLE);
        }
        else{
            smsTipImg.setVisibility(GONE);
        }
    }

    @Click(R.id.qqLayout)
    public void qqLayout() {
        ShareQQEvent event = new ShareQQEvent();
        event.type = type;
        BusProvider.getInstance().post(event);
    }

    /**
     * Posts ShareWXEvent with type 0 here versus 1 in wxFriend, while type2 carries the panel's
     * own type; if the app is missing or lacks API support the download path runs and no share
     * event is posted.
     */
    @Click(R.id.wxLayout)
    public void wxLogo() {
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            ShareWXEvent event = new ShareWXEvent();
            event.type = 0;
            event.type2 = type;
            BusProvider.getInstance().post(event);
        } else {
            downLoadWXEvent();
        }
    }
    @Click(R.id.wxFriendLayout)
    public void wxFriend() {
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            ShareWXEvent event = new ShareWXEvent();
            event.type = 1;
            event.type2 = type;
            BusProvider.getInstance().post(event);
        } else {
            downLoadWXEvent();
        }
    }

    @Click(R.id.smsLayout)
    public void smsLogo() {
        ShareSmsEvent event = new ShareSmsEvent();
        event.type = type;
        BusProvider.getInstance().post(event);
    }

    @Click(R.id.empty)
    public void empty() {
        dissmissPop();
    }

    @Click(R.id.cancel)
    public void cancel() {
        dissmissPop();
    }

    private void dissmissPop() {
        ShareHideEvent event = new ShareHideEvent();
        BusProvider.getInstance().post(event);
    }

    /**
     * Shows a toast, opens a web page through ACTION_VIEW, then posts ShareHideEvent so the panel
     * closes after the redirect.
     */
    public void downLoadWXEvent() {
        ToastUtl.showToast("您的手机还没有安装微信请先下载", getContext(), R.drawable.toast_background);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://weixin.qq.com/");
        intent.setData(content_url);
        getContext().startActivity(intent);
        dissmissPop();
    }

    /**
     * Encodes the bitmap as PNG, where the quality value 100 has no effect, then recycles it, so
     * callers must not draw or reuse bmp afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bmp.recycle();
        return result;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class ShareHideEvent {
        public int type;
    }

    /**
     * Posted by other code to toggle smsTipImg: true makes it VISIBLE, false uses GONE so it takes
     * no layout space.
     */
    public static class ShareSmsTipEvent {
       boolean show;

       public ShareSmsTipEvent(boolean show){
           this.show = show;
       }
    }

    public class ShareQQEvent {
        public int type;

    }

    public class ShareSmsEvent {
        public int type;

    }
    public class ShareWXEvent {
        public int type;
        public int type2;

    }


}
