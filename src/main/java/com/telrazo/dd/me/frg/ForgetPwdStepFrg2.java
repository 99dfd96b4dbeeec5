/*
 * Checks the SMS code for password recovery and runs a 60-second countdown before a new code may
 * be requested. A java.util.Timer ticks once a second on its own thread and posts the count to
 * MyHandler. MyHandler updates the label on the thread that created it and, at zero, stops the
 * timer, cancels this fragment's pending requests and enables resend. sendAgain restarts the
 * countdown and asks for a new code. A click on next posts the entered code and, once the server
 * confirms it, opens the third step with the phone number.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.ForgetPwdStepActivity3;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 验证验证码
 * 
 */
@EFragment(R.layout.frg_forget_pwd_step2)
public class ForgetPwdStepFrg2 extends BaseFragment {

	@ViewById(R.id.second)
	TextView secondText;
	@ViewById(R.id.phone)
	TextView phoneText;
	@ViewById(R.id.sendAgain)
	LinearLayout sendLayout;
	@ViewById(R.id.inputCode)
	EditText codeText;
	@ViewById(R.id.oprate)
	TextView oprateText;

	String phone;
	/**
	 * Null means no countdown is running. timing() schedules a new one only while this is null, so
	 * repeated calls never stack two timers.
	 */
	Timer timer;
	/**
	 * Replaced on every timing() call. The running task reads this field on each tick, so it
	 * always posts to the newest handler.
	 */
	MyHandler myHandler;
	LoadingDialog dialog;
	String pwd;

	/**
	 * Stores the number in the arguments for afterView to read back, so the fragment has to be
	 * made through build.
	 */
	public static ForgetPwdStepFrg2 build(String phone) {
		ForgetPwdStepFrg2 frg = new ForgetPwdStepFrg2_();
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		frg.setArguments(bundle);
		return frg;
	}

	@AfterViews
	public void afterView() {
		phone = getArguments().getString("phone");
		phoneText.setText(phone);
		dialog = new LoadingDialog(getActivity());
		dialog.setMessage("获取验证码中...");
		timing();
	}

	@Click(R.id.next)
	public void login() {
		String pwd = codeText.getText().toString().trim();
		if (pwd.equals("")) {
			toastInfo("请输入短信中的验证码!");
		} else {
			verifyCode(pwd);
		}
	}

	@Click(R.id.sendAgain)
	public void sendAgain() {
		oprateText.setText("收到验证码大约需要");
		getNewPwd();
	}

	public void timing() {
		if (getActivity() != null) {
			secondText.setVisibility(View.GONE);
			// Resend stays disabled until clickSend enables it, either at the end of the countdown
			// or after a send error.
			sendLayout.setClickable(false);
			oprateText.setTextColor(getResources().getColor(R.color.gray_one));
			// A Handler built without a Looper binds to the calling thread's Looper, so timing
			// must run on the main thread for handleMessage to touch views.
			myHandler = new MyHandler();
			if (timer == null) {
				timer = new Timer();
				// With delay 0 and period 1000 ms, the first tick arrives at once with pathSecond
				// 1 and the sixtieth about 59 s later.
				timer.schedule(new TimerTask() {
					int pathSecond = 0;

					@Override
					public void run() {
						pathSecond++;
						Message message = Message.obtain();
						message.arg1 = pathSecond;
						myHandler.sendMessage(message);
					}
				}, 0, 1000);
			}
		}
	}

	public void clickSend() {
		secondText.setVisibility(View.GONE);
		sendLayout.setClickable(true);
		oprateText.setText("重新发送验证码");
		oprateText.setTextColor(getResources().getColor(
				com.telrazo.push.R.color.black));
	}

	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 counts the seconds elapsed, so tick 1 shows 59 and tick 60 shows 0, which ends
			// the countdown.
			secondText.setText(60 - msg.arg1 + "秒");
			if (60 - msg.arg1 <= 0) {
				clickSend();
				if (timer != null) {
					timer.cancel();
				}
				timer = null;
				// 取消本页面尚未完成的请求
				RequestQueue mRequestQueue = BaseVolley
						.getRequestQueue(getActivity());
				// Cancels every request tagged with this fragment, including a code check or
				// resend still in flight, so their listeners never fire.
				mRequestQueue.cancelAll(ForgetPwdStepFrg2.this);
				dialog.dismiss();
			} else {
				// The first tick undoes the GONE set in timing, so the label appears once counting
				// starts.
				secondText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ticks so the handler does not update the views of a destroyed fragment.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void getNewPwd() {
		dialog.show();
		// The countdown restarts with each resend. timer is already null here, because resend only
		// becomes clickable after the old timer was cleared.
		timing();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URLS3;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
				RequestOkListener(), RequestErrorListener(), ClientInfo
						.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ForgetPwdCondition condition = new ForgetPwdCondition();
				condition.account = phone;
				Map<String, String> params = getSysParams(
						"account.sms.forget.password", "1.0", HttpTool.APP_CODE);
				Map<String, String> condParams = condition.getValueMap(condition);
				params.putAll(condParams);
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		request.setTag(this);
		queue.add(request);
	}

	private Response.ErrorListener RequestErrorListener() {

		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				// A failed send ends the countdown early and re-enables resend at once.
				if (timer != null) {
					timer.cancel();
				}
				timer = null;
				clickSend();
				if (MyApp.isDevelop) {
					toastInfo(getClass().getName() + error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	private Response.Listener<String> RequestOkListener() {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				try {
					Gson gson = new Gson();
					ForgetPwdResult result = gson.fromJson(response,
							ForgetPwdResult.class);
					if (result.isSuccess()) {
						toastInfo("验证码已发送请注意查收");
						if (MyApp.isDevelop) {
							// In develop builds the testNum field from the reply is toasted as
							// well.
							toastInfo(result.testNum);
						}
					} else {
						toastInfo(result.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

			}
		};
	}

	public class ForgetPwdResult extends RopResult {

		/**
		 * Gson fills this from a testNum key in the response. It stays null when the key is
		 * absent.
		 */
		String testNum;
	}

	class ForgetPwdCondition extends BaseRequestCondition {

		public String account;
	}

	public void verifyCode(final String num) {
		dialog.setMessage2("验证中...");
		dialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URLS3;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
				RequestOkListener2(num), RequestErrorListener2(), ClientInfo
						.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The check reuses the registration step's condition and carries the code in its
				// password field.
				RegisterStepFrg2.VerifyCondition condition = new RegisterStepFrg2.VerifyCondition();
				condition.account = phone;
				condition.password = num;
				Map<String, String> params = getSysParams(
						"account.sms.check.forget.password", "1.0", HttpTool.APP_CODE);
				Map<String, String> condParams = condition.getValueMap(condition);
				params.putAll(condParams);
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		request.setTag(this);
		queue.add(request);
	}

	public Response.Listener<String> RequestOkListener2(final String num) {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				try {
					Gson gson = new Gson();
					RopStatusResult result = gson.fromJson(
							response, RopStatusResult.class);
					// The code is accepted only when the call succeeds and the reply's state flag
					// is true. Anything else toasts the server's message.
					if (result.isSuccess() && result.state) {
						Intent intent = ForgetPwdStepActivity3
								.intentBuilder(getActivity());
						intent.putExtra("phone", phone);
						startActivity(intent);
					} else {
						toastInfo(result.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.isDevelop) {
						toastInfo("验证验证码json解析有误");
					}
					e.printStackTrace();
				}

			}
		};
	}

	public Response.ErrorListener RequestErrorListener2() {

		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike the send error path, this leaves the countdown running.
				dialog.dismiss();
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

}
