/*
 * Share panel whose click handlers post events on the BusProvider bus instead of sharing directly;
 * the subscribers to those events do the sharing or hide the panel. The WeChat buttons first
 * check, through the IWXAPI created in afterView, that WeChat is installed and that its API is
 * supported. If not, they send the user to a download page and hide the panel. The class also
 * holds static helpers that encode a Bitmap as PNG bytes.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

@EViewGroup(R.layout.pop_share_liuyan)
public class ShareLiuYanPop extends LinearLayout {

	@ViewById(R.id.smslogo)
	ImageView smsImage;
	@ViewById(R.id.wxlogo)
	ImageView wxImage;
	
	@ViewById(R.id.wxLayout)
	LinearLayout wxLayout;
	IWXAPI api;
	
	
	public ShareLiuYanPop(Context context) {
		super(context);
	}
	
	public static ShareLiuYanPop build(Context context, boolean isSource) {
		return ShareLiuYanPop_.build(context);
	}
	
	@AfterViews
	public void afterView(){
		// api must exist before any WeChat click, because wxLogo and wxFriend use it without a
		// null check; @AfterViews runs once the views are bound.
		api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
	}
	@Click(R.id.qqLayout)
	public void qqLayout() {
		ShareQQEvent event = new ShareQQEvent();
		BusProvider.getInstance().post(event);
	}

	@Click(R.id.wxlogo)
	public void wxLogo() {
		if(api.isWXAppInstalled()  && api.isWXAppSupportAPI()) {
			ShareWXEvent event = new ShareWXEvent();
			// type 0 comes from wxlogo and 1 from wxfriend, which lets the subscriber tell the two
			// WeChat targets apart.
			event.type = 0;
			BusProvider.getInstance().post(event);
		}else{ 
			downLoadWXEvent();
		}
	}
	
	@Click(R.id.wxfriend)
	public void wxFriend(){
		if(api.isWXAppInstalled()  && api.isWXAppSupportAPI()) {
			ShareWXEvent event = new ShareWXEvent();
			event.type = 1;
			BusProvider.getInstance().post(event);
		}else{ 
			downLoadWXEvent();
		}
	}
	

	@Click(R.id.empty)
	public void empty() {
		dissmissPop();
	}

	@Click(R.id.cancel)
	public void cancel() {
		dissmissPop();
	}

	private void dissmissPop(){
		ShareHideEvent event = new ShareHideEvent();
		BusProvider.getInstance().post(event);
	}
	


	public void downLoadWXEvent(){
		// Shows a toast, opens a web page through a VIEW intent, and then hides the panel.
		ToastUtl.showToast("您的手机还没有安装微信请先下载", getContext(), R.drawable.toast_background);
		Intent intent= new Intent();
		intent.setAction("android.intent.action.VIEW");    
		Uri content_url = Uri.parse("http://weixin.qq.com/");
		intent.setData(content_url);
		getContext().startActivity(intent);
		dissmissPop();
	}

	
	/**
	 * ShareWXEvent and ShareQQEvent are inner classes, so each instance keeps a reference to this
	 * panel; ShareHideEvent is static and does not.
	 */
	public class ShareWXEvent {
		public int type;

	}

	public class ShareQQEvent {

	}
	
	public static class ShareHideEvent {

	}
    
    //bitmap转byte数组
   	public static byte[] bmpToByteArray(final Bitmap bmp){
   		ByteArrayOutputStream output = new ByteArrayOutputStream();   
   		// PNG is lossless, so Android ignores the quality value of 100 for this format.
   		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
   		byte[] result =  output.toByteArray();  
   		try {
   			output.close(); 
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
   		// The input bitmap is recycled, so the caller must not use it afterwards; the overload
   		// below makes recycling optional.
   		bmp.recycle();
   		return result;
   	}
    
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle){
        ByteArrayOutputStream output = new ByteArrayOutputStream();   
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result =  output.toByteArray();  
        try {
            output.close(); 
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (needRecycle) {
        	bmp.recycle();
		}
        return result;
    }
	
}
