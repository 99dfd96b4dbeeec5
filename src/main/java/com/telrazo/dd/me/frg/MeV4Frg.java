/*
 * Shows the account tab for a company user: company name, contact name, certification badge, logo,
 * wallet balance and red-dot counts for comments, contacts, member messages and payment approvals.
 * Cached company data from UserDB is shown first, then replaced by a company.query response that
 * is also written back to UserDB, while a user.information.query response fills the balance and
 * approval count. afterView must run first because it loads the company and registers this
 * fragment on the bus that delivers comment, member and pay events, and onDestroyView unregisters
 * it. The tip flags and counters live in shared fields and are pushed to the badges and the nav
 * bar through tipMeAndNav.
 */
package com.telrazo.dd.me.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.telrazo.dd.main.activity.AddressBookActivity;
import com.telrazo.dd.main.activity.DDCompanyDetailActivity;
import com.telrazo.dd.main.activity.DDSettingActivity;
import com.telrazo.dd.main.activity.GoodsStatisticsActivity;
import com.telrazo.dd.main.activity.MemberManagerActivity;
import com.telrazo.dd.main.activity.ShoudanFuheActivity;
import com.telrazo.dd.me.activity.MoreActivity;
import com.telrazo.dd.util.CompanyConfigHelper;
import com.telrazo.dd.wallet.activity.MyWalletActivity;
import com.telrazo.dd.wallet.activity.PaymentApprovalActivity;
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
import com.telrazo.ixlebex.msg.CommentProgressor;
import com.telrazo.ixlebex.msg.MemberTipProgressor;
import com.telrazo.ixlebex.msg.PayTipProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_me_v4)
public class MeV4Frg extends BaseFragment {

    public static final String TAG = "DDMeFrg";

    @ViewById(R.id.identityText)
    TextView identityText;

    @ViewById(R.id.portrait)
    RoundedImageView imageView;

    /**
     * Company shown on this tab: first read from UserDB, then replaced by a new object on each
     * successful company.query response. Null until afterView runs, and click handlers that need
     * it do nothing while it is null.
     */
    DDCompany company;
    @ViewById(R.id.ivAuth)
    ImageView ivAuth;
    @ViewById
    TextView jineText;

    @ViewById(R.id.name)
    TextView nameText;

    @ViewById(R.id.memberTipText)
    TextView memberTipText;

    /**
     * Comment tip flag and, below, contact SMS, member count and pay tip count. Together they make
     * up the state that tipMeAndNav turns into badges and the nav-bar dot.
     */
    boolean tip;

    @ViewById(R.id.tvCompany)
    TextView tvCompany;

    @ViewById(R.id.shenPi)
    TextView tvShenPi;
    @ViewById(R.id.tv_pay_tip)
    TextView tvPayTip;

    ContactSms sms;

    /**
     * Written by checkTip on a background thread and read on the main thread when the posted
     * runnable calls tipMeAndNav.
     */
    int memberCount;
    /**
     * Grows by one on each pay event and is overwritten with the server's approving count in
     * setCount for user type 2.
     */
    int payTipCount;

    @ViewById(R.id.rl_support_compound)
    RelativeLayout rlSupportCompound;

    /**
     * Runs once the views are bound. The bus is registered here rather than by the base class, so
     * events can reach the subscriber methods below from this point until onDestroyView.
     */
    @AfterViews
    public void afterView() {

        company = UserDB.getDDcompany(getBaseActivity());
        getBus().register(this);

        // Only these two user types relabel the approval row and the identity text. Any other type
        // keeps the layout's default text.
        if (getUserInfo().userType == UserInfo.USERTYPE_DDMEM) {//成员显示付款申请
            tvShenPi.setText("付款申请");
            identityText.setText("成员");
        } else if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {//管理员显示付款审批
            tvShenPi.setText("付款审批");
            identityText.setText("管理员");
        }

       boolean needDisplayFuhe=false; //true 复合车单显示
        CompanyConfig config = CompanyConfigHelper.getComConfig();
        // The compound-order row needs all four conditions: a non-null config, supportCompound
        // true, supportMultApprove false and the checked permission. If any one fails, the row is
        // GONE.
        if(config!=null&&config.supportCompound&&!config.supportMultApprove ){//付款审批类型为单审核时 才显示复合车单
            if(UserPermissionDBHelper.hasUserPermission(getActivity(),"SJB_P_0023"))//有复合车单权限
            needDisplayFuhe=true;
        }
        rlSupportCompound.setVisibility(needDisplayFuhe?View.VISIBLE:View.GONE);

        // Cached data is not drawn here; the server query refreshes the views when it answers, and
        // onHiddenChanged draws the cache when the tab is shown.
        getCompanyInfo();

    }

    /**
     * When the tab becomes visible, the cached company is re-read if still null, drawn, and the
     * tip state is reloaded. Hiding the tab changes nothing.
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
     * Draws a company into the header views. It is the same drawing the company.query success
     * handler does, minus the group certification fields and the DB write.
     */
    public void setLocalData(DDCompany company) {
        if (company != null) {
            if (company != null && company.cmpny.companyName != null) {
                tvCompany.setText(company.cmpny.companyName);
            }

            if (!TextUtils.isEmpty(getUserInfo().userName)) {
                nameText.setText(getUserInfo().userName);
            } else {
                if (company.cmpny != null) {
                    nameText.setText(company.cmpny.linkMan);
                }
            }

            if (company.certifyData != null) {
                // Only certifyState 4 shows the badge. A missing certifyData or any other state
                // hides it, so a stale badge is never left visible.
                if (company.certifyData.certifyState == 4) {
                    ivAuth.setVisibility(View.VISIBLE);
                } else {
                    ivAuth.setVisibility(View.GONE);
                }
            } else {
                ivAuth.setVisibility(View.GONE);
            }

            String logo = company.cmpny.logo;
            if (logo != null && !logo.equals("")) {
                // The default logo drawable is used both while loading and on error. The request
                // is sized to 60dp square, converted to pixels for the current screen density.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.dispatch_logo, R.drawable.dispatch_logo);
                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), logo), listener, DimenTool.dip2px(getActivity(), 60), DimenTool.dip2px(getActivity(), 60));
            }
        }
    }

    /**
     * Returns false because bus registration for this fragment is done explicitly in afterView and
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

    public static MeV4Frg build() {
        return new MeV4Frg_();
    }

    /**
     * Opens the wallet only when certifyState is 4 and idCardState is 3. Any other pair shows a
     * dialog that leads to the company detail screen. If company or certifyData is null, the tap
     * does nothing beyond the analytics event.
     */
    @Click(R.id.laoyout_wallet)
    public void qianbao() {
        MobclickAgent.onEventValue(getActivity(), "0602", null, 1);
        if (company != null) {
            if (company.certifyData != null) {
                if ((company.certifyData.certifyState == 4) && company.certifyData.idCardState == 3) {

                    Intent intent = MyWalletActivity.intentBuilder(getActivity());
                    startActivity(intent);

                } else {
                    TwoBtnDialog diaTwo = new TwoBtnDialog(getActivity());
                    diaTwo.setTitle("企业认证");

                    diaTwo.setMessage("使用此功能需要先通过企业认证!");

                    diaTwo.setPositiveBtn("去认证", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            Intent intent = DDCompanyDetailActivity.intentBuilder(getActivity());
                            startActivity(intent);
                        }
                    });

                    // The cancel button has an empty callback, so it only dismisses the dialog.
                    diaTwo.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {

                        }
                    });

                    diaTwo.show();
                }
            }

        }

    }

    /**
     * A new comment forces the comment flag to true for this redraw. The field tip is not changed,
     * so the next checkTip reloads it from NewCommentMessageDB.
     */
    @Subscribe
    public void newCommentEvent(CommentProgressor.CommentEvent e) {
        tipMeAndNav(true, sms != null, memberCount,payTipCount);
    }

    /**
     * Uses the event's count for this redraw only; the memberCount field keeps the value last
     * loaded by checkTip.
     */
    @Subscribe
    public void newMemberEvent(MemberTipProgressor.MerberMessageEvent e) {
        tipMeAndNav(tip, sms != null, e.count,payTipCount);
    }

    @Subscribe
    public void newPayTipEvent(PayTipProgressor.PayMessageEvent e) {
        // Incremented before the redraw, so the badge counts this event. Example: a count of 2
        // plus one event shows "3".
        payTipCount++;

        // For user type 3, the user code is saved to the PayTipMessageDB preferences file with a
        // synchronous commit, and the event id is stored under that user.
        if (getUserInfo().getUserType() == 3) {
            getActivity().getSharedPreferences(PayTipMessageDB.FileName, Context.MODE_PRIVATE).edit().putString("userCode", getUserInfo().getUserCode()).commit();
            PayTipMessageDB.add(getActivity(), getUserInfo().getUserCode(), e.id);
        }

        tipMeAndNav(tip, sms != null, memberCount, payTipCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is bound to the calling thread's looper, here the main thread. checkTip runs
        // 2000 ms after resume, while getCount starts at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkTip();
            }
        }, 2000);
        getCount();
    }

    @Background
    void checkTip() {
        // Returns early when the fragment reports isNull or is hidden; onHiddenChanged calls it
        // again when the tab is shown.
        if (isNull() || isHidden()) {
            return;
        }

        UserInfo u = getUserInfo();
        Context context = getActivity().getApplicationContext();
        tip = NewCommentMessageDB.isTip(context, u.userCode);
        sms = ContactTipMessageDB.getData(context, u.userCode);
        memberCount = MemberTipMessageDB.getCount(context, u.userCode);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tipMeAndNav(tip, sms != null, memberCount,payTipCount);
            }
        });

    }

    /**
     * Posts CountUpdateEvent(5, 0) when nothing is pending, otherwise (5, 1), then updates the
     * member and pay badges. Example: tip false, no SMS, memberCount 0, payTipCount 2 posts (5,
     * 1), hides the member badge and shows "2" on the pay badge.
     */
    void tipMeAndNav(boolean tip, boolean tipSms, int memberCount, int payTipCount) {
        //提示导航栏小红点

        if (!tip && !tipSms && memberCount <= 0 && payTipCount <= 0) {
            getBus().post(new DDNavBarFrg.CountUpdateEvent(5, 0));
        } else {
            getBus().post(new DDNavBarFrg.CountUpdateEvent(5, 1));
        }

        if (memberCount > 0) {
            memberTipText.setText(memberCount + "");
            memberTipText.setVisibility(View.VISIBLE);
        } else {
            memberTipText.setVisibility(View.GONE);
        }

        // The pay badge is updated only for the two company user types. For any other type it
        // keeps whatever state it already had.
        if(getUserInfo().userType==UserInfo.USERTYPE_DDGROUP||getUserInfo().userType==UserInfo.USERTYPE_DDMEM){
            if(payTipCount>0){
                tvPayTip.setText(payTipCount+"");
                tvPayTip.setVisibility(View.VISIBLE);
            }else{
                tvPayTip.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds share text from the company code and hands it to ZXing's IntentIntegrator with type
     * TEXT_TYPE. Without a loaded company, nothing is shared.
     */
    @Click(R.id.erweima)
    public void erweima() {
        MobclickAgent.onEventValue(getActivity(), "060106", null, 1);
        if (company != null) {
            encodeBarcode("TEXT_TYPE", "http://m.qrshare.example?c=" + company.cmpny.companyCode);
        }
    }

    private void encodeBarcode(CharSequence type, CharSequence data) {
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.shareText(data, type);
    }

    @Click(R.id.group_layout)
    public void groupLayout() {
        Intent intent = AddressBookActivity.intentBuilder(getActivity());
        startActivity(intent);
    }

    /**
     * The company code is attached as the "cmyCode" extra only when both company and company.cmpny
     * are present. The screen opens either way.
     */
    @Click(R.id.more)
    public void more() {
        Intent intent = MoreActivity.intentBuilder(getActivity());
        if (company != null) {
            if (company.cmpny != null) {
                intent.putExtra("cmyCode", company.cmpny.companyCode);
            }
        }

        startActivity(intent);
    }

    @Click(R.id.company)
    public void company() {
        MobclickAgent.onEventValue(getActivity(), "0601", null, 1);
        Intent intent = DDCompanyDetailActivity.intentBuilder(getActivity());
        // Request code 110 makes onActivityResult refetch the company when this screen returns,
        // whatever its result code.
        startActivityForResult(intent, 110);
    }

    @Click(R.id.memberManager)
    public void memberManager() {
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
    public void statistics() {
        MobclickAgent.onEventValue(getActivity(), "0603", null, 1);
        Intent intent = GoodsStatisticsActivity.intentBuilder(getActivity());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request and result code 112. The "url" extra is a local file path: it becomes
        // the logo only when the company has none, and it is drawn from disk at 70dp only if the
        // file exists.
        if (requestCode == 112 && resultCode == 112) {
            if (data != null) {
                String url = data.getStringExtra("url");
                if (company != null) {
                    if (company.cmpny.logo == null || company.cmpny.logo.equals("")) {
                        company.cmpny.logo = url;
                    }
                }

                File file = new File(url);
                if (file.exists()) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, imageView, DimenTool.dip2px(getActivity(), 70), DimenTool.dip2px(getActivity(), 70));

                } else {
                    toastInfo("照片已丢失请重新拍照");
                }
            }
        } else if (requestCode == 110) {//从公司页面跳转过来
            getCompanyInfo();
        }

    }

    /**
     * Queues a signed company.query POST and routes the answer to RequestOkListener or
     * RequestErrorListener. It can be called repeatedly; each call starts a new request.
     */
    public void getCompanyInfo() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("company.query", "1.0", HttpTool.APP_CODE);
                // The session is put into the map before sign runs, so it is present when the
                // parameters are signed.
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };

        // Tagging with the fragment lets queued requests be cancelled through the RequestQueue by
        // this tag.
        request.setTag(this);
        // Starts with a 3000 ms timeout, up to 3 retries and backoff 1.5. With Volley's policy
        // each timeout grows by 1.5 times itself: 3000, 7500, 18750, then 46875 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.5f));
        mQueue.add(request);

    }

    /**
     * Network or timeout failures show the raw Volley error in develop builds and a generic retry
     * message otherwise.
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
     * Parses the body into CmyResult. On success it builds a fresh DDCompany, draws it and
     * persists it. A session-validation result hands the request to SessionHelper, and any other
     * failure toasts the server message.
     */
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Gson gson = new Gson();

                    CmyResult result = gson.fromJson(response, CmyResult.class);

                    if (result.isSuccess()) {//获取成功
                        // A new object replaces the field, so values set on the old one, such as a
                        // logo from onActivityResult, are dropped.
                        company = new DDCompany();

                        company.cmpny = result.company;
                        company.group = result.group;
                        company.certifyData = result.certifyData;
                        company.commentGrade = result.commentGrade;

                        if (company != null) {

                            if (company != null && company.cmpny.companyName != null) {
                                tvCompany.setText(company.cmpny.companyName);
                            }

                            if (company.group != null && company.certifyData != null) {
                                // Copies the certification state onto the group and derives the
                                // certified flag: state 4 gives true, any other value false. This
                                // runs only when both group and certifyData came back.
                                company.group.certifiedstate = result.certifyData.certifyState;
                                if (company.group.certifiedstate == 4) {
                                    company.group.certified = true;
                                } else {
                                    company.group.certified = false;
                                }
                            }

                            if (!TextUtils.isEmpty(getUserInfo().userName)) {
                                nameText.setText(getUserInfo().userName);
                            } else {
                                if (company.cmpny != null) {
                                    nameText.setText(company.cmpny.linkMan);
                                }
                            }

                            if (company.certifyData != null) {
                                if (company.certifyData.certifyState == 4) {
                                    ivAuth.setVisibility(View.VISIBLE);
                                } else {
                                    ivAuth.setVisibility(View.GONE);
                                }
                            } else {
                                ivAuth.setVisibility(View.GONE);
                            }

                            String logo = company.cmpny.logo;
                            if (logo != null && !logo.equals("")) {
                                ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.dispatch_logo, R.drawable.dispatch_logo);
                                BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), logo), listener, DimenTool.dip2px(getActivity(), 60), DimenTool.dip2px(getActivity(), 60));
                            }

                            // Saved after the views are set, on a background thread, so the next
                            // afterView or onHiddenChanged reads this version from UserDB.
                            addCompanyInfoDB(company);
                        }

                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("公司资料解析失败");
                    }
                }

            }
        };
    }

    @Background
    public void addCompanyInfoDB(DDCompany company) {
        UserDB.updateCompany(getActivity(), company);
    }

    /**
     * Gson fills these fields by matching JSON keys to field names, including the package-private
     * commentGrade.
     */
    public class CmyResult extends RopResult {
        public DDCompanyInfo company;
        public GroupCertify certifyData;
        public DDGroup group;
        Grade commentGrade;
    }

    /**
     * Queues a signed user.information.query POST whose success result feeds setCount.
     */
    public void getCount() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("user.information.query", "1.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // 20000 ms timeout with 0 retries, so a slow or failed response is tried only once.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        request.setTag(this);
        mQueue.add(request);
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

    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    CountResult data = gson.fromJson(response, CountResult.class);
                    if (data.isSuccess()) {//运单数量获取成功
                        setCount(data);
                    } else if (data.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (data.needToast()) {
                        toastInfo(data.getErrorMsg());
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

    /**
     * Of these fields, only approving and moneybalance are read in this fragment.
     */
    public class CountResult extends RopResult {
        private int loading;
        private int sending;
        private int consulting;
        private int pending;
        private int commenting;
        public int approving;
        public long moneybalance;
        private int etcamount;

        private long oilmoneyamount;
    }

    /**
     * For user type 2, the approving count replaces payTipCount and is shown capped at "99+" (150
     * shows "99+", 7 shows "7"), then tipMeAndNav refreshes the nav dot. Other types keep their
     * pay tip count.
     */
    public void setCount(CountResult data) {
        if (getUserInfo().getUserType() == 2) {//管理员显示待审批的数量

            payTipCount=data.approving;

            if (data.approving > 0) {
                tvPayTip.setVisibility(View.VISIBLE);
                if (data.approving > 99) {
                    tvPayTip.setText("99+");
                } else {
                    tvPayTip.setText(data.approving + "");
                }
            } else {
                tvPayTip.setVisibility(View.GONE);
            }
            tipMeAndNav(tip, sms != null, memberCount, payTipCount);

        }

        // A negative balance leaves the previous text in place. Zero or above is formatted by
        // Wallet.format behind a yuan sign.
        if (data.moneybalance >= 0) {
            jineText.setText("￥" + Wallet.format(data.moneybalance));
        }

    }

    @Click(R.id.rl_shenpi)
    public void viewPaymentApproval() {
        Intent intent = null;
        MobclickAgent.onEventValue(getActivity(), "0605", null, 1);
        // User type 2 opens the approval list, type 3 opens the application screen, and any other
        // type leaves intent null so nothing starts.
        if (getUserInfo().getUserType() == 2) {//管理员
            intent = PaymentApprovalActivity.build(getContext());
        } else if (getUserInfo().getUserType() == 3) {//成员
            intent = PaymentApplicationActivity.intentBuild(getContext());
        }

        if (intent != null)
            startActivity(intent);

    }

    /**
     * The row is reachable only when afterView made it visible, that is when config, approval mode
     * and permission all allowed it.
     */
    @Click(R.id.rl_support_compound)
    public void viewSupportCompound() {

        startActivity(ShoudanFuheActivity.build(getActivity()));
    }

}
