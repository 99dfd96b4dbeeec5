/*
 * A profile screen fragment that shows the signed-in user's company, name, certification badge,
 * logo, order-status badge counts, wallet balance and several unread-tip badges, and opens other
 * activities when its rows are clicked. Data comes from two places: a DDCompany read from UserDB,
 * and two signed Volley POST calls (company.query and user.information.query) whose Gson-parsed
 * replies overwrite the cached company and the badge counts. Tip state lives in the fields tip,
 * sms, memberCount and payTipCount. checkTip fills these on a background thread, Otto bus events
 * change them, and tipMeAndNav draws them and posts the nav-bar count. Share buttons open a popup
 * whose choices come back as bus events, which this fragment turns into SMS, WeChat or QQ shares.
 * isRegisterBus returns false. The fragment registers on the bus in afterView and unregisters in
 * onDestroyView, so its subscribers only fire while a view exists.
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
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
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
import com.telrazo.dd.base.frg.DDNavBarFrg;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.bean.DDGroup;
import com.telrazo.dd.bean.GroupCertify;
import com.telrazo.dd.db.MemberTipMessageDB;
import com.telrazo.dd.db.PayTipMessageDB;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.ddorder.activity.DDMyOrdersListActivity;
import com.telrazo.dd.ddorder.activity.HistoryOrderActivity;
import com.telrazo.dd.ddorder.activity.PaymentApplicationActivity;
import com.telrazo.dd.main.activity.DDAlbumActivity;
import com.telrazo.dd.main.activity.DDCompanyDetailActivity;
import com.telrazo.dd.main.activity.DDMyAppActivity;
import com.telrazo.dd.main.activity.DDSettingActivity;
import com.telrazo.dd.main.activity.DDTakePhotoActivity;
import com.telrazo.dd.main.activity.HelpAndSuggestionActivity;
import com.telrazo.dd.main.activity.MemberManagerActivity;
import com.telrazo.dd.pop.CallKeFuPop;
import com.telrazo.dd.wallet.activity.MyWalletActivity;
import com.telrazo.dd.wallet.activity.PaymentApprovalActivity;
import com.telrazo.dd.wallet.activity.SecurityActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.ContactSms;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.ContactTipMessageDB;
import com.telrazo.ixlebex.db.NewCommentMessageDB;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.main.activity.SendSmsActivity;
import com.telrazo.ixlebex.main.activity.SmsSelectLinkManActivity;
import com.telrazo.ixlebex.msg.CommentProgressor;
import com.telrazo.ixlebex.msg.MemberTipProgressor;
import com.telrazo.ixlebex.msg.PayTipProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.dd_frg_me)
public class DDMeFrg extends DDBaseReviseRequestFrg {

    public static final String TAG = "DDMeFrg";

    @ViewById(R.id.portrait)
    RoundedImageView imageView;
    @ViewById(R.id.name)
    TextView nameText;
    @ViewById(R.id.tvCompany)
    TextView tvCompany;
    @ViewById
    TextView jineText;
    @ViewById(R.id.ratingView)
    CustomizeRatingView ratingView;
    @ViewById(R.id.tipImg)
    View tipImg;
    @ViewById(R.id.ivAuth)
    ImageView ivAuth;
    @ViewById(R.id.smsTipImg)
    ImageView smsTipImg;
    @ViewById(R.id.memberTipText)
    TextView memberTipText;
    @ViewById(R.id.security)
    RelativeLayout security;
    //付款审批/付款申请入口
    @ViewById(R.id.shenPi)
    TextView tvShenPi;

    @ViewById(R.id.tv_pay_tip)
    TextView tvPayTip;

    /**
     * Created on the first click of the call row and reused on later clicks, so its listener and
     * animation are set up only once.
     */
    CallKeFuPop kefuPop;

    /**自定义功能*/
    @ViewById(R.id.customFeatureLayout)
    View customFeatureLayout;

    /**
     * Created lazily in share(). The bus handlers below check it for null and for isShowing before
     * dismissing it, because a share event can arrive when no popup was ever built.
     */
    PopupWindow sharePop;
    /**
     * Created and registered in afterView. shareWXevent relies on that, so a WeChat share needs
     * afterView to have run first.
     */
    IWXAPI api;
    @ViewById(R.id.redTab1)
    TextView redTabText1;
    @ViewById(R.id.redTab2)
    TextView redTabText2;
    @ViewById(R.id.redTab3)
    TextView redTabText3;
    @ViewById(R.id.redTab4)
    TextView redTabText4;
    @ViewById(R.id.redTab5)
    TextView redTabText5;
    /**
     * A pending contact SMS read by checkTip. Non-null means the SMS tip is shown, and the SMS
     * share reuses its link men and text instead of opening the contact picker.
     */
    ContactSms sms;
    /**
     * The cached company. It is loaded from UserDB and replaced wholesale when a company.query
     * reply succeeds. Many handlers read company.cmpny through it, so null means "no company known
     * yet".
     */
    DDCompany company;
    /**
     * Comment-tip flag, set only by checkTip from NewCommentMessageDB. newCommentEvent shows the
     * tip without storing it here.
     */
    boolean tip;
    int memberCount;
    //应付款提示的数量
    int payTipCount;

    /**
     * When the fragment is shown again, UserDB is read only if no company is cached yet. A company
     * fetched from the server therefore wins over the stored copy. After that the views are
     * rebound and tips are recomputed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (company == null) {
                company = UserDB.getDDcompany(getBaseActivity());
            }
            setLocalData(company);
            checkTip();
        }
    }

    /**
     * Runs once per created view. The company must be loaded before anything reads it, and the bus
     * registration here pairs with the unregister in onDestroyView. Each star of the rating view
     * is set to 15 dp square, and the rating starts at index 0.
     */
    @AfterViews
    public void afterView() {
        company = UserDB.getDDcompany(getBaseActivity());
        getBus().register(this);
        // The WeChat API object must be created and registered with the app id before shareWXevent
        // can call sendReq on it.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        ratingView.setDefalutWidthAndHeight(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 15));
        ratingView.setIndex(0);
        // The user type picks the label of the payment row. Group users also lose the security
        // row. Any other user type keeps the layout's default label.
        if (getUserInfo().userType == UserInfo.USERTYPE_DDMEM) {
            tvShenPi.setText("付款申请");
        }else if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP){//关闭交易担保选项
            security.setVisibility(View.GONE);
            tvShenPi.setText("付款审批");
        }
    }

    /**
     * Copies a DDCompany into the views; a null company leaves every view unchanged. The display
     * name prefers the user name from user info and falls back to the company's link man. Only
     * certifyState 4 shows the auth badge, and missing certify data hides it.
     */
    public void setLocalData(DDCompany company) {
        if (company != null) {
            if (company != null && company.cmpny.companyName != null) {
                tvCompany.setText(company.cmpny.companyName);
            }

            if (!TextUtils.isEmpty(getUserInfo().getUserName())) {
                nameText.setText(getUserInfo().getUserName());
            }else{
                if (company.cmpny != null){
                    nameText.setText(company.cmpny.linkMan);
                }
            }
            if (company.certifyData!=null){
                if (company.certifyData.certifyState == 4){
                    ivAuth.setVisibility(View.VISIBLE);
                }else{
                    ivAuth.setVisibility(View.GONE);
                }
            }else{
                ivAuth.setVisibility(View.GONE);
            }
            String logo = company.cmpny.logo;
            if (logo != null && !logo.equals("")) {
                // dispatch_logo is both the placeholder and the error image. The logo URL is
                // resolved through Rop.getUrl and decoded at most 60 dp on each side.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.dispatch_logo, R.drawable.dispatch_logo);
                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), logo), listener,
                        DimenTool.dip2px(getActivity(), 60), DimenTool.dip2px(getActivity(), 60));
            }
            // A non-empty group appCode is what reveals the custom-feature entry, which opens
            // DDMyAppActivity when clicked.
            if (!TextUtils.isEmpty(company.group.appCode)) {
                customFeatureLayout.setVisibility(View.VISIBLE);
            }
            else {
                customFeatureLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false, and registration is done by hand in afterView and undone in onDestroyView
     * instead.
     */
    @Override
    protected boolean isRegisterBus() {
        return false;
    }

    /**
     * Unregisters after the view is destroyed, which matches the register done in afterView for
     * the same view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getBus().unregister(this);
    }

    /**
     * Returns the generated DDMeFrg_ so that the annotation wiring is present.
     */
    public static DDMeFrg build() {
        return new DDMeFrg_();
    }

    @Click
    void security() {
        Intent intent = new Intent(SecurityActivity.intentBuilder(getActivity()));
        startActivity(intent);
    }

    /**
     * The popup is built once and then only shown again. Each showing dims the window to 0.5, and
     * its dismiss listener animates the window back to 1.
     */
    @Click(R.id.call)
    public void call() {
        if (kefuPop == null) {
            kefuPop = new CallKeFuPop(getBaseActivity());
            kefuPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background drawable together with setFocusable lets an outside touch
            // or the back key dismiss the popup.
            ColorDrawable dw = new ColorDrawable(0);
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
            kefuPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        } else {
            backgroundAlpha(0.5f);
            kefuPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Click(R.id.messageImg)
    public void messageImg() {
    }

    @Click(R.id.customFeatureLayout)
    public void customFeatureLayoutClick() {
        Intent intent = DDMyAppActivity.intentbuilder(getActivity());
        startActivity(intent);
    }

    //钱包点击事件
    @Click(R.id.qianbao)
    public void qianbao() {

        //企业认证成功且实名认证成功后可以进入我的钱包
        if (company != null && company.certifyData != null) {
            // The wallet opens only when both checks pass. For example, certifyState 4 with
            // idCardState 3 opens MyWalletActivity, while certifyState 4 with idCardState 2 shows
            // the certification dialog.
            if (company.certifyData.certifyState == 4 && company.certifyData.idCardState == 3) {
                //跳转到我的钱包
                Intent intent = MyWalletActivity.intentBuilder(getActivity());
                startActivity(intent);
            } else {
                //提示用户先通过企业认证
                final TwoBtnDialog diaTwo = new TwoBtnDialog(getActivity());
                diaTwo.setTitle("企业认证");
                diaTwo.setMessage("使用此功能需要先通过企业认证!");
                diaTwo.setPositiveBtn("去认证", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        //跳转到公司信息页面
                        Intent intent = DDCompanyDetailActivity.intentBuilder(getActivity());
                        startActivity(intent);
                    }
                });
                // The negative button has an empty handler, so it only closes the dialog.
                diaTwo.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {

                    }
                });
                diaTwo.show();
            }
        }
    }

    /**
     * Animates the host window's alpha over 200 ms. A target below 1 always starts from fully
     * opaque. A target of exactly 1 starts from the current alpha, so a dismiss in the middle of a
     * dim fades back smoothly without jumping. Targets above 1 start no animation. For example,
     * 0.5f runs 1.0 to 0.5, then a dismiss runs 0.5 to 1.0.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        ValueAnimator oa = null;
        if (bgAlpha < 1f) {
            oa = ValueAnimator.ofFloat(1f, bgAlpha);
        } else if (bgAlpha == 1f) {
            oa = ValueAnimator.ofFloat(lp.alpha, 1f);
        }
        if (oa != null) {
            oa.setDuration(200);
            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // lp is the same attributes object each frame, so the changed alpha only takes
                    // effect once setAttributes is called again.
                    lp.alpha = (Float) animation.getAnimatedValue();
                    getActivity().getWindow().setAttributes(lp);
                }
            });
            oa.start();
        }
    }

    /**
     * Shows the share popup, lazily built like the call popup, with the same dimming and restore.
     */
    @Click
    public void share() {
        if (sharePop == null) {
            sharePop = new PopupWindow(SharePop.build(getActivity(), false), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0);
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
            sharePop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        } else {
            backgroundAlpha(0.5f);
            sharePop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
        // About 10 ms after the popup is shown, tells SharePop through the bus whether a pending
        // SMS exists. The value is true exactly when sms is non-null.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sms != null) {
                    getBus().post(new SharePop.ShareSmsTipEvent(true));
                } else {
                    getBus().post(new SharePop.ShareSmsTipEvent(false));
                }
            }
        }, 10);
    }

    /**
     * Dismisses the share popup when SharePop asks for it. It only acts if the popup exists and is
     * showing.
     */
    @Subscribe
    public void hideShareEvent(SharePop.ShareHideEvent event) {
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    /**
     * Forces the comment tip on for this redraw but does not change the tip field. The next
     * checkTip recomputes the flag from NewCommentMessageDB.
     */
    @Subscribe
    public void newCommentEvent(CommentProgressor.CommentEvent event) {
        tipMeAndNav(true, sms == null ? false : true, memberCount, payTipCount);
    }

    /**
     * Shows the member count carried by the event. memberCount itself is not changed, so a later
     * redraw uses the stored count until checkTip reads MemberTipMessageDB again.
     */
    @Subscribe
    public void newMemberEvent(MemberTipProgressor.MerberMessageEvent event) {
        tipMeAndNav(tip, sms == null ? false : true, event.count, payTipCount);
    }

    //处理应付款推送对象
    @Subscribe
    public void newPayTipEvent(PayTipProgressor.PayMessageEvent event) {
        payTipCount++;
        // For user type 3, the current user code is written into the PayTipMessageDB preferences
        // file and the event id is recorded under that user.
        if (getUserInfo().getUserType() == 3) {
            getActivity().getSharedPreferences(PayTipMessageDB.FileName, Context.MODE_PRIVATE).edit().putString("userCode", getUserInfo().getUserCode()).commit();
            PayTipMessageDB.add(getActivity(), getUserInfo().getUserCode(), event.id);
        }
        tipMeAndNav(tip, sms == null ? false : true, memberCount, payTipCount);
    }

    /**
     * getCount is sent at once on each resume. checkTip runs 2 seconds later through a Handler
     * bound to the main thread, because onResume runs there.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTip();
            }
        }, 2000);
        getCount();
    }

    /**
     * Runs off the main thread. It is skipped when isNull() is true or the fragment is hidden. The
     * three local stores are read with the application context, and the result is posted back to
     * the main looper because tipMeAndNav changes views.
     */
    @Background
    void checkTip() {
        if (!isNull() && !isHidden()) {
            UserInfo userInfo = getUserInfo();
            Context context = getActivity().getApplicationContext();
            tip = NewCommentMessageDB.isTip(context, userInfo.userCode);
            sms = ContactTipMessageDB.getData(context, userInfo.userCode);
            memberCount = MemberTipMessageDB.getCount(context, userInfo.userCode);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    tipMeAndNav(tip, sms == null ? false : true, memberCount, payTipCount);
                }
            });
        }
    }

    /**
     * Nav tab 5 gets a count of 1 if any of the four tips is pending, otherwise 0. The payment
     * badge is only changed for userType 2 and 3, so for other types it keeps whatever state it
     * had.
     */
    void tipMeAndNav(boolean tip, boolean tipSms, int memberCount, int payTipCount) {
        // Event 5 drives the nav bar's badge with 1 or 0 and no real total. For example,
        // memberCount 3 with payTipCount 2 still posts 1.
        if (tip || tipSms || memberCount > 0 || payTipCount > 0) {
            getBus().post(new DDNavBarFrg.CountUpdateEvent(5, 1));
        } else {
            getBus().post(new DDNavBarFrg.CountUpdateEvent(5, 0));
        }
        if (tip) {
            tipImg.setVisibility(View.VISIBLE);
        } else {
            tipImg.setVisibility(View.GONE);
        }
        if (tipSms) {
            smsTipImg.setVisibility(View.VISIBLE);
        } else {
            smsTipImg.setVisibility(View.GONE);
        }
        // The member count is shown uncapped; 120 displays as "120".
        if (memberCount > 0) {
            memberTipText.setText("" + memberCount);
            memberTipText.setVisibility(View.VISIBLE);
        } else {
            memberTipText.setVisibility(View.GONE);
        }
        //仅对用户类型2、3显示应付款提示
        if ((getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) || (getUserInfo().userType == UserInfo.USERTYPE_DDMEM)) {
            if (payTipCount > 0) {
                tvPayTip.setText("" + payTipCount);
                tvPayTip.setVisibility(View.VISIBLE);
            } else {
                tvPayTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only while this fragment is visible. Without a pending SMS, the contact picker opens
     * with the share text plus a link. With one, the send screen opens prefilled, and the SMS is
     * marked read so the next checkTip clears its badge.
     */
    @Subscribe
    public void shareSmsEvent(SharePop.ShareSmsEvent event) {
        if (!isHidden()) {
            if (sharePop != null && sharePop.isShowing()) {
                sharePop.dismiss();
            }
            if (sms == null) {
                Intent sms_body = new Intent(getActivity(), SmsSelectLinkManActivity.class);
                sms_body.putExtra("sms_body", this.getString(R.string.smsContent) + "http://m.freight-share.example/?t=6");
                startActivity(sms_body);
            } else {
                Intent intent = new Intent(getActivity(), SendSmsActivity.class);
                intent.putParcelableArrayListExtra("linkManList", (ArrayList<? extends Parcelable>) sms.getLinkMan());
                intent.putExtra("sms_body", sms.smsContent);
                startActivity(intent);
                ContactTipMessageDB.read(getActivity(), getUserInfo().userCode);
            }
        }
    }

    /**
     * Builds the download link from the company code and a source marker. For example, code ABC
     * with type 0 gives "...downCompany.html?c=ABC&t=4". With no company code and another type, it
     * gives "...downCompany.html?t=3".
     */
    @Subscribe
    public void shareWXevent(SharePop.ShareWXEvent event) {
        if (!isHidden()) {
            String cpyCode = null;
            if (company != null)
                cpyCode = company.cmpny.companyCode;
            WXWebpageObject webpage = new WXWebpageObject();
            String url = "http://m.freight-share.example/m_sjb/downCompany.html";
            if (cpyCode != null)
                webpage.webpageUrl = url + "?c=" + cpyCode;
            else
                webpage.webpageUrl = url;
            // The separator depends on whether "?c=" was already added, so the link keeps a single
            // query-string start.
            if (event.type == 0)
                webpage.webpageUrl = webpage.webpageUrl + (cpyCode != null ? "&t=4" : "?t=4");
            else
                webpage.webpageUrl = webpage.webpageUrl + (cpyCode != null ? "&t=3" : "?t=3");
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // Type 0 uses the resource title for a chat share. Any other type uses a fixed title
            // and goes to the timeline.
            if (event.type == 0) {
                msg.title = getString(R.string.shareTitle);
                msg.description = getString(R.string.shareDescription);
            } else {
                msg.title = "史上最好用的找货找车软件，卡车司机的宝贝，完全免费。【好运车】";
                msg.description = getString(R.string.shareDescription);
            }
            // The thumbnail is decoded from share_logo and converted to bytes by
            // SharePop.bmpToByteArray.
            Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_logo);
            msg.thumbData = SharePop.bmpToByteArray(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            // Records 0 (chat) or 1 (timeline) under wxShareType in the wxShare preferences. It is
            // committed synchronously before the request is sent.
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

    /**
     * Shares the same download link with marker t=5 to QQ, using a logo URL built from
     * HttpTool.URL. A new Tencent instance is created for each share, and a null listener is
     * passed, so the share result is not observed here.
     */
    @Subscribe
    public void shareQQevent(SharePop.ShareQQEvent event) {
        if (!isHidden()) {
            Bundle bundle = new Bundle();

            String url = "http://m.freight-share.example/m_sjb/downCompany.html";
            String cpyCode = null;
            if (company != null)
                cpyCode = company.cmpny.companyCode;
            if (cpyCode != null)
                url = url + "?c=" + cpyCode;
            url = url + (cpyCode != null ? "&t=5" : "?t=5");
            bundle.putString("targetUrl", url);
            bundle.putString("title", this.getString(R.string.shareTitle));
            bundle.putString("summary", this.getString(R.string.shareDescription));
            bundle.putString("imageUrl", HttpTool.URL + "app/resources/image/logo.png");

            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
            mTencent.shareToQQ(getActivity(), bundle, null);
            if (sharePop != null && sharePop.isShowing()) {
                sharePop.dismiss();
            }
        }
    }

    /**
     * User type 3 cannot change the portrait. For other types, both album and camera use request
     * code 112, which onActivityResult handles only when the result code is also 112.
     */
    @Click(R.id.portrait)
    public void uploadPor() {
        if (getUserInfo().getUserType()!=3) {
            List<String> list = new ArrayList<String>();
            list.add("从相册中选择");
            list.add("拍照");
            ListDialog dialog = new ListDialog(getActivity(), R.style.ListDialog);
            dialog.setTitle("修改头像");
            dialog.setDialog(list, new ListDialog.OnItemClickLisenner() {
                @Override
                public void onItemClick(int pos, DialogInterface dialog) {
                    if (pos == 0) {
                        Intent intent = DDAlbumActivity.intentBuilder(getActivity());
                        startActivityForResult(intent, 112);
                    } else {
                        Intent intent = DDTakePhotoActivity.intentBuilder(getActivity());
                        startActivityForResult(intent, 112);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Code 110 makes onActivityResult refetch the company whatever the result code, so edits made
     * on the detail screen show up.
     */
    @Click(R.id.company)
    public void company() {
        Intent intent = DDCompanyDetailActivity.intentBuilder(getActivity());
        startActivityForResult(intent, 110);
    }

    @Click(R.id.memberManager)
    public void memberManager() {
        Intent intent = MemberManagerActivity.intentBuilder(getActivity());
        startActivity(intent);
    }

    @Click(R.id.set)
    public void set() {
        Intent intent = DDSettingActivity.intentBuilder(getActivity());
        startActivity(intent);
    }

    /**
     * Builds QR text from companyCode, userType and holderCode. Nothing happens when company is
     * null.
     */
    @Click(R.id.erweima)
    public void erweimaClick() {
        if (company != null)
            encodeBarcode("TEXT_TYPE", "http://m.freight-share.example?c=" + company.cmpny.companyCode + "&usertype=" + getUserInfo().userType + "&holdercode=" + company.group.holderCode);
    }

    /**
     * ZXing's IntentIntegrator.shareText asks the barcode app to encode data as type and show it.
     */
    private void encodeBarcode(CharSequence type, CharSequence data) {
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.shareText(data, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album or camera screen returns a local file path in "url". A logo is only set on the
        // in-memory company when it had none, and that change is not written to UserDB here.
        if (requestCode == 112 && resultCode == 112) {
            if (data != null) {
                String url = data.getStringExtra("url");
                if (company != null) {
                    if (company.cmpny.logo == null || company.cmpny.logo.equals("")) {
                        company.cmpny.logo = url;
                    }
                }

                File file = new File(url);
                // The image is loaded from local storage at up to 70 dp with center-crop. A file
                // that no longer exists produces a toast.
                if (file.exists()) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, imageView, DimenTool.dip2px(getActivity(), 70), DimenTool.dip2px(getActivity(), 70));
                } else {
                    toastInfo("照片已丢失请重新拍照");
                }
            }
        } else if (requestCode == 110) {
            getCompanyInfo();
        }
    }

    /**
     * POSTs company.query version 1.0 with the session id. sign is called last so the signature
     * covers every parameter, including the session. The retry policy starts at a 3 s timeout,
     * allows up to 3 retries and uses backoff multiplier 1.5.
     */
    public void getCompanyInfo() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("company.query", "1.0", HttpTool.APP_CODE);
                map.put("session", DDMeFrg.this.getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.5f));
        queue.add(request);
    }

    /**
     * Develop builds show the raw Volley error. Other builds show a generic network message.
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * Parses a CmyResult. On success it builds a new DDCompany from the three parts and replaces
     * the cached one. It rebinds the same views as setLocalData and persists the company. On
     * failure, an invalid session is passed to SessionHelper with the request, and any other error
     * is shown as a toast.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    CmyResult result = new Gson().fromJson(response, CmyResult.class);
                    if (result.isSuccess()) {
                        company = new DDCompany();
                        company.cmpny = result.company;
                        company.group = result.group;
                        company.certifyData=result.certifyData;
                        if (company != null) {
                            if (company != null && company.cmpny.companyName != null) {
                                tvCompany.setText(company.cmpny.companyName);
                            }
                            // Mirrors certifyState into the group so the stored copy agrees. For
                            // example, 4 sets certified true and 2 sets it false. When group or
                            // certifyData is null, the parsed group values are left as they are.
                            if (company.group != null && company.certifyData != null) {
                                company.group.certifiedstate=result.certifyData.certifyState;
                                if (company.group.certifiedstate == 4){
                                    company.group.certified=true;
                                }else{
                                    company.group.certified=false;
                                }
                            }
                            if (!TextUtils.isEmpty(getUserInfo().getUserName())) {
                                nameText.setText(getUserInfo().getUserName());
                            }else{
                                if (company.cmpny != null){
                                    nameText.setText(company.cmpny.linkMan);
                                }
                            }
                            if (company.certifyData!=null){
                                if (company.certifyData.certifyState == 4){
                                    ivAuth.setVisibility(View.VISIBLE);
                                }else{
                                    ivAuth.setVisibility(View.GONE);
                                }
                            }else{
                                ivAuth.setVisibility(View.GONE);
                            }
                            String logo = company.cmpny.logo;
                            if (logo != null && !logo.equals("")) {
                                ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.dispatch_logo, R.drawable.dispatch_logo);
                                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), logo), listener,
                                        DimenTool.dip2px(getActivity(), 60), DimenTool.dip2px(getActivity(), 60));
                            }
                            // Persists before the appCode check. The write itself runs on a
                            // background thread through addCompanyInfoDB.
                            addCompanyInfoDB(company);
                            if (!TextUtils.isEmpty(company.group.appCode)) {
                                customFeatureLayout.setVisibility(View.VISIBLE);
                            }
                            else {
                                customFeatureLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("公司资料解析失败");
                    }
                }
            }
        };
    }

    /**
     * Writes the company to UserDB off the main thread, so later onHiddenChanged or afterView
     * calls can read it back.
     */
    @Background
    public void addCompanyInfoDB(DDCompany company) {
        UserDB.updateCompany(getActivity(), company);
    }

    /**
     * Reply shape for company.query. Gson fills these three fields by matching names, and
     * RopResult supplies the success and error accessors.
     */
    public class CmyResult extends RopResult {
        public DDCompanyInfo company;
        public DDGroup group;
        public GroupCertify certifyData;
    }

    String reviseName;

    /**
     * Overrides the base class's revise callbacks. On success, nameText shows reviseName.
     */
    @Override
    public void reviseOk() {
        toastInfo("修改成功");
        nameText.setText(reviseName);
    }

    @Override
    public void reviseError(String message) {
        toastInfo(message);
    }

    /**
     * A revise JSON error is shown only in develop builds.
     */
    @Override
    public void jsonError() {
        if (MyApp.isDevelop) {
            toastInfo("修改名称json解析错误");
        }
    }

    @Override
    public void requestError(String error) {
        if (MyApp.isDevelop) {
            toastInfo("修改名称:" + error);
        } else {
            toastInfo("网络状态不佳请稍后重试");
        }
    }

    @Click(R.id.dingdan)
    void dingdan() {
        getActivity().startActivity(HistoryOrderActivity.intentBuilder(getActivity()));
    }

    /**
     * The five order rows open the same list on different tabs: selectedPage 0 waitDocTodo, 1
     * waitDepart, 2 waitArrive, 3 waitBalance, 4 xieshang. companyCode is added only when the
     * company and its cmpny are known.
     */
    @Click(R.id.waitDocTodo)
    public void waitOrderTodo() {
        Intent intent = DDMyOrdersListActivity.intentBuilder(getActivity());
        intent.putExtra("selectedPage", 0);
        if (company != null&&company.cmpny!=null) {
            intent.putExtra("companyCode", company.cmpny.companyCode);
        }
        getActivity().startActivity(intent);
    }

    @Click(R.id.waitDepart)
    public void waitSendSource() {
        Intent intent = DDMyOrdersListActivity.intentBuilder(getActivity());
        intent.putExtra("selectedPage", 1);

        if (company != null&&company.cmpny!=null) {
            intent.putExtra("companyCode", company.cmpny.companyCode);
        }
        getActivity().startActivity(intent);
    }

    @Click(R.id.waitArrive)
    public void waitReceiveStock() {
        Intent intent = DDMyOrdersListActivity.intentBuilder(getActivity());
        intent.putExtra("selectedPage", 2);
        if (company != null&&company.cmpny!=null) {
            intent.putExtra("companyCode", company.cmpny.companyCode);
        }
        getActivity().startActivity(intent);
    }

    @Click(R.id.waitBalance)
    public void waitComment() {
        Intent intent = DDMyOrdersListActivity.intentBuilder(getActivity());
        intent.putExtra("selectedPage", 3);
        if (company != null&&company.cmpny!=null) {
            intent.putExtra("companyCode", company.cmpny.companyCode);
        }
        getActivity().startActivity(intent);
    }

    @Click(R.id.xieshang)
    public void xieshang() {
        Intent intent = DDMyOrdersListActivity.intentBuilder(getActivity());
        intent.putExtra("selectedPage", 4);
        if (company != null&&company.cmpny!=null) {
            intent.putExtra("companyCode", company.cmpny.companyCode);
        }
        getActivity().startActivity(intent);
    }

    @Click(R.id.help)
    public void help() {
        Intent intent = HelpAndSuggestionActivity.intentBuilder(getActivity());
        getActivity().startActivity(intent);
    }

    /**
     * POSTs user.information.query with the session id, signed last. It uses a 20 s timeout with
     * no retries, and it is sent on every onResume.
     */
    public void getCount() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("user.information.query", "1.0", HttpTool.APP_CODE);
                map.put("session", DDMeFrg.this.getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        request.setTag(this);
        queue.add(request);
    }

    /**
     * On success, the counts go to setCount. On failure, an invalid session goes to SessionHelper,
     * and other errors toast only when needToast says so. Parse errors are printed and toast only
     * in develop builds.
     */
    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    CountResult result = new Gson().fromJson(response, CountResult.class);
                    if (result.isSuccess()) {
                        setCount(result);
                    } else {
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast())
                            toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("获取运单数量json解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * Reply shape for user.information.query. Gson sets these private fields by reflection from
     * matching names. setCount reads the five order counts, approving and moneybalance.
     */
    public class CountResult extends RopResult {
        private int etcamount;
        private long oilmoneyamount;
        private int pending;
        private int sending;
        private int loading;
        private int commenting;
        private int consulting;
        private int approving;
        private long moneybalance;
    }

    /**
     * A null reply hides all five tab badges but leaves the payment badge and balance alone. The
     * mapping is pending to tab 1, loading to tab 2, sending to tab 3, commenting to tab 4 and
     * consulting to tab 5.
     */
    public void setCount(CountResult data) {
        if (data == null) {
            redTabText1.setVisibility(View.GONE);
            redTabText2.setVisibility(View.GONE);
            redTabText3.setVisibility(View.GONE);
            redTabText4.setVisibility(View.GONE);
            redTabText5.setVisibility(View.GONE);
        } else {
            // Each count is capped for display. For example, 7 shows "7", 150 shows "99+", and 0
            // or a negative count hides the badge.
            if (data.commenting > 0) {
                redTabText4.setVisibility(View.VISIBLE);
                if (data.commenting > 99)
                    redTabText4.setText("99+");
                else
                    redTabText4.setText("" + data.commenting);
            } else {
                redTabText4.setVisibility(View.GONE);
            }
            if (data.loading > 0) {
                redTabText2.setVisibility(View.VISIBLE);
                if (data.loading > 99)
                    redTabText2.setText("99+");
                else
                    redTabText2.setText("" + data.loading);
            } else {
                redTabText2.setVisibility(View.GONE);
            }
            if (data.pending > 0) {
                redTabText1.setVisibility(View.VISIBLE);
                if (data.pending > 99)
                    redTabText1.setText("99+");
                else
                    redTabText1.setText("" + data.pending);
            } else {
                redTabText1.setVisibility(View.GONE);
            }
            if (data.sending > 0) {
                redTabText3.setVisibility(View.VISIBLE);
                if (data.sending > 99)
                    redTabText3.setText("99+");
                else
                    redTabText3.setText("" + data.sending);
            } else {
                redTabText3.setVisibility(View.GONE);
            }
            if (data.consulting > 0) {
                redTabText5.setVisibility(View.VISIBLE);
                if (data.consulting > 99)
                    redTabText5.setText("99+");
                else
                    redTabText5.setText("" + data.consulting);
            } else {
                redTabText5.setVisibility(View.GONE);
            }
            // For user type 2 only, the server's approving count replaces payTipCount, discarding
            // pushes counted since the last fetch. tipMeAndNav then redraws the tip views and the
            // nav badge with it.
            if (getUserInfo().getUserType() == 2) {
                payTipCount = data.approving;
                if (data.approving > 0) {
                    tvPayTip.setVisibility(View.VISIBLE);
                    if (data.approving > 99)
                        tvPayTip.setText("99+");
                    else {
                        tvPayTip.setText("" + data.approving);
                    }
                } else {
                    tvPayTip.setVisibility(View.GONE);
                }
                tipMeAndNav(tip, sms == null ? false : true, memberCount, payTipCount);
            }
            // A negative balance leaves the previous text in place. Otherwise the balance is
            // formatted by Wallet.format.
            if (data.moneybalance >= 0) {
                jineText.setText(Wallet.format(data.moneybalance));
            }
        }

    }

    /**
     * User type 2 opens the approval list, and type 3 opens the payment application. Any other
     * type leaves intent null and nothing starts.
     */
    @Click(R.id.shenpiClick)
    public void viewPaymentApproval() {
        Intent intent = null;
        if (getUserInfo().getUserType() == 2) {
            //进入待审批列表
            intent = PaymentApprovalActivity.build(getContext());
        } else if (getUserInfo().getUserType() == 3) {
            //进入付款申请
            intent = PaymentApplicationActivity.intentBuild(getContext());
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}
