/*
 * Sets the new password that ends password recovery. The eye toggle switches the field between
 * masked and plain text. save trims the input, checks that it has 6 to 20 characters, and posts it
 * with the phone number from the arguments as a signed reset request. When the reset is confirmed,
 * it calls BaseActivity.finishAll and opens the login screen with the number.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.LoginActivity;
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
 * 设置新密码
 * 
 */
@EFragment(R.layout.frg_forget_pwd_step3)
public class ForgetPwdStepFrg3 extends BaseFragment {

	/**
	 * Its selected state doubles as the flag for whether the password is currently shown.
	 */
	@ViewById(R.id.choiceImage)
	ImageView showPwdImage;
	@ViewById(R.id.newPwd)
	EditText newEdit;
	LoadingDialog loadingDialog;
	String phone;

	public static ForgetPwdStepFrg3 build(String phone) {
		ForgetPwdStepFrg3 frg = new ForgetPwdStepFrg3_();
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		frg.setArguments(bundle);
		return frg;
	}

	@AfterViews
	public void afterView() {
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage("设置新密码中...");
		// Falls back to "" when the arguments hold no number, so the account field is not null in
		// that case.
		phone = getArguments().getString("phone", "");
	}

	@Click(R.id.eyes)
	public void showImage() {
		// Selected means plain text is showing, so this branch masks the field again and clears
		// the flag.
		if (showPwdImage.isSelected()) {
			newEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			showPwdImage.setSelected(false);
		} else {
			// HideReturnsTransformationMethod leaves the characters visible, showing the password
			// in clear.
			newEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			showPwdImage.setSelected(true);
		}
	}

	@Click(R.id.save)
	public void save() {
		String newPwd = newEdit.getText().toString().trim();
		if (newPwd.equals("")) {
			toastInfo("新密码不能为空");
		} else if (newPwd.length() < 6 || newPwd.length() > 20) {
			toastInfo("新密码的长度应为6到20位");
		} else {
			setNewPwd(newPwd);
		}
	}

	public void setNewPwd(final String newPwd) {
		loadingDialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URLS3;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
				RequestOkListener(), RequestErrorListener(), ClientInfo
						.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				SetNewPwdCondition condition = new SetNewPwdCondition();
				condition.account = phone;
				condition.newpass = newPwd;
				// Signing follows putAll so the signature covers account and newpass.
				Map<String, String> params = getSysParams(
						"account.password.reset", "1.0", HttpTool.APP_CODE);
				Map<String, String> condParams = condition.getValueMap(condition);
				params.putAll(condParams);
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		// Tagged with the fragment so a cancelAll on this tag can drop the request.
		request.setTag(this);
		queue.add(request);
	}

	private Response.ErrorListener RequestErrorListener() {

		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳，请稍后重试");
				}
			}
		};
	}

	private Response.Listener<String> RequestOkListener() {

		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				try {
					Gson gson = new Gson();
					RopStatusResult result = gson.fromJson(
							response, RopStatusResult.class);
					// Both the call's success and the state flag must be true before the flow is
					// left.
					if (result.isSuccess() && result.state) {
						// finishAll is invoked before the login screen is started with the phone
						// extra.
						BaseActivity.finishAll();
						Intent intent = LoginActivity
								.intentBuilder(getActivity());
						intent.putExtra("phone", phone);
						startActivity(intent);
					} else {
						// Both branches toast the server's message, so needToast changes nothing
						// here.
						if (result.needToast()) {
							toastInfo(result.getErrorMsg());
						} else {
							toastInfo(result.getErrorMsg());
						}
					}
				} catch (JsonSyntaxException e) {
					// A reply that is not valid JSON only toasts in develop builds. Release users
					// see just the dialog being dismissed.
					if (MyApp.isDevelop) {
						toastInfo("设置新密码json解析失败");
					}
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Its account and newpass fields become the request parameters through getValueMap.
	 */
	public class SetNewPwdCondition extends BaseRequestCondition {

		public String account;
		public String newpass;
	}

}
