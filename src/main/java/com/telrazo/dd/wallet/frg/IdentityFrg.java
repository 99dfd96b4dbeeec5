/*
 * Collects an ID number and a name, checks them with the account.idcard.check call, and on a
 * positive verdict opens CheckPhoneActivity and finishes. afterView reads the launching intent's
 * "mode" extra, and every path that opens CheckPhoneActivity passes that value on. In
 * SetPwdActivity.INIT_MODE the check is skipped and the screen forwards at once. Otherwise the ID
 * field is limited to certain characters. For USERTYPE_DDGROUP users a company.query request also
 * runs, and its reply can fill in the name field and lock it.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.GroupCertify;
import com.telrazo.dd.me.frg.DDMeFrg;
import com.telrazo.dd.wallet.activity.CheckPhoneActivity;
import com.telrazo.dd.wallet.activity.SetPwdActivity;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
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

@EFragment(R.layout.frg_identity)
public class IdentityFrg extends BaseFragment {
    @ViewById(R.id.et_name)
    EditText etName;
    @ViewById(R.id.etCardNo)
    EditText etIDNo;
    GroupCertify groupCertify;
    LoadingDialog dialog;
    private String idNo;
    private String name;

    /**
     * Holds the intent's "mode" extra, or -1 when it is absent; it is set in afterView and read
     * again by the verification success listener.
     */
    int mode;

    /**
     * Creates the generated subclass, because a plain new IdentityFrg() would have no layout and
     * no bound views.
     */
    public static IdentityFrg build() {
        IdentityFrg_ frg = new IdentityFrg_();

        return frg;
    }


    @AfterViews
    public void afterView() {
        mode = getActivity().getIntent().getIntExtra("mode", -1);
        // In INIT_MODE the identity check is skipped: the screen forwards and finishes before any
        // field is set up.
        if (mode == SetPwdActivity.INIT_MODE) {
            Intent intent = CheckPhoneActivity.intentBuilder(getActivity());
            intent.putExtra("mode", mode);
            startActivity(intent);
            getActivity().finish();
        } else {
            String digists = "0123456789xX";
            // Only digits plus x or X can be entered in the ID field.
            etIDNo.setKeyListener(DigitsKeyListener.getInstance(digists));

            UserInfo userInfo = getUserInfo();
            // Only USERTYPE_DDGROUP users trigger the company lookup that can prefill the name.
            if (userInfo.userType == UserInfo.USERTYPE_DDGROUP) {
                getCompanyInfo();
            }
        }
    }

    @Click(R.id.bt)
    void next() {
        idNo = etIDNo.getText().toString();
        // Only the ID is checked for emptiness, so an empty name is still sent to the server.
        if (TextUtils.isEmpty(idNo)) {
            toastInfo("身份证号不能为空");
        } else {
            verifyIDNO(idNo, etName.getText().toString());
        }
    }


    public void verifyIDNO(final String num, final String name) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(num), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // System parameters go in first, then the business fields and session, and sign
                // runs last so it sees every parameter that is sent.
                Map<String, String> paras = getSysParams("account.idcard.check", "1.0", HttpTool.APP_CODE);
                paras.put("idcard", num);
                paras.put("userName", name);
                paras.put("session", IdentityFrg.this.getUserInfo().sessionID);
                sign(paras, HttpTool.APP_SECRET);
                return paras;
            }
        };
        // Tagging with the fragment lets its pending requests be cancelled together through
        // RequestQueue.cancelAll(this).
        request.setTag(this);
        requestQueue.add(request);
    }

    public Response.Listener<String> RequestOkListener2(final String num) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Gson gson = new Gson();
                    RopStatusResult response = gson.fromJson(s, RopStatusResult.class);
                    // The reply is judged on two levels: isSuccess chooses between the state
                    // verdict and the server's error message, and a state of false still ends in a
                    // failure toast.
                    if (response.isSuccess()) {
                        if (response.state) {
                            Intent intent = CheckPhoneActivity.intentBuilder(getActivity());
                            intent.putExtra("mode", mode);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            toastInfo("验证失败");
                        }
                    } else {
                        toastInfo(response.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // An unparseable reply shows no toast; the raw body is logged only in develop
                    // mode.
                    if (MyApp.isDevelop) {
                        Log.i("account.idcard.check", s);
                    }
                    e.printStackTrace();
                }
            }
        };
    }


    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Develop builds show the raw Volley error; other builds show a generic network
                // message.
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    public void getCompanyInfo() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paras = getSysParams("company.query", "1.0", HttpTool.APP_CODE);
                paras.put("session", IdentityFrg.this.getUserInfo().sessionID);
                sign(paras, HttpTool.APP_SECRET);
                return paras;
            }
        };
        request.setTag(this);
        // With a 3000 ms timeout, 3 retries and a 1.5 backoff, Volley allows up to four attempts
        // with timeouts of 3000, 7500, 18750 and 46875 ms, because each timeout grows by 1.5 times
        // itself.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.5f));
        requestQueue.add(request);
    }


    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    DDMeFrg.CmyResult response = gson.fromJson(s, DDMeFrg.CmyResult.class);
                    if (response.isSuccess()) {
                        // Only a non-empty linker fills the name, and disabling the field keeps
                        // the user from changing it.
                        groupCertify = response.certifyData;
                        if (groupCertify != null && !TextUtils.isEmpty(groupCertify.linker)) {
                            etName.setText(groupCertify.linker);
                            etName.setEnabled(false);
                        }
                    } else {
                        // An invalid session is not shown to the user; the original request is
                        // handed to SessionHelper instead.
                        if (response.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            toastInfo(response.getErrorMsg());
                        }
                    }

                } catch (JsonSyntaxException e) {
                    // Outside develop mode a malformed company reply is silent, and the name field
                    // stays editable.
                    if (MyApp.isDevelop) {
                        toastInfo("公司资料解析失败");
                    }
                }
            }
        };
    }
}
