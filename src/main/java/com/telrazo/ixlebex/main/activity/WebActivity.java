/*
 * Hosts a web page in an EwingWebViewFragment and adds a title bar, sharing and result handling
 * around it. afterView reads the "title", "url" and "cache" extras and builds the fragment from
 * them and the current user's session. Otto subscriber methods react to events: title changes from
 * the fragment, and share or hide requests from the share popup. The url and title fields set
 * during setup are the ones later sent to WeChat or QQ. A map location result coming back to the
 * activity is turned into JSON and passed to the page's script.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlebex.amap.frg.MyLatLon;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.view.ShareLiuYanPop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_web)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WebActivity extends BaseActivity{
	/**
	 * Builds the launch intent through the generated WebActivity_ class; callers add the "url",
	 * "title" and "cache" extras that afterView reads.
	 */
	public static Intent intentBuilder(Context context) {
		return WebActivity_.intent(context).get();
	}

	private EwingWebViewFragment webViewFragment;

	@AfterViews
	public void afterView() {
		// The WeChat API object is created and registered here because shareWXevent later calls
		// api.sendReq on it.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		title = getIntent().getStringExtra("title");
		// A missing or empty title extra falls back to the default text "标题" ("Title").
		if (!TextUtils.isEmpty(title)) {
			titleTV.setText(title);
		} else{
			titleTV.setText("标题");
		}
		
		url = getIntent().getStringExtra("url");
		// Caching stays on unless the caller passes false.
		boolean cache = getIntent().getBooleanExtra("cache", true);
		
		UserInfo userInfo = getUserInfo();
		// The session ID and user code from getUserInfo go to the fragment along with the page
		// URL.
		webViewFragment = EwingWebViewFragment.newInstance(url,userInfo.sessionID,userInfo.userCode,cache);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content, webViewFragment);
		ft.commit();
	}
	
	@Click(R.id.xxImage)
	void clickXX() {
		finish();
	}
	
	@ViewById(R.id.titleTV)
	TextView titleTV;
	
	@Subscribe
	public void titleReceiveEvent(EwingWebViewFragment.TitleReceiveEvent event) {
		if (!TextUtils.isEmpty(event.title)) {
			titleTV.setText(event.title);
			title = event.title;
		} else {
			title = "标题";
			titleTV.setText(title);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back presses go to the fragment's fanhui, and super is not called, so this method does
		// not finish the activity itself.
		webViewFragment.fanhui();
	}
	
	@Click(R.id.shareImage)
	public void share(View view) {
		// The popup is built once on the first tap and reused after that. Each time it is shown
		// the window is dimmed to 0.5, and the dismiss listener restores it to 1.
		if (sharePop == null) {
			sharePop = new PopupWindow(ShareLiuYanPop.build(getActivity(),false), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    // A transparent background drawable, together with setFocusable, lets the popup close
		    // on an outside touch or a back press, which runs the dismiss listener.
		    ColorDrawable dw = new ColorDrawable(0);
		    
		    backgroundAlpha(0.5f);
		    sharePop.setBackgroundDrawable(dw);
		    sharePop.setFocusable(true);
		    sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
		    sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);
		    sharePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		} else {
			backgroundAlpha(0.5f);
			sharePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}
	
	@Subscribe
	public void hideEvent(ShareLiuYanPop.ShareHideEvent event) {
		// The popup is dismissed only if it exists and is showing, so a stray hide event is
		// harmless.
		if (sharePop != null && sharePop.isShowing()) {
			sharePop.dismiss();
		}
	}

	IWXAPI api;
	String title;
	String url;
	PopupWindow sharePop;
	@Subscribe
	public void shareWXevent(ShareLiuYanPop.ShareWXEvent event) {
		if (!TextUtils.isEmpty(url)) {
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpageObject);
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
			// The bundled logo is scaled to 150x150 before it is turned into bytes for the message
			// thumbnail.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
		    msg.thumbData = SharePop.bmpToByteArray(thumbBmp);

		    SendMessageToWX.Req req = new SendMessageToWX.Req();
		    // The current time in milliseconds gives each request its own transaction string.
		    req.transaction = String.valueOf(System.currentTimeMillis());
		    String msgTitle = title;
		    String msgDes = "来自司机宝的网页";
		    // Type 0 sends to a chat session, with the title in 【】 and a separate description. Any
		    // other type posts to the timeline, where the description is joined onto the title;
		    // for example the title "News" becomes "[News]" followed by the description.
		    if (event.type == 0) {
		    	msg.title = "【"+msgTitle+"】";
		    	msg.description = msgDes;
		    	req.scene = SendMessageToWX.Req.WXSceneSession;
		    } else {
		    	msg.title = "["+msgTitle+"]"+msgDes;
		    	req.scene = SendMessageToWX.Req.WXSceneTimeline;
		    }
		    
		    req.message = msg;
		    api.sendReq(req);
			
			if (sharePop != null && sharePop.isShowing()) {
				sharePop.dismiss();
			}
		}
		
	}
	
	Tencent mTencent;
	@Subscribe
	public void shareQQevent(ShareLiuYanPop.ShareQQEvent event) {
		if (!TextUtils.isEmpty(url)) {
			final Bundle params = new Bundle();
			String msgTitle = title;
			String msgDes = "来自司机宝网页";
			params.putString("targetUrl", url);
			params.putString("title", msgTitle);
			params.putString("summary", msgDes);
			// The thumbnail image URL is HttpTool.URL with the logo path appended.
			params.putString("imageUrl", HttpTool.URL+"app/resources/image/logo.png");
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
			mTencent.shareToQQ(getActivity(), params, null);
			
			if (sharePop != null && sharePop.isShowing()) {
				sharePop.dismiss();
			}
		}
	}
	
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//定位地图
		if(resultCode == 135 && data != null) {
			String key = data.getStringExtra("tag");
			double lat = data.getDoubleExtra("lat", 0);
			double lon = data.getDoubleExtra("lon", 0);
			String cont = data.getStringExtra("content");
			
			MyLatLon latLon = new MyLatLon();
			latLon.lat = lat;
			latLon.lon = lon;
			latLon.content = cont;
			// Gson writes the lat, lon and content fields of MyLatLon as JSON, and
			// postDataToScript delivers it under the "tag" key.
			String gsonStr = new Gson().toJson(latLon);
			
			webViewFragment.postDataToScript(gsonStr, key);
		} else {
			// Any other result is forwarded to QQ, but only if a QQ share has created mTencent.
			if(mTencent != null) {
				mTencent.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
}
