/*
 * Shows one company member's phone and name, and offers dial, chat, edit, activation-SMS reminder
 * and leave-company actions depending on who is looking. afterView reads the DDMemInfo passed
 * under "meminfo". initTitle then chooses which of the edit button, bottom bar, activate link and
 * leave link appear, based on the viewer's user type, whether the member is the viewer, permission
 * SJB_P_0018 and the member's state. Network actions post signed requests through the shared
 * Volley queue. Each action first shows the one shared loading dialog, and its listener dismisses
 * that dialog before reporting the outcome. A background permission fetch reports back through an
 * Otto event, which also dismisses the dialog.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.dd.bean.OrderPermission;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.sevice.GetPermissionService;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;
import com.telrazo.ixlebex.bean.UserInfo;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_memberdetail)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class MemberDetailActivity extends BaseActivity {
    // Title-bar parts, restyled by initTitle into a transparent bar with a back arrow on the left
    // and an edit label on the right.
    @ViewById(R.id.ivTitleLeftArrow)
    ImageView ivTitleLeftArrow;
    @ViewById(R.id.rlLeft)
    RelativeLayout rlLeft;
    @ViewById(R.id.tvTitleRightContent)
    TextView tvTitleRightContent;
    @ViewById(R.id.rlRight)
    RelativeLayout rlRight;
    @ViewById(R.id.rlBg)
    RelativeLayout rlBg;

    // Plain view in the title area, made transparent together with the bar.
    @ViewById(R.id.view)
    View view;

    @ViewById(R.id.tvPhone)
    TextView tvPhone;
    @ViewById(R.id.tvName)
    TextView tvName;
    // llBottom, tvActivate and tvLeaveCmyText are action areas whose visibility initTitle sets
    // case by case.
    @ViewById(R.id.llBottom)
    LinearLayout llBottom;
    @ViewById(R.id.tvActivate)
    TextView tvActivate;
    @ViewById(R.id.tvLeaveCmy)
    TextView tvLeaveCmyText;

    // Member being shown; it is read once from the intent in afterView and dereferenced by
    // initTitle and by the action handlers, so it must not be null.
    private DDMemInfo ddMemInfo;
    // Created lazily by showLoadingDialog and reused, so the permission fetch and both network
    // calls share one dialog instance.
    private LoadingDialog loadingDialog;

    // The caller must add the DDMemInfo under "meminfo" before starting this intent, because
    // initTitle dereferences it.
    public static Intent intentBuilder(Context context) {
        return new MemberDetailActivity_.IntentBuilder_(context).get();
    }

    // Runs after the views are injected, so the view fields are usable here; the member must be
    // read before initTitle runs.
    @AfterViews
    public void afterView() {
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ddMemInfo = getIntent().getParcelableExtra("meminfo");
        initTitle();
    }

    // Styles the title bar and picks the visible controls. Worked case: a viewer whose userType is
    // not USERTYPE_DDGROUP and who holds SJB_P_0018, looking at another member with memberType 2
    // and memberState 0, gets the edit button and the activate link, with the bottom bar hidden.
    private void initTitle() {
        ivTitleLeftArrow.setImageResource(R.drawable.nav_back_white);
        rlBg.setBackgroundColor(getResources().getColor(R.color.trans));
        rlLeft.setBackgroundColor(getResources().getColor(R.color.trans));
        rlRight.setBackgroundColor(getResources().getColor(R.color.trans));
        view.setBackgroundColor(getResources().getColor(R.color.trans));
        // The padding is 15dp left and right and 10dp top and bottom, converted to pixels for the
        // current screen density.
        rlLeft.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10),
                DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));
        rlRight.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10),
                DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));
        tvTitleRightContent.setText("编辑");
        tvTitleRightContent.setTextColor(getResources().getColor(R.color.btn_default_color));


        tvPhone.setText(ddMemInfo.memberMobile);
        // Type 1 members get the bracketed label appended; any other type shows the name alone.
        tvName.setText(ddMemInfo.memberName + (ddMemInfo.memberType == 1 ? "(管理员)" : ""));
        // Group-type viewers never see the leave link, and for them the activate link depends only
        // on the member's state, not on permission.
        if (getUserInfo().userType == UserInfo.USERTYPE_DDGROUP) {
            tvLeaveCmyText.setVisibility(View.GONE);
            // A viewer looking at their own entry gets no edit button, bottom bar or activate
            // link.
            if (ddMemInfo.isMe(getUserInfo().userCode)) {
                rlRight.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                tvActivate.setVisibility(View.GONE);
            } else {
                if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0018")) {
                    rlRight.setVisibility(View.VISIBLE);
                } else {
                    rlRight.setVisibility(View.GONE);
                }

                // In state 9 the bottom bar appears and GetPermissionService is started with the
                // member's code; the loading dialog stays up until getPermissionEvent arrives.
                if (ddMemInfo.memberState == 9) {
                    llBottom.setVisibility(View.VISIBLE);
                    tvActivate.setVisibility(View.GONE);
                    showLoadingDialog();
                    Intent permissionIntent = new Intent(getActivity(), GetPermissionService.class);
                    permissionIntent.putExtra("userCode", ddMemInfo.memberCode);
                    startService(permissionIntent);
                } else {
                    llBottom.setVisibility(View.GONE);
                    tvActivate.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // On their own entry, non-group viewers see only the leave link.
            if (ddMemInfo.isMe(getUserInfo().userCode)) {
                rlRight.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                tvActivate.setVisibility(View.GONE);
                tvLeaveCmyText.setVisibility(View.VISIBLE);
            } else {
                if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0018")) {
                    // Even with the permission, type 1 members get no edit button here.
                    if (ddMemInfo.memberType == 1) {
                        rlRight.setVisibility(View.GONE);
                    } else {
                        rlRight.setVisibility(View.VISIBLE);
                    }
                } else {
                    rlRight.setVisibility(View.GONE);
                }

                if (ddMemInfo.memberState == 9) {
                    llBottom.setVisibility(View.VISIBLE);
                    tvActivate.setVisibility(View.GONE);
                } else {
                    llBottom.setVisibility(View.GONE);
                    // Unlike the group-type branch, the activate link here also requires the
                    // permission.
                    if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0018")) {
                        tvActivate.setVisibility(View.VISIBLE);
                    } else {
                        tvActivate.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    // Otto handler for the fetch started in initTitle. It closes the dialog first, then keeps the
    // result in orderPermission on success or toasts the error text on failure.
    @Subscribe
    public void getPermissionEvent(GetPermissionService.GetPermissionEvent event) {
        dismissLoadingDialog();
        if (event.isSuccess) {
            orderPermission = event.orderPermission;
        } else {
            toastInfo(event.errorMessage);
        }
    }

    @Click(R.id.rlLeft)
    public void back() {
        onBackPressed();
    }

    // Only the confirm button sends the quit request. The loading dialog is shown just before
    // sending, so RequestOkListener2 or RequestErrorListener2 can close it.
    @Click(R.id.tvLeaveCmy)
    public void leaveCmy() {
        MyCustomDialog dialog = MyCustomDialogFactory.createDialogNoContentWithTwoBtn(this, "退出公司？", "取消", "确定");
        dialog.setContentColorRes(R.color.theme_color);
        dialog.setPositiveBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                showLoadingDialog();
                quitMemInfo("11");
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }

    // Hands the same member object to the edit screen under the same "meminfo" key this screen
    // reads.
    @Click(R.id.rlRight)
    public void toEdit() {
        Intent mIntent = DDEditMemInfoActivity.intentBuilder(this);
        mIntent.putExtra("meminfo", ddMemInfo);
        startActivity(mIntent);
    }

    // ACTION_DIAL only pre-fills the dialer, so no call permission is involved. An empty number
    // does nothing, and a failure such as having no dialer app is caught and printed.
    @Click(R.id.ivPhone)
    public void toDial() {
        if (!TextUtils.isEmpty(ddMemInfo.memberMobile)) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ddMemInfo.memberMobile));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Builds a Talk using the stored company's logo. It reuses a stored Talk with the same myCode,
    // targetCode and GROUP_TYPE, and otherwise saves the new one so later opens find it. A null
    // result from toTalk leaves without navigating.
    @Click(R.id.ivChat)
    public void toChat() {
        DDCompany company = UserDB.getDDcompany(getActivity());
        Talk t = ddMemInfo.toTalk(getUserInfo().userCode, company.cmpny.logo);
        if (t != null) {
            Talk talk = TalkDBHelper.getDaoSession(getActivity()).getTalkDao().get(t.myCode, t.targetCode, Talk.GROUP_TYPE);
            if (talk == null) {
                talk = t;
                TalkDBHelper.getDaoSession(getActivity()).getTalkDao().add(talk);
            }

            Intent intent = DDTalkActivity.intentBuilder(getActivity());
            intent.putExtra("talk", talk);
            startActivity(intent);
        }
    }

    // The loading dialog shown here is closed by RequestOkListener or RequestErrorListener.
    @Click(R.id.tvActivate)
    public void toNotifyActivite() {
        showLoadingDialog();
        notifyActivite(ddMemInfo.memberMobile);
    }

    // Posts company.member.send.sms.activite with the member's mobile as account and the viewer's
    // session. The map is signed with APP_SECRET only after all entries are added.
    private void notifyActivite(final String phone) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest r = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = getSysParams("company.member.send.sms.activite", "1.0", HttpTool.APP_CODE);
                hashMap.put("account", phone);
                hashMap.put("session", getUserInfo().sessionID);
                sign(hashMap, HttpTool.APP_SECRET);
                return hashMap;
            }
        };
        // Tagging with the activity lets RequestQueue.cancelAll(this) find this request.
        r.setTag(this);
        // Uses a 20 second timeout, zero retries and a backoff multiplier of 1, so a slow reply
        // fails once and the reminder POST is not sent again.
        r.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        queue.add(r);
    }

    // Success needs both isSuccess() and state. Otherwise, a needToast error also greys out and
    // disables the activate link so it cannot be tapped again; a session error passes the request
    // to SessionHelper; any other error is toasted only in develop builds.
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                Gson gson = new Gson();
                RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                if (result.isSuccess() && result.state) {
                    toastInfo("提醒短信已发出");
                } else {
                    if (result.needToast()) {
                        tvActivate.setTextColor(getResources().getColor(R.color.secondary_txt_color));
                        tvActivate.setEnabled(false);
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(MemberDetailActivity.this).updateSession(request);
                    } else if (MyApp.isDevelop) {
                        toastInfo(result.getErrorMsg());
                    }
                }
            }
        };
    }

    // Closes the dialog, then shows the raw Volley error in develop builds and a generic retry
    // message otherwise.
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    // Closes any open loading dialog so it is not left attached to the destroyed activity's
    // window.
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    // Creates the dialog on first use and reshows the same instance afterwards.
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = MyCustomDialogFactory.createLoadingDialog(this);
        }
        loadingDialog.show();
    }

    // Checks isShowing first, so calling it repeatedly, or before any dialog exists, does nothing.
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // Posts company.member.operate for the member's company and mobile with the given operateType;
    // unlike notifyActivite, it keeps the queue's default retry policy.
    private void quitMemInfo(final String operateType) {//11 退出公司
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest r = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = getSysParams("company.member.operate", "1.0", HttpTool.APP_CODE);
                hashMap.put("companyCode", ddMemInfo.companyCode);
                hashMap.put("memberMobile", ddMemInfo.memberMobile);
                hashMap.put("operateType", operateType);
                hashMap.put("session", getUserInfo().sessionID);
                sign(hashMap, HttpTool.APP_SECRET);
                return hashMap;
            }
        };
        r.setTag(this);
        queue.add(r);
    }

    // Has two success shapes, each shown in a one-button dialog: state true opens the "applied,
    // awaiting approval" dialog and state false opens the refusal dialog. Other results follow the
    // same needToast, session, develop-build order as RequestOkListener, without disabling any
    // view.
    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                Gson gson = new Gson();
                RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                if (result.isSuccess() && result.state) {

                    MyCustomDialog oneBtnDialog = MyCustomDialogFactory.createDialogWithOneBtn(MemberDetailActivity.this, "已申请", "退出公司必须通过审核，请联系管理员", "确定");
                    if (oneBtnDialog != null) {
                        oneBtnDialog.show();
                    }

                } else if (result.isSuccess() && !result.state) {
                    MyCustomDialog oneBtnDialog = MyCustomDialogFactory.createDialogWithOneBtn(MemberDetailActivity.this, "无法删除", "该成员有待处理的事项，如未完成的运单、未处理的投诉等", "确定");
                    if (oneBtnDialog != null) {
                        oneBtnDialog.show();
                    }
                } else {
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(MemberDetailActivity.this).updateSession(request);
                    } else if (MyApp.isDevelop) {
                        toastInfo(result.getErrorMsg());
                    }
                }
            }
        };
    }

    // Same handling as RequestErrorListener, used for the quit request.
    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    // Set by getPermissionEvent when the fetch succeeds; stays null until then.
    OrderPermission orderPermission;

    @Override
    public void onStop() {
        super.onStop();
    }
}
