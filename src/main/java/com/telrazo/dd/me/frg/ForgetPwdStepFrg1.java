/*
 * Collects the phone number for the first step of password recovery and asks the server to text a
 * verification code to it. A click on next trims and checks the input and stores it in phone, then
 * posts a signed request. The listeners close the loading dialog and, on success, open the second
 * step with the same number as the "phone" extra.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.ForgetPwdStepActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 填写手机号
 * 
 */
@EFragment(R.layout.frg_forget_pwd_step1)
public class ForgetPwdStepFrg1 extends BaseFragment {

	@ViewById(R.id.inputPhone)
	EditText phoneEdit;
	LoadingDialog dialog;
	/**
	 * Written in next() and read later by getParams and onResponse, which run after the click
	 * returns, so it must still hold the number that was sent.
	 */
	String phone;

	public static ForgetPwdStepFrg1 build() {
		return new ForgetPwdStepFrg1_();
	}

	@AfterViews
	public void afterView() {
		dialog = new LoadingDialog(getActivity());
		dialog.setMessage("验证码发送中...");
	}

	@Click(R.id.next)
	public void next() {
		phone = phoneEdit.getText().toString().trim();
		// Input made only of spaces trims to "" and is refused here without sending a request.
		if (phone.equals("")) {
			toastInfo("您还没有输入手机号");
		} else {
			getNewPwd();
		}
	}

	public void getNewPwd() {
		dialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URLS3;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
				RequestOkListener(), RequestErrorListener(), ClientInfo
						.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ForgetPwdCondition condition = new ForgetPwdCondition();
				condition.account = phone;
				// Signing must come after putAll so the signature covers the account field as well
				// as the system parameters.
				Map<String, String> params = getSysParams(
						"account.sms.forget.password", "2.0", HttpTool.APP_CODE);
				Map<String, String> condParams = condition.getValueMap(condition);
				params.putAll(condParams);
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		// Tagging with the fragment lets a cancelAll(this) on the shared queue drop this request.
		request.setTag(this);
		queue.add(request);
	}

	private Response.ErrorListener RequestErrorListener() {

		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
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
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				Gson gson = new Gson();
				RopStatusResult result = gson.fromJson(response,
						RopStatusResult.class);
				if (result.isSuccess()) {
					Intent intent = ForgetPwdStepActivity2
							.intentBuilder(getActivity());
					intent.putExtra("phone", phone);
					startActivity(intent);
					toastInfo("验证码已发送请注意查收");
				} else {
					// A failure is toasted when the result asks for it. Otherwise the message
					// appears only in develop builds, so release users see just the dialog
					// closing.
					if (result.needToast()) {
						toastInfo(result.getErrorMsg());
					} else if (MyApp.isDevelop) {
						toastInfo(result.getErrorMsg());
					}
				}

			}
		};
	}

	/**
	 * Its public account field is handed to getValueMap to become the request parameters.
	 */
	class ForgetPwdCondition extends BaseRequestCondition {

		public String account;
	}
}
