/*
 * Final step of binding a bank card. The screen shows the card from the launching intent's
 * "bankcard" extra, asks the server to send an SMS code (bankcard.sms.send), then submits the
 * typed code with bankcard.bind. A Handler and Runnable pair runs a once-a-second countdown on the
 * get-code button. currentRemainTime is both the number shown and the lock: only a value equal to
 * MAX_TIME allows a new code request. Both request paths parse through parseResult and branch on
 * isSuccess, state, needToast and isValidateSession. A successful bind reopens the activity named
 * by MyApp.className and passes it a copy of the card.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telrazo.dd.wallet.bean.BankCard;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.main.activity.IxleBexAgreementActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.util.Util;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_inputcertifycode)
public class InputCodeFrg extends BaseFragment {
    private static final String TAG = "InputCodeFrg";
    /**
     * Countdown length in seconds; currentRemainTime equal to this value marks the get-code button
     * as idle and ready.
     */
    private static final int MAX_TIME = 60;
    @ViewById(R.id.tvCardType)
    TextView tvCardType;
    @ViewById(R.id.etCode)
    EditText etCode;
    @ViewById(R.id.tvGetCode)
    TextView tvGetCode;
    @ViewById(R.id.cbAgree)
    CheckBox cbAgree;
    @ViewById(R.id.tvNext)
    TextView tvNext;
    private BankCard bankcard;

    /**
     * Seconds left in the countdown: MAX_TIME means idle, and any lower value means a countdown is
     * running or has just reached zero.
     */
    private int currentRemainTime = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
     * normally the main thread, so both it and the runnable can update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only message handled: it restores the button's idle text and
            // background and resets MAX_TIME, so the next tap can request a code again.
            switch (msg.what) {
                case 1:
                    // stop a running countdown before resetting the button
                    removeCallbacks(runnable);
                    currentRemainTime = MAX_TIME;
                    tvGetCode.setText("获取验证码");
                    tvGetCode.setBackgroundResource(R.drawable.rect_greenbg_corner);
                    break;
                default:
                    break;
            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run shows the current value and then decrements it. Starting from 60, the
            // button reads 60, 59, … 1 over 60 runs one second apart, and the run that finds 0
            // sends message 1 instead of rescheduling itself.
            if (currentRemainTime > 0) {
                tvGetCode.setBackgroundResource(R.drawable.rect_graybg_corner);
                tvGetCode.setText(currentRemainTime + "秒");
                currentRemainTime--;
                handler.postDelayed(this, 1000);
            } else {
                final Message m = handler.obtainMessage();
                m.what = 1;
                handler.sendMessage(m);
            }
        }
    };

    public static InputCodeFrg build() {
        return new InputCodeFrg_();
    }


    @AfterViews
    public void afterView() {
        currentRemainTime = MAX_TIME;
        bankcard = getActivity().getIntent().getParcelableExtra("bankcard");
        // The card label is filled only when the card carries a type.
        if (!TextUtils.isEmpty(bankcard.bankcardType)) {
            tvCardType.setText(bankcard.bankName + bankcard.getCardType());
        }
    }

    @Click(R.id.tvGetCode)
    void countDownTime() {
        // Taps during a countdown are ignored because currentRemainTime is below MAX_TIME. The
        // countdown starts right away, without waiting for the SMS request to answer.
        if (currentRemainTime == MAX_TIME) {
            requestCode();
            handler.post(runnable);
        }
    }

    @Click(R.id.tvProtocol)
    void toProtocol() {
        Intent intent = IxleBexAgreementActivity.intentBuilder(getActivity());
        startActivity(intent);
    }


    @Click(R.id.btnSubmit)
    void afterCertify() {
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            toastInfo("验证码不能为空");
        } else {
            // isFastClick drops rapid repeat taps. tvNext stays disabled until one of the bind
            // listeners enables it again.
            if (!Util.isFastClick()) {
                tvNext.setEnabled(false);
                bindCard(bankcard.bankcardNum, code);
            }
        }
    }

    private void requestCode() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paras = getSysParams("bankcard.sms.send", "1.0", HttpTool.APP_CODE);
                paras.put("session", InputCodeFrg.this.getUserInfo().sessionID);
                sign(paras, HttpTool.APP_SECRET);
                return paras;
            }
        };
        // No retry policy is set here, so Volley's default policy applies to the SMS request.
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * The reply as a RopStatusResult, or null when it is empty or not JSON.
     */
    private static RopStatusResult parseResult(String s) {
        try {
            return new Gson().fromJson(s, RopStatusResult.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                // An unparseable reply is dropped silently, and the countdown keeps running.
                RopStatusResult result = parseResult(s);
                if (result == null) {
                    return;
                }
                // Success with state true means the SMS was sent. Otherwise needToast is checked
                // before the session, an invalid session is handed to SessionHelper with the
                // request, and any other message appears only in develop mode.
                if (result.isSuccess()) {
                    if (result.state) {
                        toastInfo("验证码短信已发出");
                    } else {
                        if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        } else if (result.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        } else {
                            if (MyApp.isDevelop) {
                                toastInfo(result.getErrorMsg());
                            }
                        }

                    }
                } else {
                    // The same three-way handling applies when isSuccess is false.
                    if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    } else if (result.isValidateSession()) {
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
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Outside develop mode a network failure also resets the countdown through message
                // 1, so the user can ask again at once; in develop builds the countdown keeps
                // running.
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                    Message m = handler.obtainMessage();
                    m.what = 1;
                    handler.sendMessage(m);
                }

            }
        };
    }

    //确认绑定
    private void bindCard(final String cardNum, final String testNum) {
        // The dialog opened here is closed by whichever bind listener fires, or by onDestroy.
        showLoadingDialog();
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paras = getSysParams("bankcard.bind", "1.0", HttpTool.APP_CODE);
                paras.put("cardNum", cardNum);
                paras.put("testNum", testNum);
                paras.put("session", InputCodeFrg.this.getUserInfo().sessionID);
                sign(paras, HttpTool.APP_SECRET);
                return paras;
            }
        };
        request.setTag(this);
        // A 20-second timeout with zero retries: a timed-out bind is reported as an error and is
        // not re-sent.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        requestQueue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                // The dialog and button are restored before parsing, so they recover even when the
                // reply cannot be read.
                dismissLoadingDialog();
                tvNext.setEnabled(true);
                RopStatusResult httpResponse = parseResult(s);
                if (httpResponse == null) {
                    return;
                }
                if (httpResponse.isSuccess()) {
                    if (httpResponse.state) {
                        Intent mIntent = new Intent();
                        // CLEAR_TOP together with SINGLE_TOP returns to an existing instance of
                        // that activity, removes the activities above it and delivers this intent
                        // to it, instead of starting a new instance.
                        mIntent.setClassName(getBaseActivity(), MyApp.className);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        BankCard card = null;
                        // Only five display fields are copied into a fresh card; when the card
                        // number is empty, the "bankcard" extra is null.
                        if(!TextUtils.isEmpty(bankcard.bankcardNum)) {
                            card = new BankCard();
                            card.bankcardNum = bankcard.bankcardNum;
                            card.bankcardType = bankcard.bankcardType;
                            card.bankCode = bankcard.bankCode;
                            card.bankLogo = bankcard.bankLogo;
                            card.bankName = bankcard.bankName;
                        }
                        mIntent.putExtra("bankcard", card);
                        startActivity(mIntent);
                    } else {
                        if (httpResponse.needToast()) {
                            toastInfo(httpResponse.getErrorMsg());
                        } else if (httpResponse.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        } else {
                            if (MyApp.isDevelop) {
                                toastInfo(httpResponse.getErrorMsg());
                            }
                        }
                    }
                } else {
                    if (httpResponse.needToast()) {
                        toastInfo(httpResponse.getErrorMsg());
                    } else if (httpResponse.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else {
                        if (MyApp.isDevelop) {
                            toastInfo(httpResponse.getErrorMsg());
                        }
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Restores the dialog and button, then handles the error the same way as the SMS
                // error listener.
                dismissLoadingDialog();
                tvNext.setEnabled(true);
                if (MyApp.isDevelop) {
                    toastInfo(volleyError.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                    Message m = handler.obtainMessage();
                    m.what = 1;
                    handler.sendMessage(m);
                }

            }
        };
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no later tick touches the destroyed fragment's views, and closes
        // a dialog left open by an unanswered bind.
        handler.removeCallbacks(runnable);
        dismissLoadingDialog();
    }


    private LoadingDialog loadDialog;

    private void showLoadingDialog() {
        if (loadDialog == null) {
            loadDialog = MyCustomDialogFactory.createLoadingDialog(getBaseActivity());
            loadDialog.setMessage("加载中...");
        }
        loadDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden, so both listeners and
        // onDestroy can call it without checks.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

}
