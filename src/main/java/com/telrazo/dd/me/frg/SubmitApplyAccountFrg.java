/*
 * Runs the screen where a user applies to join a company. afterView reads the company name, admin
 * name and company code from the host activity's intent and shows a note. The user then enters a
 * name, a phone number and an SMS code. Tapping "get code" starts a one-second countdown, driven
 * by the Handler and the shared Runnable, and sends an SMS request. Submitting validates every
 * field and posts a signed member-create request. Both requests are queued through Volley; their
 * listeners parse the reply as RopStatusResult and then show a success dialog, toast an error or
 * refresh the session.
 */
package com.telrazo.dd.me.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.main.activity.LoginActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.RegisterCheck;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_submit_applyinfo)
public class SubmitApplyAccountFrg extends BaseFragment {
    @ViewById(R.id.ivTitleLeftArrow)
    ImageView ivTitleLeftArrow;
    @ViewById(R.id.tvTitleLeftContent)
    TextView tvTitleLeftContent;
    @ViewById(R.id.tvTitleRightContent)
    TextView tvTitleRightContent;
    @ViewById(R.id.titleContent)
    TextView titleContent;
    @ViewById(R.id.tvNote)
    TextView tvNote;
    @ViewById(R.id.rlLeft)
    RelativeLayout rlLeft;
    @ViewById(R.id.rlRight)
    RelativeLayout rlRight;
    @ViewById(R.id.etName)
    EditText etName;
    @ViewById(R.id.etPhone)
    EditText etPhone;
    @ViewById(R.id.etCode)
    EditText etCode;
    @ViewById(R.id.tvGetCode)
    TextView tvGetCode;

    /**
     * Created on first use by showLoadingDialog and reused after that; stays null until a submit
     * starts.
     */
    private LoadingDialog loadingDialog;
    String companyName;
    String memberName;
    /**
     * Required by submit; it is null when the intent carries no "companyCode" extra, and then
     * submit refuses to send.
     */
    String companyCode;

    public static SubmitApplyAccountFrg build() {
        // Returns the generated subclass, because a plain instance would have no injected views or
        // click bindings.
        return new SubmitApplyAccountFrg_();
    }

    /**
     * Countdown length in seconds; it also marks the idle state of currentRemainTime.
     */
    private static final int MAX_TIME = 60;
    private MyCustomDialog successDialog = null;
    /**
     * Shared by getCode, the Runnable and the Handler. It equals MAX_TIME only while no countdown
     * runs, and starts at 0 so "get code" stays inert until afterView sets it.
     */
    private int currentRemainTime = 0;
    private Handler handler = new Handler() {
        /**
         * 倒计时结束后恢复获取验证码按钮
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Putting MAX_TIME back re-arms the guard in getCode, so the next tap can
                    // start a new countdown.
                    currentRemainTime = MAX_TIME;
                    tvGetCode.setEnabled(true);
                    tvGetCode.setText("获取验证码");
                    break;
            }
        }
    };

    @AfterViews
    public void afterView() {
        // getStringExtra returns null for a missing extra, and TextUtils.isEmpty treats null as
        // empty below.
        companyName = getActivity().getIntent().getStringExtra("companyName");
        memberName = getActivity().getIntent().getStringExtra("memberName");
        companyCode = getActivity().getIntent().getStringExtra("companyCode");
        StringBuffer stringBuffer = new StringBuffer();
        // The note is only set when a company name exists. For example, company "A" with admin "B"
        // gives 公司"A"的管理员是B.
        if (!TextUtils.isEmpty(companyName)) {
            stringBuffer.append("公司\"" + companyName);
            if (!TextUtils.isEmpty(memberName)) {
                stringBuffer.append("\"的管理员是" + memberName);
            }
            tvNote.setText(stringBuffer.toString());
        }
        // Set here, after the views exist, so getCode cannot start a countdown before tvGetCode is
        // injected.
        currentRemainTime = MAX_TIME;
        initTitle();
    }

    private void initTitle() {
        ivTitleLeftArrow.setVisibility(View.GONE);
        tvTitleLeftContent.setText("返回");
        tvTitleRightContent.setText("提交");
        titleContent.setText("提交申请信息");
        tvTitleLeftContent.setTextColor(getResources().getColor(R.color.btn_default_color));
        tvTitleRightContent.setTextColor(getResources().getColor(R.color.btn_default_color));
        // Adds 15dp left and right and 10dp top and bottom, converted to pixels, around the
        // title-bar buttons.
        rlLeft.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));
        rlRight.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));
    }

    @Click(R.id.ivClearName)
    public void clearName() {
        etName.setText("");
    }

    @Click(R.id.ivClearPhone)
    public void clearPhone() {
        etPhone.setText("");
    }

    @Click(R.id.ivClearCode)
    public void clearCode() {
        etCode.setText("");
    }

    @Click(R.id.rlLeft)
    public void back() {
        getBaseActivity().onBackPressed();
    }

    @Click(R.id.rlRight)
    public void submit() {
        // The checks run in order and stop at the first failure, which gets its own toast; no
        // request is sent unless every check passes.
        if (TextUtils.isEmpty(etName.getText())) {
            toastInfo("姓名不能为空");
        } else if (TextUtils.isEmpty(etPhone.getText())) {
            toastInfo("电话号码不能为空");
        } else if (!RegisterCheck.isPhone(etPhone.getText().toString())) {
            toastInfo("电话号码格式错误");
        } else if (TextUtils.isEmpty(etCode.getText())) {
            toastInfo("验证码不能为空");
        } else if (TextUtils.isEmpty(companyCode)) {
            toastInfo("companyCode不能为空");
        } else {
            String sName = etName.getText().toString();
            String sPhone = etPhone.getText().toString();
            String sCode = etCode.getText().toString();
            // Both listeners of the create request dismiss this dialog, whether the request
            // succeeds or fails.
            showLoadingDialog();
            addMem(sName, sPhone, sCode);
        }
    }

    @Click(R.id.tvGetCode)
    public void getCode() {
        if (TextUtils.isEmpty(etPhone.getText())) {
            toastInfo("手机号不能为空");
        } else if (!RegisterCheck.isPhone(etPhone.getText().toString())) {
            toastInfo("手机号格式错误");
        } else if (currentRemainTime == MAX_TIME) {
            tvGetCode.setEnabled(false);
            // The Runnable runs on the next loop pass. It first shows "60秒" and ticks down each
            // second; about 60 seconds later it sends message 1, which restores the button.
            handler.post(runnable);
            requestCode(etPhone.getText().toString());
        }
    }

    public void showSuccessDialog() {
        // The dialog is built once and reused. The isShowing check stops a second response from
        // showing it twice.
        if (successDialog == null) {
            successDialog = MyCustomDialogFactory.createDialogWithOneBtnTitleImage(getBaseActivity(), "提交成功!", "管理员审核通过后你将收到短信提醒!", R.drawable.dialog_yes, "知道了");
            successDialog.setContentColorRes(R.color.secondary_txt_color);
            successDialog.setTitleColorRes(R.color.normal_txt_color);
            successDialog.setOneBtn(new MyCustomDialog.OnBtnClickLisenner() {
                public void OnBtnClick(DialogInterface dialog) {
                }
            });
            // Navigation happens on dismissal, not in the empty button callback. CLEAR_TOP with
            // SINGLE_TOP means an existing LoginActivity in the task gets the intent, and any
            // activities above it are finished.
            successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    Intent mIntent = LoginActivity.intentBuilder(getBaseActivity());
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mIntent);
                }
            });
        }
        if (!successDialog.isShowing())
            successDialog.show();
    }

    /**
     * 申请加入公司:company.member.create
     */
    private void addMem(final String name, final String phone, final String code) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(com.android.volley.Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // getSysParams supplies the method name, version and app code; the business fields
                // are added, and the map is signed only after every field is in it.
                Map<String, String> map = getSysParams("company.member.create", "1.0", HttpTool.APP_CODE);
                map.put("companyCode", companyCode);
                map.put("memberMobile", phone);
                map.put("memberName", name);
                map.put("smsNum", code);
                map.put("memberSourceType", "1");

                sign(map, HttpTool.APP_SECRET);

                return map;
            }
        };
        request.setTag(this);
        // 20-second timeout with zero retries, so a timed-out submission is not sent again
        // automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request req) {
                dismissLoadingDialog();
                Gson gson = new Gson();
                RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                // A submit counts as accepted only when both the generic success flag and the
                // state field are true. needToast is tested before isValidateSession, so a reply
                // matching both only shows a toast.
                if (result.isSuccess() && result.state) {
                    showSuccessDialog();
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(req);
                } else {
                    toastInfo(result.getErrorMsg());
                }
            }
        };
    }

    /**
     * Response model that pairs a DDCompany with an Admin record on top of the RopResult fields.
     */
    public class Result extends RopResult {
        public DDCompany company;
        public SubmitApplyAccountFrg.Admin admin;
    }

    /**
     * Member record: identity codes, name, mobile, type, state, memo and the company it belongs
     * to.
     */
    public class Admin {
        public int memberType;
        public String memberCode;
        public String companyCode;
        public String memberName;
        public String memberMobile;
        public int memberState;
        public String memberMemo;
        public String companyMemberCode;
        public String companyName;
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // Development builds show the raw Volley error; other builds show a generic "try
                // again later" message.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * 获取验证码
     */
    private void requestCode(final String phone) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        // Unlike addMem, no loading dialog is shown here. The listeners' dismissLoadingDialog
        // calls do nothing then, because it checks for null and for a showing dialog.
        RopStringRequest request = new RopStringRequest(com.android.volley.Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("company.member.send.sms.apply.join", "1.0", HttpTool.APP_CODE);
                // The server receives the phone number under the key "account".
                map.put("account", phone);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        // No retry policy is set, so the request keeps whatever default the request class
        // provides.
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request req) {
                dismissLoadingDialog();
                Gson gson = new Gson();
                RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                // A failed SMS request only toasts or refreshes the session; the countdown keeps
                // running, so the user waits it out before retrying.
                if (result.isSuccess()) {
                    toastInfo("验证码短信已发出");
                } else if (result.needToast()) {

                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {

                    SessionHelper.init(getBaseActivity())
                            .updateSession(req);
                } else {
                    toastInfo(result.getErrorMsg());
                }
            }
        };
    }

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


    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            //文字部分，时间开始到0时停止并且提示可以发送，否则间隔一秒减一
            if (currentRemainTime > 0) {
                tvGetCode.setText(currentRemainTime + "秒");
                currentRemainTime--;
                handler.postDelayed(this, 1000);
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null token removes the pending Runnable and any queued message 1, so the countdown
        // cannot touch views after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
