/*
 * Second step of changing the account mobile number. The phone and an optional ID number come from
 * the intent, and a 60-second countdown on tvTime gates resending the SMS code. Tapping Next
 * disables the button and checks the typed code; a positive check then triggers changeMobile. A
 * successful change updates the cached user, preferences and database, then returns to the main
 * activity. phone, code, currentRemainTime and tvNext's enabled state are shared across these
 * requests and their listeners.
 */
package com.telrazo.dd.me.frg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.RopResult;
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

@EFragment(R.layout.frg_changemobile_inputcode)
public class ChangeMobileInputCodeFrg extends BaseFragment {
	@ViewById(R.id.tvNote)
	TextView tvNote;
	@ViewById(R.id.etInput)
	EditText etInput;
	@ViewById(R.id.tvTime)
	TextView tvTime;
	@ViewById(R.id.tvNext)
	TextView tvNext;

	private String idcardNumber;
	private String phone = null;// 手机号
	private String code = null;// 验证码
	private LoadingDialog loadDialog;
	/**
	 * Equal to MAX_TIME both before the countdown starts and after it ends, and countDownTime and
	 * reRequestCode treat that value as "idle".
	 */
	private int currentRemainTime = 0;
	private static final int MAX_TIME = 60;// 60秒
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:

				// 倒计时结束，可重新发送
				currentRemainTime = MAX_TIME;
				tvTime.setText("重新发送验证码短信");
				tvTime.setTextColor(getResources().getColor(R.color.theme_color));
				break;
			}
		};

	};
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Starting from 60, the runnable shows 60, 59 … 1, one second apart, then at 0 sends
			// message 1 instead of reposting, ending the countdown after about 60 seconds.
			if (currentRemainTime > 0) {
				tvTime.setTextColor(Color.parseColor("#959595"));
				tvTime.setText("收到短信大约需要" + currentRemainTime + "秒");
				currentRemainTime--;
				handler.postDelayed(this, 1000);// 递归
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	};

	public static ChangeMobileInputCodeFrg build() {
		return new ChangeMobileInputCodeFrg_();
	}

	@AfterViews
	public void afterView() {
		initView();
		initData();
		initlisteners();
	}

	private void initView() {
		idcardNumber = getBaseActivity().getIntent().getStringExtra("idcardNumber");
		phone = getBaseActivity().getIntent().getStringExtra("phone");
		// Removing the extra means later reads of "phone" from this intent return null; the value
		// lives on in the field.
		getBaseActivity().getIntent().removeExtra("phone");
		if (!TextUtils.isEmpty(phone)) {
			tvNote.setText("短信验证码已发送到" + phone);
		}
		// Set to MAX_TIME so that countDownTime's guard passes and the first countdown starts
		// immediately, since the code was sent before this screen opened.
		currentRemainTime = MAX_TIME;
		countDownTime();
	}

	private void initData() {

	}

	private void initlisteners() {

	}

	@Click(R.id.tvTime)
	void reRequestCode() {
		// Taps are ignored while a countdown is running.
		if (currentRemainTime != MAX_TIME) {
			return;
		}
		countDownTime();
		requestCode();
	}

	void countDownTime() {
		if (currentRemainTime == MAX_TIME) {
			handler.post(runnable);
		}
	}

	@Click(R.id.tvNext)
	void toNext() {
		if (!TextUtils.isEmpty(etInput.getText())) {
			this.code = etInput.getText().toString();
			// The button stays disabled until a failure path re-enables it or the change finishes,
			// preventing duplicate submissions.
			tvNext.setEnabled(false);
			showLoadingDialog();
			requestCheckCode();
		} else {
			toastInfo("验证码不能为空");
		}
	}

	private void requestCode() {
		final RequestQueue mqueue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URLS3;
		Request<String> request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(),
				ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Version 2.0 of the SMS method; the ID number is sent only when the intent
				// supplied one.
				Map<String, String> system = getSysParams("account.sms.modify.mobile", "2.0", HttpTool.APP_CODE);

				system.put("account", phone);
				if (!TextUtils.isEmpty(idcardNumber)) {
					system.put("idcardNumber", idcardNumber);
				}
				system.put("session", getUserInfo().sessionID);
				sign(system, HttpTool.APP_SECRET);// 请求参数签名
				return system;
			}
		};
		request.setTag(this);
		mqueue.add(request);
	}

	public StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				dismissLoadingDialog();
				Gson gson = new Gson();
				RopResult result = gson.fromJson(response, RopResult.class);
				if (result.isSuccess()) {// 成功
					toastInfo("请求验证码成功");
				} else if (result.needToast()) {// 展示错误信息
					toastInfo(result.getErrorMsg());
				} else if (result.isValidateSession()) {// 重组session后重试
					SessionHelper.init(getBaseActivity()).updateSession(request);
				} else {
					if (MyApp.isDevelop) {
						toastInfo(result.getErrorMsg());
					}
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissLoadingDialog();
				if (MyApp.isDevelop) {
					toastInfo(volleyError.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
		// Stops the countdown from reposting itself after the fragment is gone.
		handler.removeCallbacks(runnable);
	}

	private void changeMobile() {
		final RequestQueue mqueue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URLS3;
		Request<String> request = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(),
				ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> system = getSysParams("account.user.modify", "1.0", HttpTool.APP_CODE);
				system.put("mobile", phone);
				system.put("smsNum", code);
				system.put("session", getUserInfo().sessionID);

				sign(system, HttpTool.APP_SECRET);// 请求参数签名

				return system;
			}
		};
		request.setTag(this);
		// 设置加载延时
		DefaultRetryPolicy policy = new DefaultRetryPolicy(5 * 1000, 0, 1.0f);// 重试设置0次
		request.setRetryPolicy(policy);

		mqueue.add(request);
	}

	public StringRequest.MyListener<String> RequestOkListener2() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				dismissLoadingDialog();
				tvNext.setEnabled(true);
				Gson gson = new Gson();
				// The response is parsed straight into UserInfo, which carries both the status
				// checks and the new uid and mobile.
				UserInfo result = gson.fromJson(response, UserInfo.class);

				if (result.isSuccess()) {
					toastInfo("手机号修改成功");
					// app sp 手机号修改
					UserInfo userInfo = getUserInfo();
					userInfo.uid = result.uid;
					userInfo.userMobile = result.userMobile;
					userInfo.account = result.userMobile;

					SharedPreferences settings = getBaseActivity().getSharedPreferences("USERINFO1", Context.MODE_PRIVATE);

					SharedPreferences.Editor localEditor = settings.edit();
					// Stores the number entered in this flow as the saved login account; commit
					// writes synchronously before navigation.
					localEditor.putString("account", phone);
					localEditor.commit();
					// 更新数据库
					UserDB.updateUserMobile(getContext(), result.userMobile);
					Intent mIntent = new Intent();
					// CLEAR_TOP with SINGLE_TOP brings an existing main activity to the front and
					// finishes every activity above it, delivering resultcode 1 as a new intent.
					mIntent.setClassName(getBaseActivity(), MyApp.className);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mIntent.putExtra("resultcode", 1);
					startActivity(mIntent);// 清除所有界面
				} else if (result.needToast()) {// 展示错误信息
					toastInfo(result.getErrorMsg());
				} else if (result.isValidateSession()) {// 重组session后重试
					SessionHelper.init(getBaseActivity()).updateSession(request);
				} else {
					if (MyApp.isDevelop) {
						toastInfo(result.getErrorMsg());
					}
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissLoadingDialog();
				tvNext.setEnabled(true);
				if (MyApp.isDevelop) {
					toastInfo(volleyError.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	// 检查验证码
	private void requestCheckCode() {
		final RequestQueue mqueue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URLS3;
		Request<String> request = new RopStringRequest(Request.Method.POST, url, RequestCheckOkListener(), RequestCheckErrorListener(),
				ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> system = getSysParams("account.sms.check.modify.mobile", "1.0", HttpTool.APP_CODE);
				system.put("account", phone);
				// The entered SMS code is sent under the key "password".
				system.put("password", code);
				system.put("session", getUserInfo().sessionID);
				sign(system, HttpTool.APP_SECRET);
				return system;
			}
		};
		request.setTag(this);
		mqueue.add(request);
	}

	public StringRequest.MyListener<String> RequestCheckOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				dismissLoadingDialog();
				Gson gson = new Gson();
				RopStatusResult result = gson.fromJson(response, RopStatusResult.class);
				// Both the call status and the state flag must be true; only then does the flow
				// continue to changeMobile, leaving tvNext disabled until that request finishes.
				if (result.isSuccess() && result.state) {// 成功
					changeMobile();
				} else if (result.needToast()) {// 展示错误信息
					tvNext.setEnabled(true);
					toastInfo(result.getErrorMsg());
				} else if (result.isValidateSession()) {// 重组session后重试
					SessionHelper.init(getBaseActivity()).updateSession(request);
				} else {
					tvNext.setEnabled(true);
					if (MyApp.isDevelop) {
						toastInfo(result.getErrorMsg());
					}
				}
			}
		};
	}

	public Response.ErrorListener RequestCheckErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissLoadingDialog();
				tvNext.setEnabled(true);
				if (MyApp.isDevelop) {
					toastInfo(volleyError.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	/**
	 * 加载框
	 */
	private void showLoadingDialog() {
		// The dialog is created lazily on first use and reused afterwards.
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(getBaseActivity());
			loadDialog.setMessage("加载中...");
		}
		loadDialog.show();
	}

	/**
	 * dismiss 等待框
	 */
	private void dismissLoadingDialog() {
		if (loadDialog != null && loadDialog.isShowing())
			loadDialog.dismiss();
	}
}
