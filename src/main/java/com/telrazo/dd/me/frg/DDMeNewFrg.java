/*
 * Drives the account page: it shows the user's company name, contact name, certification badge,
 * logo, rating stars, wallet balance and tip badges, and routes taps to the wallet, member,
 * statistics, settings, help and payment screens. afterView loads the cached DDCompany from UserDB
 * and sends a signed company.query request. Its response replaces the company field, redraws the
 * page and writes the company back to UserDB on a background thread. onResume fetches counts
 * through user.information.query and, two seconds later, rereads comment, SMS and member tips in
 * checkTip. The fields tip, sms, memberCount and payTipCount are shared by bus events, checkTip
 * and setCount, and every badge refresh goes through tipMeAndNav, while share choices from the
 * share popup arrive as bus events and go out by SMS, WeChat or QQ.
 */
package com.telrazo.dd.me.frg;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest.MyListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.makeramen.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.base.frg.DDNavBarFrg;
import com.telrazo.dd.bean.CompanyConfig;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.bean.DDGroup;
import com.telrazo.dd.bean.GroupCertify;
import com.telrazo.dd.db.MemberTipMessageDB;
import com.telrazo.dd.db.PayTipMessageDB;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.ddorder.activity.PaymentApplicationActivity;
import com.telrazo.dd.main.activity.DDCompanyDetailActivity;
import com.telrazo.dd.main.activity.DDMyAppActivity;
import com.telrazo.dd.main.activity.DDSettingActivity;
import com.telrazo.dd.main.activity.GoodsStatisticsActivity;
import com.telrazo.dd.main.activity.HelpAndSuggestionActivity;
import com.telrazo.dd.main.activity.MemberManagerActivity;
import com.telrazo.dd.main.activity.ShoudanFuheActivity;
import com.telrazo.dd.pop.CallKeFuPop;
import com.telrazo.dd.util.CompanyConfigHelper;
import com.telrazo.dd.wallet.activity.MyWalletActivity;
import com.telrazo.dd.wallet.activity.PaymentApprovalActivity;
import com.telrazo.dd.wallet.activity.SecurityActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.ContactSms;
import com.telrazo.ixlebex.bean.Grade;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.ContactTipMessageDB;
import com.telrazo.ixlebex.db.NewCommentMessageDB;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog.OnBtnClickLisenner;
import com.telrazo.ixlebex.main.activity.SendSmsActivity;
import com.telrazo.ixlebex.main.activity.SmsSelectLinkManActivity;
import com.telrazo.ixlebex.msg.CommentProgressor.CommentEvent;
import com.telrazo.ixlebex.msg.MemberTipProgressor.MerberMessageEvent;
import com.telrazo.ixlebex.msg.PayTipProgressor.PayMessageEvent;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.pop.SharePop.ShareHideEvent;
import com.telrazo.ixlebex.pop.SharePop.ShareQQEvent;
import com.telrazo.ixlebex.pop.SharePop.ShareSmsEvent;
import com.telrazo.ixlebex.pop.SharePop.ShareSmsTipEvent;
import com.telrazo.ixlebex.pop.SharePop.ShareWXEvent;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations inflates frg_dd_me_new and injects the ViewById fields before afterView runs,
 * so views must not be touched earlier.
 */
@EFragment(R.layout.frg_dd_me_new)
public class DDMeNewFrg extends BaseFragment{
	public static final String TAG = "DDMeFrg";
	
	@ViewById(R.id.security) RelativeLayout security;

	/**
	 * Label of the payment row; afterView sets its text according to the user type.
	 */
	@ViewById(R.id.shenPi) TextView tvShenPi;
	
	/**
	 * Shown only when the company's group has a non-empty appCode; tapping it opens
	 * DDMyAppActivity.
	 */
	@ViewById(R.id.customFeatureLayout) View customFeatureLayout;
	
	/**
	 * Order review row, visible only when the configuration and permission check in afterView
	 * passes.
	 */
	@ViewById(R.id.rl_support_compound) RelativeLayout rlSupportCompound;
	@ViewById(R.id.tv_support_compound_tip) TextView tvSupportCompoundTip;

	/**
	 * Pending payment badge showing the count, capped at 99+.
	 */
	@ViewById(R.id.tv_pay_tip) TextView tvPayTip;

	/**
	 * Shape of a company.query response that Gson fills by field name; on success its four parts
	 * are copied into a new DDCompany.
	 */
	public class CmyResult extends RopResult {
		public DDCompanyInfo company;
		public DDGroup group;
		public GroupCertify certifyData;
		Grade commentGrade;
	}
	/**
	 * When the fragment becomes visible again it redraws from the held company, loading it from
	 * UserDB only if none is held, and rereads the tips; becoming hidden does nothing here.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			if(company == null)
				company = UserDB.getDDcompany(getBaseActivity());
			setLocalData(company);
			checkTip();
		}
	}
	
	@AfterViews
	public void afterView(){
		// 缓存
		company = UserDB.getDDcompany(getBaseActivity());
		
		// Bus registration is done here and undone in onDestroyView; the share, comment, member
		// and payment Subscribe methods depend on it.
		getBus().register(this);
		
		// The api object created here is what shareWXevent later uses to send WeChat requests.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		
		// Only these two user types change the payment label; any other type keeps the layout's
		// text and the security row.
		if(getUserInfo().userType == UserInfo.USERTYPE_DDMEM){
			// 货主
			tvShenPi.setText("付款申请");
		}
		else if(getUserInfo().userType == UserInfo.USERTYPE_DDGROUP){
			// 车队长
			security.setVisibility(View.GONE);
			tvShenPi.setText("付款审批");
		}
		
		// 受单复核
		boolean needDisplayFuhe = true;
		// needDisplayFuhe ends true only when a config exists, supportCompound is on,
		// supportMultApprove is off and the user holds the named permission; any failed part hides
		// the row.
		CompanyConfig config = CompanyConfigHelper.getComConfig();
		if(config != null && config.supportCompound && !config.supportMultApprove && UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0023")) {
			needDisplayFuhe = true;
		} else {
			needDisplayFuhe = false;
		}
		rlSupportCompound.setVisibility(needDisplayFuhe ? View.VISIBLE: View.GONE);

		// Nothing is drawn from the cache at this point; the page is filled when the company.query
		// response arrives.
		getCompanyInfo();
	}
	
	@ViewById(R.id.name) TextView nameText;
	/**
	 * Current company: loaded from UserDB, replaced by each successful company.query response, and
	 * read by the share, QR code and wallet handlers; it is null when nothing is cached or loaded
	 * yet.
	 */
	DDCompany company;
	@ViewById(R.id.portrait) RoundedImageView imageView;
	@ViewById(R.id.ivAuth) ImageView ivAuth;
	
	/**
	 * Saved SMS from ContactTipMessageDB; non-null turns on the SMS tip dot and makes the SMS
	 * share reuse its contacts and text.
	 */
	ContactSms sms;
	/**
	 * tip, memberCount and payTipCount keep the last known badge state so each event can redraw
	 * all badges through tipMeAndNav.
	 */
	int memberCount;
	/**
	 * Raised by one for each payment event and replaced by the server's approving count in
	 * setCount for user type 2.
	 */
	int payTipCount; // 初始为0
	boolean tip;
	
	IWXAPI api;
	
	/**
	 * Draws a cached company without network access; a null company leaves every view unchanged.
	 * The name row prefers the session user name and falls back to the company's linkMan. The
	 * badge shows only for certifyState 4, and a non-empty logo is loaded at 60 dp with
	 * dispatch_logo as placeholder and error image.
	 */
	public void setLocalData(DDCompany company){
		if(company != null){
			if(company == null || company.cmpny.companyName == null || company == null || company.cmpny.companyName == null )
				;
			else
				tvCompany.setText(company.cmpny.companyName);
			
			if(!TextUtils.isEmpty(getUserInfo().userName))
				nameText.setText(getUserInfo().userName);
			else
			{
				if(company.cmpny != null)
					nameText.setText(company.cmpny.linkMan);
			}
			
			if(company.certifyData != null){
				if(company.certifyData.certifyState == 4)
					ivAuth.setVisibility(View.VISIBLE);
				else
					ivAuth.setVisibility(View.GONE);
			}
			else
				ivAuth.setVisibility(View.GONE);
			
			String logo = company.cmpny.logo;
			if(logo != null && !logo.equals("")){
				ImageListener listener = ImageLoader.getImageListener(imageView,
						R.drawable.dispatch_logo, R.drawable.dispatch_logo);

				BaseVolley.getImageLoader(getActivity()).get(
						Rop.getUrl(getActivity(), logo), listener,
						DimenTool.dip2px(getActivity(), 60), DimenTool.dip2px(getActivity(), 60));
			}

			// Any non-empty appCode shows the custom feature row; an empty or null one hides it.
			if(!TextUtils.isEmpty(company.group.appCode)){
				customFeatureLayout.setVisibility(View.VISIBLE);
			}else{
				customFeatureLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns false; this fragment registers and unregisters itself in afterView and
	 * onDestroyView.
	 */
	@Override
	protected boolean isRegisterBus() {
		return false;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getBus().unregister(this);
	}

	public static DDMeFrg build(){
		return new DDMeFrg_();
	}
	
	/**
	 * Opens the security screen; afterView hides this row for the USERTYPE_DDGROUP user type.
	 */
	@Click void security(){
		Intent intent = new Intent(SecurityActivity.intentBuilder(getActivity()));
		startActivity(intent);
	}
	
	/**
	 * Customer service popup, created on the first tap and reused afterwards.
	 */
	CallKeFuPop kefuPop;
	@Click(R.id.call)
	public void call(){
		MobclickAgent.onEventValue(getActivity(), "0608", null, 1);
		if(kefuPop == null){
			kefuPop = new CallKeFuPop(getBaseActivity());
			// Full width and content height, shown at the bottom of the fragment's view with a
			// fully transparent background drawable.
			kefuPop.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ColorDrawable dw = new ColorDrawable(0);
			kefuPop.setBackgroundDrawable(dw);
			// Dims the window to half opacity while the popup is up; the dismiss listener animates
			// it back to 1.0.
			backgroundAlpha(0.5f);
			kefuPop.setFocusable(true);
			kefuPop.setOnDismissListener(new OnDismissListener() {
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
			kefuPop.setAnimationStyle(R.style.pop_translate_top_buttom);
			kefuPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		}
		else{
			// Later taps reuse the existing popup and only repeat the dimming and showing.
			backgroundAlpha(0.5f);
			kefuPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		}
	}
	
	@Click(R.id.customFeatureLayout)
	public void customFeatureLayoutClick(){
		Intent intent = DDMyAppActivity.intentbuilder(getActivity());
		startActivity(intent);
	}

	
	@Click(R.id.qianbao)
	public void qianbao(){
		MobclickAgent.onEventValue(getActivity(), "0602", null, 1);
		// The tap is counted but does nothing further without a company or certification data, as
		// before the first response when nothing is cached.
		if(company == null || company.certifyData == null)
			return;
		// The wallet opens only when certifyState is 4 and idCardState is 3 together; any other
		// pair shows the certification dialog instead.
		if((company.certifyData.certifyState == 4
				&& company.certifyData.idCardState == 3)){
			Intent intent = MyWalletActivity.intentBuilder(getActivity());
			startActivity(intent);
		}
		else{
			TwoBtnDialog diaTwo = new TwoBtnDialog(getActivity());
			diaTwo.setTitle("企业认证");
			diaTwo.setMessage("使用此功能需要先通过企业认证!");
			diaTwo.setPositiveBtn("去认证", new OnBtnClickLisenner() {
				
				@Override
				public void OnBtnClick(DialogInterface dialog) {
					// 去认证页面
					Intent intent = DDCompanyDetailActivity.intentBuilder(getActivity());
					startActivity(intent);
				}
			});
			diaTwo.setNegativeBtn("取消", new OnBtnClickLisenner() {
				
				@Override
				public void OnBtnClick(DialogInterface dialog) {
				}
			});
			diaTwo.show();
		}
	}
	
	/**设置添加屏幕的背景透明度*/
	@Override
	public void backgroundAlpha(float bgAlpha)
	{
		// Animates the window alpha over 200 ms. Values below 1.0 fade from 1.0 down to bgAlpha,
		// exactly 1.0 fades from the current alpha back up, and anything above 1.0 does nothing.
		// For example, 0.5 takes the window from 1.0 to 0.5, and the dismiss listener's 1.0 then
		// takes it from 0.5 back to 1.0.
		final LayoutParams lp = getActivity().getWindow().getAttributes();
		ValueAnimator oa = null;
		if (bgAlpha < 1.0f) {
			oa = ValueAnimator.ofFloat(1.0f, bgAlpha);   
		} else if(bgAlpha == 1.0f) {  
			oa = ValueAnimator.ofFloat(lp.alpha, 1.0f);
		}
		if(oa != null) {
			oa.setDuration(200);  
			oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){  
				@Override  
				public void onAnimationUpdate(ValueAnimator animation) {  
					// Each frame writes the animated value into the shared LayoutParams and
					// reapplies them, since changing lp alone does not update the window.
					lp.alpha = (Float) animation.getAnimatedValue();  
					getActivity().getWindow().setAttributes(lp);  
				}  
			});
			oa.start();
		}
	}
	
	
	/**
	 * Share popup wrapping the SharePop view; created on the first share tap and reused.
	 */
	PopupWindow sharePop;
	/**
	 * Shows the share popup like call() does, dimming the window while it is open.
	 */
	@SuppressWarnings("deprecation")
	@Click public void share(){
		MobclickAgent.onEventValue(getActivity(), "0606", null, 1);
		if(sharePop == null){
			sharePop = new PopupWindow(SharePop.build(getActivity(), false), LayoutParams.MATCH_PARENT
					, LayoutParams.WRAP_CONTENT);
			ColorDrawable dw = new ColorDrawable(0);
			sharePop.setBackgroundDrawable(dw);
			backgroundAlpha(0.5f);
			sharePop.setFocusable(true);
			sharePop.setOnDismissListener(new OnDismissListener() {
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
			sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);
			sharePop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		}
		else{
			backgroundAlpha(0.5f);
			sharePop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
		}
		

		// Posted 10 ms after the popup is shown, telling the share view whether a saved SMS
		// exists: true when sms is non-null, false otherwise.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				if(sms != null)
					getBus().post(new ShareSmsTipEvent(true));
				else
					getBus().post(new ShareSmsTipEvent(false));
			}
		}, 10);
				
	}
	
	/**
	 * Lets the share view close the popup; dismissing also restores the window alpha through the
	 * dismiss listener.
	 */
	@Subscribe
	public void hideShareEvent(ShareHideEvent event){
		if(sharePop != null && sharePop.isShowing())
			sharePop.dismiss();
	}
	
	@ViewById(R.id.memberTipText)  TextView memberTipText;
	@ViewById(R.id.smsTipImg) ImageView smsTipImg;
	
	
	/**
	 * A new comment forces the comment tip on for this redraw only; the tip field itself changes
	 * only in checkTip.
	 */
	@Subscribe
	public void newCommentEvent(CommentEvent event){
		tipMeAndNav(true, sms != null, memberCount, payTipCount);
	}
	
	/**
	 * Displays the event's member count, but the memberCount field keeps its old value until the
	 * next checkTip.
	 */
	@Subscribe
	public void newMemberEvent(MerberMessageEvent event){
		tipMeAndNav(tip, sms != null, event.count, payTipCount);
	}
	
	/**
	 * A new payment request adds one to payTipCount. For user type 3 the user code is saved in the
	 * PayTipMessageDB preferences file and the request id is stored under it before the badges are
	 * redrawn.
	 */
	@Subscribe
	public void newPayTipEvent(PayMessageEvent event){
		// 新增未处理付款申请
		payTipCount++;
		// 更新付款申请数据库
		if(getUserInfo().getUserType() == 3) {
			getActivity().getSharedPreferences(PayTipMessageDB.FileName, getActivity().MODE_PRIVATE).edit().putString("userCode", getUserInfo().getUserCode()).commit();
			PayTipMessageDB.add(getActivity(), getUserInfo().getUserCode(), event.id);
		}
		tipMeAndNav(tip, sms != null, memberCount, payTipCount);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The Handler is created on the main thread, so checkTip starts 2 seconds after resuming,
		// while the count request below starts at once.
		new Handler ().postDelayed(new Runnable(){
			@Override
            public void run() {
				checkTip();
            }
		},2000);
		getCount();
	}
	
	/**
	 * Runs on a background thread and returns early when isNull() is true or the fragment is
	 * hidden. It reads the current user's comment flag, saved SMS and member count into the shared
	 * fields. It then posts tipMeAndNav to the main looper, because views can only be changed
	 * there.
	 */
	@Background void checkTip(){
		if(isNull())
			return;
		if(isHidden())
			return;
		UserInfo userInfo = getUserInfo();
		Context context = getActivity().getApplicationContext();
		
		tip = NewCommentMessageDB.isTip(context, userInfo.userCode);
		sms = ContactTipMessageDB.getData(context, userInfo.userCode);
		memberCount = MemberTipMessageDB.getCount(context, userInfo.userCode);
		
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				tipMeAndNav(tip, sms != null, memberCount, payTipCount);
			}
		});
	}

	/**
	 * Turns the four tip values into page badges and the nav bar count. The nav bar gets
	 * CountUpdateEvent(5, 1) when any tip is pending and (5, 0) otherwise. The SMS dot follows
	 * tipSms, and the member text shows the exact count or hides at zero.
	 */
	void tipMeAndNav(boolean tip, boolean tipSms, int memberCount, int payTipCount){
		if(tip || tipSms || memberCount > 0 || payTipCount > 0)
			getBus().post(new DDNavBarFrg.CountUpdateEvent(5, 1));
		else
			getBus().post(new DDNavBarFrg.CountUpdateEvent(5, 0));
		if(tipSms)
			smsTipImg.setVisibility(View.VISIBLE);
		else
			smsTipImg.setVisibility(View.GONE);
		if(memberCount > 0){
			memberTipText.setText(""+ memberCount);
			memberTipText.setVisibility(View.VISIBLE);
		}
		else
			memberTipText.setVisibility(View.GONE);
		if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP
				|| getUserInfo().userType == UserInfo.USERTYPE_DDMEM){
			// The pay badge is touched only for USERTYPE_DDGROUP and USERTYPE_DDMEM; payTipCount
			// 150 shows 99+, 7 shows 7, and 0 hides it.
			if (payTipCount > 0){
				tvPayTip.setText(payTipCount > 99 ? "99+" : "" + payTipCount);
				tvPayTip.setVisibility(View.VISIBLE);
			}
			else{
				tvPayTip.setVisibility(View.GONE);
			}
		}
	}
	
	@Subscribe
	public void shareSmsEvent(ShareSmsEvent event){
		// Only a visible fragment handles the share. Without a saved SMS it opens contact
		// selection with the default SMS text plus a share link tagged t=6. Otherwise it opens the
		// send screen with the saved contacts and text and marks the saved SMS read.
		if(!isHidden()){
			MobclickAgent.onEventValue(getActivity(), "060604", null, 1);
			if(sharePop != null && sharePop.isShowing())
				sharePop.dismiss();
			if(sms == null){
				Intent intent = new Intent(getActivity(), SmsSelectLinkManActivity.class);
				intent.putExtra("sms_body", getString(R.string.smsContent) + "http://m.share.example/?t=6");
				startActivity(intent);
			}
			else{
				Intent intent = new Intent(getActivity(), SendSmsActivity.class);
				intent.putParcelableArrayListExtra("linkManList", (ArrayList) sms.getLinkMan());
				intent.putExtra("sms_body", sms.smsContent);
				startActivity(intent);
				ContactTipMessageDB.read(getActivity(), getUserInfo().userCode);
			}
		}
	}
	/**
	 * Builds a WeChat web page share. The link is the download page plus ?c= and the company code
	 * when one is known, then t=4 for event type 0 or t=3 for any other type, joined by & or ?.
	 * For company code C1 and type 0 this gives ?c=C1&t=4 after the page; with no company it gives
	 * ?t=4.
	 */
	@Subscribe
	public void shareWXevent(ShareWXEvent event){
		if(!isHidden()){
			String cpyCode = null;
			if(company != null)
				cpyCode = company.cmpny.companyCode;
			WXWebpageObject webpage = new WXWebpageObject();
			String url = "http://m.share.example/m_app/downCompany.html";
			if(cpyCode != null)
				webpage.webpageUrl =  url + "?c=" + cpyCode;
			else
				webpage.webpageUrl = url;
			if(event.type == 0){
				
				MobclickAgent.onEventValue(getActivity(), "060601", null, 1);
				webpage.webpageUrl += (cpyCode != null ? "&" : "?") + "t=4";
			}
			else{
				MobclickAgent.onEventValue(getActivity(), "060602", null, 1);
				webpage.webpageUrl += (cpyCode != null ? "&" : "?") + "t=3";
			}
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// Type 0 uses the shareTitle string and other types a fixed title; both use
			// shareDescription and a thumbnail made from share_logo.
			if(event.type == 0){
				msg.title = getString(R.string.shareTitle);  
				msg.description = getString(R.string.shareDescription);
			}
			else{
				msg.title = "史上最好用的找货找车软件，卡车司机的宝贝，完全免费。【运途】"; 
				msg.description = getString(R.string.shareDescription);
			}
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
			msg.thumbData = SharePop.bmpToByteArray(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as this request's transaction id.
			req.transaction = System.currentTimeMillis()+"";
			req.message = msg;
			// The chosen type is committed to the wxShare preferences before sendReq and also
			// picks the scene: 0 sends to a chat session, anything else to the timeline.
			SharedPreferences sp = getActivity().getSharedPreferences("wxShare", getActivity().MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			if(event.type==0){
				editor.putInt("wxShareType", 0);
				req.scene = SendMessageToWX.Req.WXSceneSession;	
			}else{
				editor.putInt("wxShareType", 1);
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			editor.commit();
			api.sendReq(req);
			// The popup is closed only after the request has been handed to WeChat.
			if(sharePop != null && sharePop.isShowing())
				sharePop.dismiss();
		}
	}
	/**
	 * Shares to QQ with the same download link tagged t=5, the shareTitle and shareDescription
	 * strings and a logo under HttpTool.URL. A Tencent instance is created on every share, and no
	 * result listener is passed.
	 */
	@Subscribe
	public void shareQQevent(ShareQQEvent event){
		if(!isHidden()){
			MobclickAgent.onEventValue(getActivity(), "060603", null, 1);
			Bundle bundle = new Bundle();
			String url = "http://m.share.example/m_app/downCompany.html";
			String cpyCode = null;
			if(company != null)
				cpyCode = company.cmpny.companyCode;
			if(cpyCode != null)
				url = url + "?c=" + cpyCode;
			url += (cpyCode != null ? "&" : "?") + "t=5";
			bundle.putString("targetUrl", url);

			bundle.putString("title", getString(R.string.shareTitle));
			bundle.putString("summary", getString(R.string.shareDescription));
			bundle.putString("imageUrl", HttpTool.URL + "app/resources/image/logo.png");
			
			Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
			mTencent.shareToQQ(getActivity(), bundle, null);	
			if(sharePop != null && sharePop.isShowing())
				sharePop.dismiss();
		}
	}
	@ViewById(R.id.tvCompany) TextView tvCompany;
	
	/**
	 * Opens company details with request code 110; onActivityResult refetches company info when
	 * that screen returns.
	 */
	@Click(R.id.company)
	public void company(){
		MobclickAgent.onEventValue(getActivity(), "0601", null, 1);
		Intent intent = DDCompanyDetailActivity.intentBuilder(getActivity());
		startActivityForResult(intent, 110);
	}
	
	/**
	 * Five rating stars; the company response lights the first n of them for grade n.
	 */
	@ViewById(R.id.start1) ImageView startImage1;
	@ViewById(R.id.start2) ImageView startImage2;
	@ViewById(R.id.start3) ImageView startImage3;
	@ViewById(R.id.start4) ImageView startImage4;
	@ViewById(R.id.start5) ImageView startImage5;
	
	@Click(R.id.memberManager)
	public void memberManager(){
		MobclickAgent.onEventValue(getActivity(), "0604", null, 1);
		Intent intent = MemberManagerActivity.intentBuilder(getActivity());
		startActivity(intent);
	}
	
	@Click(R.id.set)
	public void set() {
		MobclickAgent.onEventValue(getActivity(), "0699", null, 1);
		Intent intent = DDSettingActivity.intentBuilder(getActivity());
		startActivity(intent);
	}
	
	@Click(R.id.statistics)
	public void statistics(){
		MobclickAgent.onEventValue(getActivity(), "0603", null, 1);
		Intent intent = GoodsStatisticsActivity.intentBuilder(getActivity());
		startActivity(intent);
	}
	
	/**
	 * Builds QR code text from the company code, user type and the group's holderCode, and passes
	 * it to IntentIntegrator.shareText as TEXT_TYPE; with no company the tap does nothing.
	 */
	@Click(R.id.erweima)
	public void erweimaClick(){
		if(company != null) {
			encodeBarcode("TEXT_TYPE","http://m.share.example?c=" + company.cmpny.companyCode + "&"
					+ "usertype=" + getUserInfo().userType + "&holdercode=" + company.group.holderCode);
		}
	}
	
	private void encodeBarcode(CharSequence type, CharSequence data) {
		IntentIntegrator integrator = new IntentIntegrator(getActivity());
		integrator.shareText(data, type);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result code 112 with data carry a local photo path for a new logo. It
		// becomes company.cmpny.logo only when no logo was set, and it is shown at 70 dp,
		// centre-cropped, if the file exists.
		if(requestCode==112&&resultCode==112&&data!=null){
			// update company logo
			String url = data.getStringExtra("url");
			if(company != null){
				if(company.cmpny.logo == null || company.cmpny.logo.equals(""))
					company.cmpny.logo = url;
			}
			File file = new File(url);
			if(file.exists()){
				imageView.setScaleType(ScaleType.CENTER_CROP);
				BaseVolley.getSDImageLoader(getActivity()).get(getActivity(),
						url,
						imageView, DimenTool.dip2px(getActivity(), 70),
						DimenTool.dip2px(getActivity(), 70));
			}
			else{
				toastInfo("照片已丢失请重新拍照");
			}
		}
		else if(requestCode == 110){
			// Any return from the company screen (code 110), whatever its result code, reloads the
			// company from the server.
			getCompanyInfo();
		}
		
	}
	/**
	 * Posts a company.query request carrying the session and signed with the app secret. The
	 * request is tagged with this fragment and allows three retries, starting from a 3000 ms
	 * timeout with backoff multiplier 1.5.
	 */
	public void getCompanyInfo() {
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

		
		String url = HttpTool.OTHER_URL;
		RopStringRequest request = new RopStringRequest(Method.POST, url,
				RequestOkListener(), RequestErrorListener(),ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = getSysParams("company.query", "1.0",
						HttpTool.APP_CODE);
				map.put("session", getUserInfo().sessionID);
				sign(map,HttpTool.APP_SECRET);

				return map;
			}
		};
		request.setTag(this);
		request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.5f));
		queue.add(request);
	}
	
	
	/**
	 * Shows the raw Volley error only when MyApp.isDevelop is set, otherwise a generic network
	 * message.
	 */
	private ErrorListener RequestErrorListener() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(MyApp.isDevelop) toastInfo(error.toString());
				else 
					toastInfo("网络状态不佳请稍后重试");
			}
		};
	}
	
	/**
	 * Parses the response into CmyResult. On success a new DDCompany replaces the field, views are
	 * drawn as in setLocalData plus the rating stars, and the company is saved to UserDB. An
	 * invalid session is passed to SessionHelper with the request, any other failure shows the
	 * server message, and JSON errors show a message only in develop mode.
	 */
	private MyListener<String> RequestOkListener() {
		return new MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				try {
					CmyResult result = new Gson().fromJson(response, CmyResult.class);
					if (result.isSuccess()) {
						DDMeNewFrg.this.company = new DDCompany();
						company.cmpny = result.company;
						company.group = result.group;
						company.certifyData = result.certifyData;
						company.commentGrade = result.commentGrade;

						if(company != null){
							
							
							if(company == null || company.cmpny.companyName == null)
								;
							else
								tvCompany.setText(company.cmpny.companyName);
							
							if(company.group != null && company.certifyData != null){
								// certified is true exactly when certifyState is 4, and it is set
								// only when both group and certifyData are present.
								company.group.certifiedstate = result.certifyData.certifyState;
								if(company.group.certifiedstate == 4)
									company.group.certified = true;
								else 
									company.group.certified = false;
							}
							
							if(!TextUtils.isEmpty(getUserInfo().userName))
								nameText.setText(getUserInfo().userName);
							else
							{
								if(company.cmpny != null)
									nameText.setText(company.cmpny.linkMan);
							}
							
							if(company.certifyData != null){
								if(company.certifyData.certifyState == 4)
									ivAuth.setVisibility(View.VISIBLE);
								else
									ivAuth.setVisibility(View.GONE);
							}else
								ivAuth.setVisibility(View.GONE);
							
							String logo = company.cmpny.logo;
							if(logo != null && !logo.equals("")){
								ImageListener listener = ImageLoader.getImageListener(imageView,
										R.drawable.dispatch_logo, R.drawable.dispatch_logo);

								BaseVolley.getImageLoader(getActivity()).get(
										Rop.getUrl(getActivity(), logo), listener,
										DimenTool.dip2px(getActivity(), 60), DimenTool.dip2px(getActivity(), 60));
							}
							
							// The background save starts before the custom row and stars are
							// drawn, so it does not wait for them.
							addCompanyInfoDB(company);
							if(!TextUtils.isEmpty(company.group.appCode)){
								customFeatureLayout.setVisibility(View.VISIBLE);
							}else{
								customFeatureLayout.setVisibility(View.GONE);
							}
							if(company.commentGrade != null) {
								// Grade n shows n ico_user_level1 icons followed by
								// ico_user_level2 icons; grade 3 gives three level1 and two
								// level2. Grades outside 0 to 5 leave the stars as they were.
								switch (company.commentGrade.grade) {
								case 0:
									startImage1.setImageResource(R.drawable.ico_user_level2);
									startImage2.setImageResource(R.drawable.ico_user_level2);
									startImage3.setImageResource(R.drawable.ico_user_level2);
									startImage4.setImageResource(R.drawable.ico_user_level2);
									startImage5.setImageResource(R.drawable.ico_user_level2);
									break;
								case 1:
									startImage1.setImageResource(R.drawable.ico_user_level1);
									startImage2.setImageResource(R.drawable.ico_user_level2);
									startImage3.setImageResource(R.drawable.ico_user_level2);
									startImage4.setImageResource(R.drawable.ico_user_level2);
									startImage5.setImageResource(R.drawable.ico_user_level2);
									break;
								case 2:
									startImage1.setImageResource(R.drawable.ico_user_level1);
									startImage2.setImageResource(R.drawable.ico_user_level1);
									startImage3.setImageResource(R.drawable.ico_user_level2);
									startImage4.setImageResource(R.drawable.ico_user_level2);
									startImage5.setImageResource(R.drawable.ico_user_level2);
									break;
								case 3:
									startImage1.setImageResource(R.drawable.ico_user_level1);
									startImage2.setImageResource(R.drawable.ico_user_level1);
									startImage3.setImageResource(R.drawable.ico_user_level1);
									startImage4.setImageResource(R.drawable.ico_user_level2);
									startImage5.setImageResource(R.drawable.ico_user_level2);
									break;
								case 4:
									startImage1.setImageResource(R.drawable.ico_user_level1);
									startImage2.setImageResource(R.drawable.ico_user_level1);
									startImage3.setImageResource(R.drawable.ico_user_level1);
									startImage4.setImageResource(R.drawable.ico_user_level1);
									startImage5.setImageResource(R.drawable.ico_user_level2);
									break;
								case 5:
									startImage1.setImageResource(R.drawable.ico_user_level1);
									startImage2.setImageResource(R.drawable.ico_user_level1);
									startImage3.setImageResource(R.drawable.ico_user_level1);
									startImage4.setImageResource(R.drawable.ico_user_level1);
									startImage5.setImageResource(R.drawable.ico_user_level1);
									break;
								}
							}
							
							
						}
						
						
					} else if(result.isValidateSession()) {
						SessionHelper.init(getActivity()).updateSession(request);
					} 
					else {
						toastInfo(result.getErrorMsg());
					}

				} catch (JsonSyntaxException e) {
					if(MyApp.isDevelop) toastInfo("公司资料解析失败");
				}

			}
		};
	}

	/**
	 * Runs on a background thread so the database write does not block the UI thread.
	 */
	@Background
	public void addCompanyInfoDB(DDCompany company){
		UserDB.updateCompany(getActivity(), company);
	}
	
	@Click(R.id.help)
	public void help(){
		MobclickAgent.onEventValue(getActivity(), "0607", null, 1);
		Intent intent = HelpAndSuggestionActivity.intentBuilder(getActivity());
		getActivity().startActivity(intent);
	}
	
	/**
	 * Response of user.information.query; of its fields, setCount reads only approving and
	 * moneybalance.
	 */
	public class CountResult extends RopResult {
		public int approving;
		private int sending;
		private int consulting;
		private int loading;
		private int pending;
		private int commenting;
		public long moneybalance;
		private long oilmoneyamount;
		private int etcamount;
	}

	/**
	 * Posts a signed user.information.query request with a 20000 ms timeout and no retries, tagged
	 * with this fragment.
	 */
	public void getCount() {
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

		String url = HttpTool.OTHER_URL;
		RopStringRequest request = new RopStringRequest(Method.POST, url,
				RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = getSysParams(
						"user.information.query", "1.0", HttpTool.APP_CODE);
				map.put("session", getUserInfo().sessionID);
				sign(map, HttpTool.APP_SECRET);

				return map;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
		request.setTag(this);
		queue.add(request);
	}

	/**
	 * Same messages as RequestErrorListener: the raw error in develop mode, a generic network
	 * message otherwise.
	 */
	private ErrorListener RequestErrorListener2() {
		return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(MyApp.isDevelop) toastInfo(error.toString());
				else 
					toastInfo("网络状态不佳请稍后重试");
			}
		};
	}

	/**
	 * Success goes to setCount and an invalid session to SessionHelper; other failures show a
	 * message only when needToast() allows it.
	 */
	private MyListener<String> RequestOkListener2() {
		return new MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				try {
					CountResult data = new Gson().fromJson(response,CountResult.class);
					if (data.isSuccess()) {
						setCount(data);
					} else if (data.isValidateSession()) {
						SessionHelper.init(getActivity()).updateSession(
								request);
					} else if (data.needToast()) {
						toastInfo(data.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					if(MyApp.isDevelop)
						toastInfo("获取运单数量json解析失败");
					e.printStackTrace();
				}
			}
		};
	}
	
	@ViewById TextView jineText;
	
	/**
	 * For user type 2 the server's approving count replaces payTipCount, and the pay badge is
	 * drawn here and again by tipMeAndNav, showing 99+ above 99. The balance is shown with a ￥
	 * prefix through Wallet.format when it is zero or more; a negative value leaves the previous
	 * text.
	 */
	public void setCount(CountResult data){
		if(getUserInfo().getUserType() == 2
				) {
			payTipCount = data.approving;
			if(data.approving > 0) {
				tvPayTip.setVisibility(View.VISIBLE);
				if(data.approving > 99) {
					tvPayTip.setText("99+");
				} else {
					tvPayTip.setText(""+data.approving);
				}
			} else {
				tvPayTip.setVisibility(View.GONE);
			}
			tipMeAndNav(tip, (sms != null), memberCount, payTipCount);
		}
		if(data.moneybalance >= 0)
			jineText.setText("￥" + Wallet.format(data.moneybalance));
	}
	
	/**
	 * Type 2 opens the approval list and type 3 the application list; any other type leaves intent
	 * null, so the tap only records the analytics event.
	 */
	@Click(R.id.llPaymentApproval)
	public void viewPaymentApproval() {
		MobclickAgent.onEventValue(getActivity(), "0605", null, 1);

		Intent intent = null;
		if(getUserInfo().getUserType() == 2){	// 车队
			intent = PaymentApprovalActivity.build(getContext());
		} else if (getUserInfo().getUserType() == 3){	// 货主
			intent = PaymentApplicationActivity.intentBuild(getContext());
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Opens the order review screen, reachable only when afterView has made its row visible.
	 */
	@Click(R.id.rlSupportCompound)
	public void viewSupportCompound() {
		startActivity(ShoudanFuheActivity.build(getActivity()));
	}
}
