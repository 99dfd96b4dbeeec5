/*
 * Runs the second registration step: it shows the phone from step one, checks the code the user
 * types against the server and, when both isSuccess and state hold, opens RegisterActivity3 with
 * the phone, the entered code as testNum and the user type. A java.util.Timer ticks once a second
 * on a background thread and posts each count to MyHandler, which updates a 60-second countdown on
 * the main thread and, at zero, turns the resend row back on. The resend path restarts the
 * countdown and repeats the step-one send request. timer is shared by timing, the handler, the
 * resend error listener and onDestroy, and each of them clears it so the next timing call can
 * start a fresh count.
 */
package com.telrazo.dd.me.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.RegisterActivity3;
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

@EFragment(R.layout.frg_register_step2)
public class RegisterStepFrg2 extends BaseFragment {

	@ViewById(R.id.inputCode)
	EditText codeText;

	@ViewById(R.id.phone)
	TextView phoneText;

	@ViewById(R.id.sendAgain)
	LinearLayout sendLayout;

	String testNum, pwd, phone;

	public int userType;

	LoadingDialog	dialog ;

	@ViewById(R.id.second)
	TextView secondText;

	@ViewById(R.id.oprate)
	TextView oprateText;

	Timer timer;

	int distanceTime = 0;

	MyHandler myHandler;
	
	/**
	 * Only the generated RegisterStepFrg2_ subclass is created; the three values travel as
	 * arguments and afterView copies them into fields.
	 */
	public static RegisterStepFrg2 build(String phone, int userType , String testNum){
		RegisterStepFrg2 frg = new RegisterStepFrg2_() ;
		Bundle bundle = new Bundle() ;
		bundle.putString("phone", phone);
		bundle.putInt("userType", userType);
		bundle.putString("testNum", testNum);
		frg.setArguments(bundle);
		return frg ;
	}
		
	@AfterViews
	public void afterView() {
		testNum = getArguments().getString("testNum");
		userType = getArguments().getInt("userType");
		phone = getArguments().getString("phone");

		phoneText.setText(phone);
		dialog = new LoadingDialog(getActivity()) ;
		dialog.setMessage("验证中...");
		// The resend row starts disabled because the countdown begins right away; clickSend turns
		// it back on.
		sendLayout.setClickable(false);

		codeText.setFocusable(true);
		codeText.setFocusableInTouchMode(true);
		codeText.requestFocus();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) codeText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(codeText, 0);
			}
		}, 200);
		// Starts the first 60-second countdown as soon as the views are ready.
		timing();
	}

	@Click(R.id.clear)
	public void clear() {
		codeText.setText("");
	}

	@Click(R.id.next)
	public void next() {
		String code = codeText.getText().toString().trim();
		if (code.equals("")) {
			toastInfo("验证码不能为空");
		} else {
			verifyCode(code);
		}
	}

	/**
	 * Unlike the send request, no retry policy is set here, so the request keeps its default one.
	 */
	public void verifyCode(final String code) {
		dialog.setMessage2("验证中...");
		dialog.show();
		RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URLS3;
		RopStringRequest sRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(code), RequestErrorListener2() , ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				VerifyCondition verifyCondition = new VerifyCondition();
				verifyCondition.account = phone;
				verifyCondition.password = code;
				Map<String, String>	map = getSysParams("account.sms.check.register","1.0", HttpTool.APP_CODE);
				// VerifyCondition's account and password fields are turned into parameters by
				// getValueMap and merged over the system parameters before signing.
				Map<String, String>	treeMap = verifyCondition.getValueMap(verifyCondition) ;
				map.putAll(treeMap);
				sign(map, HttpTool.APP_SECRET);
				return map ;
			}
		};
		sRequest.setTag(this);
		mQueue.add(sRequest);
	}


	/**
	 * Request body for the check call, with password holding the code the user typed, not a login
	 * password.
	 */
	public static class VerifyCondition extends BaseRequestCondition {
		public String account;
		public String password;
	}

	public Response.Listener<String> RequestOkListener2(final String code) {
		return new Response.Listener<String>() {
			public void onResponse(String response) {
				dialog.dismiss();
				try {
					Gson gson = new Gson();
					RopStatusResult result = gson.fromJson(response, RopStatusResult.class);

					// A well-formed reply with state false counts as a wrong code, and its error
					// message is shown just as for any other failure.
					if (result.isSuccess() && result.state) {
						Intent intent = RegisterActivity3.intentBuilder(getActivity()) ;
						intent.putExtra("phone", phone);
						// The entered code, not the testNum field, is forwarded under the testNum
						// key.
						intent.putExtra("testNum", code);
						intent.putExtra("userType", userType);
						startActivity(intent);
					} else {
						if (result.needToast()) {
							toastInfo(result.getErrorMsg());
						} else {
							toastInfo(result.getErrorMsg());
						}
					}
				} catch (JsonSyntaxException e) {
					if(MyApp.isDevelop){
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
				dialog.dismiss();
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			};
		};
	}

	@Click(R.id.sendAgain)
	public void sendAgain(){
		oprateText.setText("收到短信大约需要");
		timing();
		getPwd();
	}

	/**
	 * A new MyHandler is built on each call, from the main thread, so ticks land on the UI thread,
	 * and the running task reads the field each second, so it picks up the replacement.
	 */
	public void timing() {
		myHandler = new MyHandler();
		// When a timer is already running, the count is not restarted; only an ended or cleared
		// countdown gets a new Timer.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				// The counter lives in the task, so each new Timer counts again from 1, for
				// example 1 shows 59 and 60 shows 0.
				int pathSecond = 0;

				@Override
				public void run() {

					pathSecond++;
					distanceTime++;

					Message message = Message.obtain();
					message.arg1 = pathSecond;
					myHandler.sendMessage(message);
				}
			}, 0, 1000);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the background ticks so no more messages reach a handler whose views are gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	class RequstCodeCondition extends BaseRequestCondition {
		public String account;
	}

	class IdentifyingCode extends RopResult {
		String testNum;
	}

	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: arg1 = 45 shows "15秒" and keeps the label visible, while arg1 = 60 gives 0,
			// which ends the countdown.
			secondText.setText(60 - msg.arg1 + "秒");
			if ((60 - msg.arg1) <= 0) {
				clickSend();
				if (timer != null) {
					timer.cancel();
				}
				distanceTime = 0;
				// Clearing timer lets the next timing call create a new one, and distanceTime is
				// reset with it.
				timer = null;
			} else {
				secondText.setVisibility(View.VISIBLE);
			}
		}
	}

	public void getPwd(){
		dialog.setMessage2("发送中...");
		dialog.show();
		// Greys and disables the resend row while the send is in flight, and the countdown or the
		// error path re-enables it.
		oprateText.setTextColor(getResources().getColor(R.color.gray_one));
		sendLayout.setClickable(false);

		RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URLS3;
		RopStringRequest sRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(),RequestErrorListener() , ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String>	map = getSysParams("account.sms.register","2.0",HttpTool.APP_CODE);
				map.put("account", phone);
				sign(map, HttpTool.APP_SECRET);
				return map ;
			}
		};
		sRequest.setTag(this);
		// Same 5000 ms timeout and zero retries as step one's send.
		sRequest.setRetryPolicy(
				new DefaultRetryPolicy(
						5000,
						0,
						1.0f));

		mQueue.add(sRequest);
	}

	private Response.Listener<String> RequestOkListener(){
		return new Response.Listener<String>() {
			public void onResponse(String response) {
				dialog.dismiss();
				try {
					Gson gson = new Gson();
					IdentifyingCode code = gson.fromJson(response, IdentifyingCode.class);
					if (code.isSuccess()) {
						// Replaces the stored testNum with the newly issued one, although
						// verification forwards the typed code instead.
						testNum = code.testNum ;
						if(MyApp.isDevelop){
							toastInfo(testNum);
						}
						toastInfo("验证码已重新发送请注意查看");
					} else {
						// Unlike step one, every failed resend shows its error message without
						// checking needToast.
						toastInfo(code.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private Response.ErrorListener RequestErrorListener(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed resend stops the countdown and calls clickSend, so the user can try
				// again at once without waiting out the 60 seconds.
				if(timer!=null){
					timer.cancel();
					timer = null ;
				}
				dialog.dismiss();
				if(MyApp.isDevelop){
					toastInfo(getClass().getName()+error.toString());
				}else{
					toastInfo("网络状态不佳请稍后重试");
				}
				clickSend();
			};
		};
	}

	/**
	 * Ends the waiting state: hides the seconds label, makes the resend row clickable and switches
	 * its text to black.
	 */
	public void clickSend() {
		secondText.setVisibility(View.GONE);
		sendLayout.setClickable(true);
		oprateText.setText("重新发送验证码");
		oprateText.setTextColor(getResources().getColor(com.telrazo.push.R.color.black));
	}
}
