/*
 * Collects a six-digit pay password through a number-pad popup and runs a multi-screen flow. Each
 * step is a new SetPwdActivity that carries mode, step and the passwords entered so far as intent
 * extras. SET_MODE has three steps: verify the old password through CheckPayPwdService, enter the
 * new one, then confirm it. INIT_MODE and FIND_MODE have two steps: enter, then confirm. Typed
 * digits live in pwd and appear as asterisks in six boxes, and reaching six digits calls next(),
 * which branches on mode and step. The final confirm posts a signed request, and on success it
 * returns to the activity named by MyApp.pwdCallbackClassName.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.pop.NoKeyboardPop;
import com.telrazo.dd.wallet.activity.SetPwdActivity;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_setpwd)
public class SetPwdFrg extends BaseFragment {

    /**
     * oldPwd and newPwd arrive from earlier steps through extras. pwd holds the digits currently
     * typed, and newPwd2 is the confirmation entry.
     */
    public String oldPwd, newPwd, newPwd2, pwd;
    /**
     * Set to -1 when the "step" extra is missing, which matches no branch.
     */
    public int step;
    @ViewById
    View views;
    @ViewById(R.id.tip)
    TextView tipText;
    @ViewById(R.id.tvConfirm)
    TextView tvConfirm;
    int mode;
    NoKeyboardPop pop;
    TextView[] textViews;
    /**
     * The six ids fix the password length at six, and their order is the order in which setPwd
     * masks digits.
     */
    public int[] IDS = {com.telrazo.push.R.id.text1, com.telrazo.push.R.id.text2, com.telrazo.push.R.id.text3,
            com.telrazo.push.R.id.text4, com.telrazo.push.R.id.text5, com.telrazo.push.R.id.text6};

    public static SetPwdFrg build() {
        return new SetPwdFrg_();
    }

    @AfterViews
    public void afterView() {
        textViews = new TextView[IDS.length];
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = (TextView) getView().findViewById(IDS[i]);
        }
        initData();
        initTipText();
        // Posted so the popup opens after the view is attached. showAtLocation needs the view's
        // window token.
        getView().post(new Runnable() {
            @Override
            public void run() {
                showPwdPop(getView());
            }
        });
    }

    private void initData() {
        // A missing mode reads as -1 and falls to the final branch, which toasts an error and
        // finishes the activity.
        mode = getActivity().getIntent().getIntExtra("mode", -1);
        step = getActivity().getIntent().getIntExtra("step", -1);
        // Step 1 needs nothing. Step 2 reads the verified old password, and step 3 also reads the
        // new one to compare against.
        if (mode == SetPwdActivity.SET_MODE) {
            if (step == 1) {

            } else if (step == 2) {
                oldPwd = getActivity().getIntent().getStringExtra("oldpwd");
            } else if (step == 3) {
                oldPwd = getActivity().getIntent().getStringExtra("oldpwd");
                newPwd = getActivity().getIntent().getStringExtra("newpwd");
            }
        } else if (mode == SetPwdActivity.INIT_MODE) {
            if (step == 1) {

            } else if (step == 2) {
                newPwd = getActivity().getIntent().getStringExtra("newpwd");
            }
        } else if (mode == SetPwdActivity.FIND_MODE) {
            if (step == 1) {

            } else if (step == 2) {
                newPwd = getActivity().getIntent().getStringExtra("newpwd");
            }
        } else {
            toastInfo("调用错误");
            getActivity().finish();
        }
    }

    private void initTipText() {
        if (mode == SetPwdActivity.SET_MODE) {
            if (step == 1) {
                tipText.setText("请输入原支付密码，以确定身份");
            } else if (step == 2) {
                tipText.setText("请输入新密码");
            } else if (step == 3) {
                tipText.setText("请再次输入确认");
            }
        } else if (mode == SetPwdActivity.INIT_MODE) {
            if (step == 1) {
                tipText.setText("请输入支付密码");
            } else if (step == 2) {
                tipText.setText("请再次输入确认");
            }
        } else if (mode == SetPwdActivity.FIND_MODE) {
            if (step == 1) {
                tipText.setText("请输入新密码");
            } else if (step == 2) {
                tipText.setText("请再次输入确认");
            }
        } else {
            // Called again after failed requests, so the prompt is reset to match the current
            // step.
            toastInfo("调用错误");
            getActivity().finish();
        }
    }

    @Click
    void views() {
        showPwdPop(getView());
    }

    @Click(R.id.tvConfirm)
    void reConfirm() {
        next();
    }

    private void next() {
        if (mode == SetPwdActivity.SET_MODE) {
            // Verification is asynchronous. The flow advances only in getResult, which is why step
            // 1 starts no activity here.
            if (step == 1) {
                oldPwd = pwd;
                verifyPayPwd(oldPwd);
            } else if (step == 2) {
                newPwd = pwd;
                // A new password equal to the old one is rejected, and the step stays as it is.
                if (newPwd.equals(oldPwd)) {
                    toastInfo("新密码不能与旧密码一样");
                } else {
                    initEditPwd();
                    // Clears the entry on this screen before opening the next step. The passwords
                    // travel onward only as extras.
                    pwd = null;
                    Intent mIntent = SetPwdActivity.intentBuilder(getBaseActivity());
                    mIntent.putExtra("mode", mode);
                    mIntent.putExtra("step", step + 1);
                    mIntent.putExtra("newpwd", newPwd);
                    mIntent.putExtra("oldpwd", oldPwd);
                    startActivity(mIntent);
                }
            } else if (step == 3) {
                newPwd2 = pwd;
                // A mismatch toasts and stays on the confirm step. The digits are left in pwd.
                if (newPwd.equals(newPwd2)) {
                    setWalletPwdReq(oldPwd, newPwd);
                } else {
                    toastInfo("确认密码错误");
                }
            }
        } else if (mode == SetPwdActivity.INIT_MODE) {
            // INIT_MODE and FIND_MODE follow the same two steps. Their final request passes no old
            // password, which selects the reset method.
            if (step == 1) {
                newPwd = pwd;
                initEditPwd();
                pwd = null;
                Intent mIntent = SetPwdActivity.intentBuilder(getBaseActivity());
                mIntent.putExtra("mode", mode);
                mIntent.putExtra("step", step + 1);
                mIntent.putExtra("newpwd", newPwd);
                startActivity(mIntent);
            } else if (step == 2) {
                newPwd2 = pwd;
                if (newPwd.equals(newPwd2)) {
                    setWalletPwdReq(null, newPwd);
                } else {
                    toastInfo("确认密码错误");
                }
            }
        } else if (mode == SetPwdActivity.FIND_MODE) {
            if (step == 1) {
                newPwd = pwd;
                initEditPwd();
                pwd = null;
                Intent mIntent = SetPwdActivity.intentBuilder(getBaseActivity());
                mIntent.putExtra("mode", mode);
                mIntent.putExtra("step", step + 1);
                mIntent.putExtra("newpwd", newPwd);
                startActivity(mIntent);
            } else if (step == 2) {
                newPwd2 = pwd;
                if (newPwd.equals(newPwd2)) {
                    setWalletPwdReq(null, newPwd);
                } else {
                    toastInfo("确认密码错误");
                }
            }
        }
    }

    /**
     * Clears only the displayed masks. Callers set pwd to null separately.
     */
    void initEditPwd() {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setText("");
        }
    }

    private String getPwd() {
        return pwd;
    }

    /**
     * Example: pwd "123" fills boxes 0 to 2 with "*" and empties boxes 3 to 5.
     */
    private void setPwd(String pwd) {
        this.pwd = pwd;
        for (int i = 0; i < textViews.length; i++) {
            if (i < pwd.length()) {
                textViews[i].setText("*");
            } else {
                textViews[i].setText("");
            }
        }
    }

    void showPwdPop(View v) {
        // A new pad is built on each call and given the current digits.
        pop = new NoKeyboardPop(getActivity(), getPwd());
        // A fully transparent background.
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setFocusable(true);
        pop.setItemClickListener(new NoKeyboardPop.ItemClickListener() {
            @Override
            public void onNuberClick(String pwd, boolean add) {
                setPwd(pwd);
                // The sixth digit submits automatically. A shorter entry hides the confirm button
                // until a network error shows it again.
                if (pwd.length() == 6) {
                    next();
                } else {
                    tvConfirm.setVisibility(View.GONE);
                }
            }
        });
        pop.setAnimationStyle(R.style.pop_translate_top_buttom);
        pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * An empty or null oldPwd calls account.password.reset with "password". Otherwise it calls
     * account.password.modify with "newPassword" and "oldPassword".
     */
    void setWalletPwdReq(final String oldPwd, final String pwd) {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("正在设置密码，请稍后");
        dialog.show();

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener(),
                myErrorListner(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params;
                if (TextUtils.isEmpty(oldPwd)) {
                    params = getSysParams("account.password.reset", "1.0", HttpTool.APP_CODE);
                    params.put("session", getUserInfo().sessionID);
                    // sign runs before the password fields are added, so the signed map holds the
                    // system parameters and the session only.
                    sign(params, HttpTool.APP_SECRET);
                    params.put("password", pwd);    //新密码
                } else {
                    params = getSysParams("account.password.modify", "1.0", HttpTool.APP_CODE);
                    params.put("session", getUserInfo().sessionID);
                    sign(params, HttpTool.APP_SECRET);
                    params.put("newPassword", pwd); //新密码
                    params.put("oldPassword", oldPwd);  //旧密码
                }

                return params;
            }
        };
        // Tagging with this fragment groups the request under it in the queue.
        request.setTag(this);
        queue.add(request);
    }

    private StringRequest.MyListener<String> listener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String result, Request request) {
                // Returns before touching the dialog or views when isNull() is true.
                if (isNull()) return;
                if (dialog != null) dialog.dismiss();
                try {
                    RopStatusResult state = new Gson().fromJson(result, RopStatusResult.class);
                    // Success needs both isSuccess() and the state flag to be true.
                    if (state.isSuccess() && state.state) {
                        if (mode == SetPwdActivity.INIT_MODE || mode == SetPwdActivity.FIND_MODE) {
                            UserInfo userInfo = getUserInfo();
                            // Only first-time setup by a member user sets memberPayPassword and
                            // saves it through UserDB. SecurityFrg reads that flag to switch its
                            // rows.
                            if (mode == SetPwdActivity.INIT_MODE && userInfo.userType == UserInfo.USERTYPE_DDMEM) {
                                userInfo.memberPayPassword = true;
                                UserDB.updateUserInfo(getActivity(), userInfo);
                            }
                            toastInfo("设置成功");
                        } else {
                            toastInfo("修改成功");
                        }
                        Intent mIntent = new Intent();
                        // CLEAR_TOP with SINGLE_TOP returns to the existing instance of the stored
                        // class and drops the step screens above it, passing resultcode 2.
                        mIntent.setClassName(getBaseActivity(), MyApp.pwdCallbackClassName);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mIntent.putExtra("resultcode", 2);
                        startActivity(mIntent);
                    } else {
                        // An error meant for the user resets the prompt, boxes and pwd, and then
                        // shows the server message. An invalid session hands the request to
                        // SessionHelper and keeps the entry as it is. Any other failure resets the
                        // entry silently and shows the message only in develop builds.
                        if (state.needToast()) {
                            initTipText();
                            initEditPwd();
                            pwd = null;
                            toastInfo(state.getErrorMsg());
                        } else if (state.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        } else {
                            initTipText();
                            initEditPwd();
                            pwd = null;
                            if (MyApp.isDevelop) {
                                toastInfo(state.getErrorMsg());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // An unparseable response is handled like a failure: a toast, then the prompt
                    // and entry are reset.
                    toastInfo("json解析错误");
                    initTipText();
                    initEditPwd();
                    pwd = null;
                }

            }
        };
    }

    private Response.ErrorListener myErrorListner() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, the confirm button is shown so the held digits can be
                // resubmitted.
                if (dialog != null) dialog.dismiss();
                tvConfirm.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Shared by the password request and the verification, so either response path dismisses
     * whichever dialog was shown last.
     */
    LoadingDialog dialog;

    /**
     * The check runs in CheckPayPwdService. Its CheckEvent result reaches getResult through the
     * Otto subscription.
     */
    private void verifyPayPwd(String payPassword) {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage2("验证中...");
        dialog.show();
        Intent i = new Intent(getActivity(), CheckPayPwdService.class);
        i.putExtra("payPassword", payPassword);
        getActivity().startService(i);
    }

    @Subscribe
    public void getResult(CheckPayPwdService.CheckEvent event) {
        // Every outcome clears the entry. Success opens step + 1 and passes the verified oldPwd,
        // while failure toasts the event's message and stays on step 1.
        if (dialog != null) dialog.dismiss();
        initEditPwd();
        pwd = null;
        if (event.isSuccess) {
            Intent mIntent = SetPwdActivity.intentBuilder(getActivity());
            mIntent.putExtra("mode", mode);
            mIntent.putExtra("step", step + 1);
            mIntent.putExtra("oldpwd", oldPwd);
            startActivity(mIntent);
        } else {
            toastInfo(event.msg);
        }
    }
}
