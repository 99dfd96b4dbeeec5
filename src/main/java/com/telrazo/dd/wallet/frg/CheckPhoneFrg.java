/*
 * Runs the phone-verification step: on opening it shows the stored mobile number, asks the server
 * to text a code and starts a 99-second resend countdown. The code can be typed in or filled in by
 * an SMS receiver that takes the first run of digits from incoming messages. Submitting it posts
 * an account.sms.check request; a passed check hands the code, the mode and step 1 to
 * SetPwdActivity and closes this screen. Every request is tagged with the fragment, so the end of
 * the countdown can cancel them all. The end of the countdown, a failed send and a recognised SMS
 * each stop the timer and call clickSend to re-enable resend.
 */
package com.telrazo.dd.wallet.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_register_step2)
public class CheckPhoneFrg extends BaseFragment {

    /**
     * Read from the host activity's "mode" extra, or -1 when it is absent, and passed unchanged to
     * SetPwdActivity after a successful check.
     */
    public int mode;

    @ViewById(R.id.phone)
    TextView phoneText;
    @ViewById(R.id.inputCode)
    EditText codeText;
    @ViewById(R.id.sendAgain)
    LinearLayout sendLayout;
    @ViewById(R.id.second)
    TextView secondText;
    @ViewById(R.id.oprate)
    TextView oprateText;

    FragmentTransaction ft;

    String phone;// 手机号
    String pwd; // 短信中识别出的验证码
    /**
     * One loading dialog is shared by the send and verify calls; setMessage2 switches its text
     * before each show.
     */
    LoadingDialog dialog;

    public static CheckPhoneFrg build() {
        return new CheckPhoneFrg_();
    }

    @AfterViews
    public void afterView() {

        mode = getActivity().getIntent().getIntExtra("mode", -1);
        UserInfo bean = getUserInfo();

        // An empty stored number only raises a toast; the countdown and the send request still
        // start below.
        if (TextUtils.isEmpty(bean.userMobile)) {
            toastInfo("未检测到注册手机");
        }
        phoneText.setText(bean.userMobile);

        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("验证中...");

        // Resend stays disabled until clickSend runs.
        sendLayout.setClickable(false);

        codeText.setFocusable(true);
        codeText.setFocusableInTouchMode(true);
        codeText.requestFocus();

        // The keyboard is opened 200 ms later rather than at once, after focus has been requested
        // on the code field above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) codeText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(codeText, 0);
            }
        }, 200);
        Log.e("RegisterStep2", "afterView");
        // The countdown starts first, then the send request, so a code is requested as soon as the
        // views are bound.
        timing();
        getPwd();
    }

    @Click(R.id.clear)
    public void clear() {

        codeText.setText("");
    }

    @Click(R.id.next)
    public void next() {

        String testNum = codeText.getText().toString().trim();
        // The input is trimmed first, so a field of only spaces counts as empty and no request is
        // made.
        if (testNum.equals("")) {

            toastInfo("验证码不能为空");
        } else {
            verifyCode(testNum);
        }
    }

    public void verifyCode(final String num) {
        // Either listener closes the dialog, and so does the end of the countdown, which also
        // cancels this request by its tag.
        dialog.setMessage2("验证中...");
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        StringRequest.MyListener<String> listener = RequestOkListener2(num);
        Response.ErrorListener eListener = RequestErrorListener2();

        RopStringRequest ropRequest = new RopStringRequest(
                Request.Method.POST, HttpTool.FINANCE_URL, listener, eListener, ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameters are built when Volley sends the request: method account.sms.check,
                // the typed code and the current session. Signing comes last, so both added fields
                // are in the map being signed.
                Map<String, String> params = getSysParams("account.sms.check", "1.0", HttpTool.APP_CODE);
                params.put("testNum", num);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }

        };
        // The fragment tag lets MyHandler cancel this request with cancelAll.
        ropRequest.setTag(this);
        queue.add(ropRequest);
    }

    /**
     * result.isSuccess() covers the call itself, while result.state says whether the code matched.
     * A true state opens SetPwdActivity with the checked code, the mode and step 1, then finishes
     * the host activity so Back does not return here.
     */
    public StringRequest.MyListener<String> RequestOkListener2(final String securityCode) {

        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request request) {

                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                    if (result.isSuccess()) {
                        if (result.state) {
                            Intent intent = SetPwdActivity.intentBuilder(
                                    getActivity());
                            intent.putExtra("securityCode", securityCode);
                            intent.putExtra("mode", mode);
                            intent.putExtra("step", 1);
                            CheckPhoneFrg.this.startActivity(intent);
                            getActivity().finish();
                        } else {
                            toastInfo("验证失败");
                        }
                    } else {
                        // A failed call is routed three ways: a message the server marks for
                        // display is shown, a session problem goes to SessionHelper with the
                        // original request, and anything else is shown only in development builds.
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
                } catch (JsonSyntaxException e) {
                    // An unparseable response leaves the screen as it was, apart from the closed
                    // dialog.
                    if (MyApp.isDevelop) {
                        toastInfo("验证验证码json解析有误");
                    }
                    e.printStackTrace();
                }

            }

        };
    }

    /**
     * Network failures show the raw error only in development builds; the countdown keeps running.
     */
    public Response.ErrorListener RequestErrorListener2() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    @Click(R.id.sendAgain)
    public void sendAgain() {

        // While a countdown is running, timing starts no second timer, so a fresh countdown only
        // begins once the timer has been stopped.
        timing();
        getPwd();
    }

    Timer timer;
    MyHandler myHandler;
    int distanceTime = 0;

    /**
     * Creates a new MyHandler on the calling thread each time, but schedules a timer only when
     * none is active. The task runs on the timer thread at once and then every 1000 ms, sending
     * its tick count as arg1, so the first message shows 98s.
     */
    public void timing() {

        myHandler = new MyHandler();
        if (timer == null) {
            timer = new Timer();

            timer.schedule(new TimerTask() {
                // This counter belongs to the task, so each new timer counts from 1 again;
                // distanceTime counts the same ticks on the fragment.
                int pathSecond = 0;

                public void run() {
                    pathSecond++;
                    distanceTime++;
                    Message message = Message.obtain();
                    message.arg1 = pathSecond;
                    // The field is read on each tick, so messages go to the most recently created
                    // handler.
                    myHandler.sendMessage(message);
                }
            }, 0, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered on the host activity in onCreate and unregistered from that
        // same activity in onDestroy.
        if (receiver == null) {
            receiver = new SmsReceiver();
        }
        IntentFilter smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The highest int priority asks for this receiver to be called ahead of other SMS_RECEIVED
        // receivers.
        smsFilter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(receiver, smsFilter);// 注册
    }

    /**
     * Runs on the thread that created it, so it can update views that the timer thread must not
     * touch.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Shows 99 minus the tick count. At tick 99, about 99 s after start, resend is
            // enabled, the timer is stopped and every request tagged with this fragment is
            // cancelled, including a pending code check, so the loading dialog is closed here.
            secondText.setText((99 - msg.arg1) + "s");
            if ((99 - msg.arg1) <= 0) {
                clickSend();

                if (timer != null) {
                    timer.cancel();
                }
                distanceTime = 0;
                timer = null;
                BaseVolley.getRequestQueue(getActivity()).cancelAll(
                        CheckPhoneFrg.this);
                dialog.dismiss();
            } else {
                // Shows the counter again after clickSend has hidden it, for a restarted
                // countdown.
                secondText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled here so no further ticks are scheduled once the fragment is
        // destroyed.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Requests the account.sms.send text for the user's mobile number and session, signed the same
     * way as the check request.
     */
    public void getPwd() {
        dialog.setMessage2("发送中...");
        dialog.show();

        // Greys out and disables resend while the code is sent and the countdown runs; clickSend
        // reverses both.
        oprateText.setTextColor(getResources().getColor(R.color.gray_one));
        sendLayout.setClickable(false);

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        StringRequest.MyListener<String> listener = RequestOkListener();
        Response.ErrorListener eListener = RequestErrorListener();

        RopStringRequest ropRequest = new RopStringRequest(
                Request.Method.POST, HttpTool.FINANCE_URL, listener, eListener, ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = getSysParams("account.sms.send", "1.0",
                        HttpTool.APP_CODE);

                params.put("phoneNum", getUserInfo().getUserMobile());
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }

        };
        ropRequest.setTag(this);
        // 5000 ms timeout, zero retries, backoff multiplier 1: a timed-out send goes once to the
        // error listener and is not sent again.
        ropRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        queue.add(ropRequest);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed send stops the countdown and re-enables resend at once, so the user can
                // try again without waiting.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                dialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(getClass().getName() + error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
                clickSend();
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {

                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
                    // Unlike the check listener, a failed call and a false state both land in the
                    // error branch, and its last case shows the server message in every build.
                    if (result.isSuccess() && result.state) {
                        toastInfo("验证码已重新发送请注意查看");
                    } else {
                        if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        } else if (result.isValidateSession()) {
                            SessionHelper.init(getBaseActivity()).updateSession(request);
                        } else {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A parse error only logs the stack trace; the countdown continues.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Hides the seconds label, makes the resend row clickable and turns its text black.
     */
    public void clickSend() {

        secondText.setVisibility(View.GONE);
        sendLayout.setClickable(true);
        oprateText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
    }

    private SmsReceiver receiver;

    private class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(
                    "android.provider.Telephony.SMS_RECEIVED")) {
                StringBuilder sb = new StringBuilder();
                // 从intent中取出电话号码（发起方）、短信内容
                Bundle bundle = intent.getExtras();
                // 短信为binary(byte[])格式。需要使用SmsMessage.createFromPdu(byte[])建立SmsMessage对象
                if (bundle != null) {
                    // The "pdus" extra holds one byte[] per message part; each part becomes an
                    // SmsMessage.
                    Object[] objArray = (Object[]) bundle.get("pdus");
                    SmsMessage[] messages = new SmsMessage[objArray.length];

                    for (int i = 0; i < objArray.length; i++) {
                        messages[i] = SmsMessage
                                .createFromPdu((byte[]) objArray[i]);
                    }
                    // Each message is checked in turn; when several contain digits, the code from
                    // the last one stays in the field. A match fills the field but does not submit
                    // it.
                    for (SmsMessage currentMessage : messages) {
                        sb.append("短信来源:");
                        // 发送者的电话号码
                        sb.append(currentMessage.getDisplayOriginatingAddress());
                        sb.append("\n------短信内容------\n");
                        // 短信内容
                        sb.append(currentMessage.getDisplayMessageBody());
                        pwd = getCode(currentMessage.getDisplayMessageBody());
                        if (pwd != null) {
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            clickSend();
                            codeText.setText(pwd);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first run of digits in src, or null when there is none. For example, "Code
     * 482913, valid 5 min" gives "482913", while a message with another number before the code
     * yields that earlier number.
     */
    public static String getCode(String src) {

        String reg = "\\d+";
        Pattern pattern = Pattern.compile(reg);
        Matcher ma = pattern.matcher(src);
        if (ma.find()) {
            return ma.group();
        } else {
            return null;
        }
    }
}
