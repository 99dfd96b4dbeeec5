/*
 * Shows a company member's name and mobile from the "meminfo" intent extra, opens
 * DDEditMemInfoDetailActivity to edit either field, and deletes the member after a confirmation
 * dialog. The confirm handler picks an operation type from memberState and calls deleteMemInfo,
 * which posts company.member.operate through Volley. The delete button stays disabled while that
 * request is pending and is re-enabled by both listeners, which also close the loading dialog. A
 * successful delete returns to MemberManagerActivity.
 */
package com.telrazo.dd.me.frg;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.dd.main.activity.DDEditMemInfoDetailActivity;
import com.telrazo.dd.main.activity.MemberManagerActivity;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_editmeminfo)
public class DDEditMemInfoFrg extends BaseFragment {

    @ViewById(R.id.tvName)
    TextView tvName;
    @ViewById(R.id.tvPhone)
    TextView tvPhone;
    @ViewById(R.id.ivRightArrow2)
    ImageView ivRightArrow2;

    @ViewById(R.id.rlPhone)
    RelativeLayout rlPhone;

    @ViewById(R.id.tvDelete)
    TextView tvDelete;

    /**
     * Set only in afterView from the intent and passed unchanged to the detail editor; nothing in
     * this class reassigns it afterwards.
     */
    private DDMemInfo ddMemInfo;

    private LoadingDialog loadingDialog;

    public static DDEditMemInfoFrg build() {
        return new DDEditMemInfoFrg_();
    }

    @AfterViews
    public void afterView() {

        ddMemInfo = getBaseActivity().getIntent().getParcelableExtra("meminfo");

        // For a member in state 9 the phone row is disabled, so it no longer fires toEditPhone,
        // and its arrow is hidden. Every other state keeps both active.
        if (ddMemInfo.memberState == 9) {
            rlPhone.setEnabled(false);
            ivRightArrow2.setVisibility(View.GONE);
        } else {
            rlPhone.setEnabled(true);
            ivRightArrow2.setVisibility(View.VISIBLE);
        }

        tvName.setText(ddMemInfo.memberName);
        tvPhone.setText(ddMemInfo.memberMobile);

    }

    @Click(R.id.tvDelete)
    public void delete() {

        // Records the tap as an analytics event before the confirmation dialog, so cancelled
        // deletes are counted too.
        MobclickAgent.onEventValue(getActivity(), "060402", null, 1);

        final MyCustomDialog dialog = MyCustomDialogFactory.createDialogNoContentWithTwoBtn(getBaseActivity(), "删除此成员？", "取消", "确定");
        dialog.setContentColorRes(R.color.theme_color);
        dialog.setPositiveBtn(new MyCustomDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                showLoadingDialog();
                // Disabling the delete button blocks a second delete request until one of the
                // listeners re-enables it.
                tvDelete.setEnabled(false);
                // 成员状态为21或12时用操作类型23，其余用24
                if(ddMemInfo.memberState == 21 || ddMemInfo.memberState == 12) {
                    deleteMemInfo("23");
                } else {
                    deleteMemInfo("24");
                }
            }
        });

        if (dialog != null) {
            dialog.show();
        }

    }

    /**
     * Uses the "style" and "meminfo" keys that DDEditMemInfoDetailFrg.afterView reads. The style
     * constants come from that class, so both sides agree.
     */
    @Click(R.id.rlName)
    public void toEditName() {
        Intent mIntent = DDEditMemInfoDetailActivity.intentBuilder(getBaseActivity());
        mIntent.putExtra("style", DDEditMemInfoDetailFrg.NAME);
        mIntent.putExtra("meminfo", ddMemInfo);
        startActivity(mIntent);
    }

    @Click(R.id.rlPhone)
    public void toEditPhone() {
        Intent mIntent = DDEditMemInfoDetailActivity.intentBuilder(getBaseActivity());
        // Reachable only while rlPhone is enabled, that is while memberState is not 9.
        mIntent.putExtra("style", DDEditMemInfoDetailFrg.MOBILE);
        mIntent.putExtra("meminfo", ddMemInfo);
        startActivity(mIntent);
    }

    /**
     * 发送成员操作请求（company.member.operate）
     * operateType 操作类型
     */
    private void deleteMemInfo(final String operateType) {

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;

        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Unlike company.member.update, this request identifies the member by companyCode
                // and the current mobile only, without companyMemberCode.
                Map<String, String> map = this.getSysParams("company.member.operate", "1.0", HttpTool.APP_CODE);
                map.put("companyCode", ddMemInfo.companyCode);
                map.put("memberMobile", ddMemInfo.memberMobile);
                map.put("operateType", operateType);
                map.put("session", getUserInfo().sessionID);

                this.sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };

        request.setTag(this);
        // Same policy as the update request: a 20-second timeout and no retries, so Volley never
        // sends a delete twice.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        queue.add(request);

    }

    /**
     * Re-enables the delete button before reading the reply, so every outcome allows another
     * attempt. Handling of sessions and of development-only toasts matches the edit screen.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();

                tvDelete.setEnabled(true);
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                if (result.isSuccess() && result.state) {
                    toastInfo("已删除");
                    Intent mIntent = MemberManagerActivity.intentBuilder(getBaseActivity());
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mIntent);
                } else if (result.isSuccess() && !result.state) { // 状态改变失败
                    // A reply that is accepted but reports the state as unchanged is shown as a
                    // refusal, explaining that the member still has unfinished items such as open
                    // waybills or unhandled complaints.
                    MyCustomDialog oneBtnDialog = MyCustomDialogFactory.createDialogWithOneBtn(getBaseActivity(), "无法删除", "该成员有待处理的事项，如未完成的运单、未处理的投诉等", "确定");
                    if (oneBtnDialog != null) {
                        oneBtnDialog.show();
                    }
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else {
                    if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else {
                        if (MyApp.isDevelop) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();

                // Restores the button so the user can retry after a network failure.
                tvDelete.setEnabled(true);

                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the loading dialog from staying on screen after the fragment is destroyed in the
        // middle of a request.
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        this.loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing())
            this.loadingDialog.dismiss();
    }
}
