/*
 * Edits one field of a company member, either the name or the mobile number, chosen by the "style"
 * intent extra and applied to the DDMemInfo passed as "meminfo". afterView reads both extras and
 * labels the screen. save checks the input, shows the loading dialog and calls editMemInfo, which
 * posts company.member.update through Volley. The shared style field decides both which check runs
 * and which new-value parameter is sent. Both listeners close the loading dialog, and a success
 * returns to MemberManagerActivity.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.telrazo.dd.bean.DDMemInfo;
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
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.RegisterCheck;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_editmeminfo_detail)
public class DDEditMemInfoDetailFrg extends BaseFragment {

    @ViewById(R.id.rlLeft)
    RelativeLayout rlLeft;
    @ViewById(R.id.ivTitleLeftArrow)
    ImageView ivTitleLeftArrow;
    @ViewById(R.id.tvTitleLeftContent)
    TextView tvTitleLeftContent;

    @ViewById(R.id.tvTitleRightContent)
    TextView tvTitleRightContent;
    @ViewById(R.id.rlRight)
    RelativeLayout rlRight;

    @ViewById(R.id.titleContent)
    TextView titleContent;
    @ViewById(R.id.etContent)
    EditText etContent;
    @ViewById(R.id.ivClear)
    ImageView ivClear;

    /**
     * Created by showLoadingDialog on first use and reused afterwards; stays null until a save
     * passes validation, which dismissLoadingDialog checks for.
     */
    private LoadingDialog loadingDialog;

    /**
     * save only acts on NAME or MOBILE, while afterView labels any value other than NAME as a
     * mobile number.
     */
    private int style = 1; // 1为姓名，2为手机号
    public static final int NAME = 1;
    public static final int MOBILE = 2;

    private DDMemInfo ddMemInfo;

    /**
     * Returns the AndroidAnnotations-generated subclass, which performs the view binding and click
     * wiring declared by the annotations here.
     */
    public static DDEditMemInfoDetailFrg build() {
        return new DDEditMemInfoDetailFrg_();
    }

    @AfterViews
    public void afterView() {

        // A missing "style" extra falls back to NAME. DDEditMemInfoFrg writes both extras under
        // these same keys.
        style = getBaseActivity().getIntent().getIntExtra("style", NAME);
        ddMemInfo = getBaseActivity().getIntent().getParcelableExtra("meminfo");

        // Both title touch areas get 15 horizontal and 10 vertical padding, passed through
        // DimenTool.dip2px with the activity as context.
        rlLeft.setPadding(
                DimenTool.dip2px(getActivity(), 15),
                DimenTool.dip2px(getActivity(), 10),
                DimenTool.dip2px(getActivity(), 15),
                DimenTool.dip2px(getActivity(), 10));

        rlRight.setPadding(
                DimenTool.dip2px(getActivity(), 15),
                DimenTool.dip2px(getActivity(), 10),
                DimenTool.dip2px(getActivity(), 15),
                DimenTool.dip2px(getActivity(), 10));

        if (style == NAME) {
            etContent.setHint("姓名");
            titleContent.setText("姓名");
        } else {
            etContent.setHint("手机号");
            titleContent.setText("手机号");
        }

        initTitle();

        // Keeps the clear button visible only while the field holds text; before the first edit
        // its visibility is whatever the layout sets.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (TextUtils.isEmpty(etContent.getText())) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Turns the title bar into a cancel/save pair: the left area, with its arrow hidden, finishes
     * the activity through back, and the right area triggers save.
     */
    private void initTitle() {
        ivTitleLeftArrow.setVisibility(View.GONE);
        tvTitleLeftContent.setText("取消");
        tvTitleRightContent.setText("保存");
    }

    @Click(R.id.rlLeft)
    public void back() {
        getBaseActivity().finish();
    }

    @Click(R.id.ivClear)
    public void clear() {
        etContent.setText("");
    }

    /**
     * Each branch stops at the first failed check with a toast, so no request is sent and no
     * dialog is shown; e.g. in MOBILE mode an empty field gets the empty-number message before
     * RegisterCheck.isPhone is ever called.
     */
    @Click(R.id.rlRight)
    public void save() {

        if (style == NAME) {
            if (TextUtils.isEmpty(etContent.getText())) {
                toastInfo("姓名不能为空");
            } else {
                showLoadingDialog();
                String sName = etContent.getText().toString();
                editMemInfo(sName, null);
            }
        } else if (style == MOBILE) {
            if (TextUtils.isEmpty(etContent.getText())) {
                toastInfo("手机号不能为空");
            } else if (!RegisterCheck.isPhone(etContent.getText().toString())) {
                toastInfo("手机号格式错误");
            } else {
                showLoadingDialog();
                String sMobile = etContent.getText().toString();
                editMemInfo(null, sMobile);
            }
        }

    }

    private void editMemInfo(final String newName, final String newMobile) {

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;

        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Both modes send the company code, the member code and the member's current
                // mobile. Only the new-value key differs, and the argument left null by save is
                // never put.
                Map<String, String> map = this.getSysParams("company.member.update", "1.0", HttpTool.APP_CODE);
                map.put("companyCode", ddMemInfo.companyCode);
                map.put("companyMemberCode", ddMemInfo.companyMemberCode);
                if (style == MOBILE) {
                    map.put("memberMobile", ddMemInfo.memberMobile);
                    map.put("newMobile", newMobile);
                } else {
                    map.put("memberMobile", ddMemInfo.memberMobile);
                    map.put("newName", newName);
                }
                // All fields are put before sign receives the map, so new parameters belong above
                // that call.
                map.put("session", getUserInfo().sessionID);

                this.sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };

        // Tagging with the fragment lets the queue cancel this request through cancelAll with the
        // same tag.
        request.setTag(this);
        // 20-second timeout and zero retries, so a slow update is reported as an error rather than
        // posted a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        queue.add(request);
    }

    /**
     * Sorts the parsed reply into four outcomes: applied (toast and return), accepted but not
     * applied (one-button failure dialog), an error meant for the user (toast), and everything
     * else. In that last case an invalid session hands the request to SessionHelper, and other
     * errors are shown only in development builds.
     */
    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                dismissLoadingDialog();
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                if (result.isSuccess() && result.state) {
                    toastInfo("修改成功");
                    Intent mIntent = MemberManagerActivity.intentBuilder(getBaseActivity());
                    // CLEAR_TOP with SINGLE_TOP removes this screen and anything else above an
                    // existing MemberManagerActivity and hands the intent to that instance instead
                    // of creating a new one.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mIntent);
                } else if (result.isSuccess() && !result.state) { // 状态改变失败
                    MyCustomDialog oneBtnDialog = MyCustomDialogFactory.createDialogWithOneBtn(getBaseActivity(), "修改失败", "成员信息未能修改，请稍后重试", "确定");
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
            // Any transport failure, a timeout included, ends here. Release builds show a generic
            // poor-network message, while development builds show the raw error text.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still open when the fragment is destroyed, e.g. if the activity
        // finishes while a request is pending.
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
