/*
 * Checks the user's login password with the server before moving on to the phone check screen.
 * Tapping next trims the input and sends a signed POST for "account.password.check" while a
 * loading dialog shows. If the response reports both success and a true state, CheckPhoneActivity
 * opens with the mode this screen received, and the current activity finishes. An invalid session
 * hands the request to SessionHelper, other failures toast the server's message, and network
 * errors toast a generic or detailed message.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.wallet.activity.CheckPhoneActivity;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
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

@EFragment(R.layout.frg_check_login)
public class CheckLoginPwdFrg extends BaseFragment {
	@ViewById(R.id.pwd)
	EditText pwdEdit;

	@ViewById(R.id.next)
	View nextView;


    /**
     * Read from the host activity's intent, or -1 when absent, and forwarded unchanged to the next
     * screen.
     */
    int mode;
	public static CheckLoginPwdFrg build() {
		return new CheckLoginPwdFrg_();
	}

	LoadingDialog dialog;
	@AfterViews
	public void afterView() {

		mode = getActivity().getIntent().getIntExtra("mode", -1);
	}


    @Click
    void next(){
        // An empty field is still sent, as an empty password.
        String pwdStr = pwdEdit.getText().toString().trim();
        verifyPwd(pwdStr);
    }

	private void verifyPwd(final String pwdStr) {
		// A new dialog is made on each attempt. Both listeners dismiss the one stored in this
		// field, which is the latest.
		dialog=new LoadingDialog(getActivity());
		dialog.setMessage2("验证中...");
		dialog.show();

		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());

		String URL = HttpTool.URLS3;

		RopStringRequest request = new RopStringRequest(
				Request.Method.POST,
				URL, RequestOkListener2(pwdStr), RequestErrorListener2(), ClientInfo.build(getActivity())) {
			// Parameters are built in getParams, which Volley calls when it sends the request, so
			// the session ID is read at send time.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				CheckPwdCondition condition = new CheckPwdCondition();
				condition.password = pwdStr;
				condition.session = getUserInfo().sessionID;
				Map<String, String> sysParams = getSysParams("account.password.check", "1.0", HttpTool.APP_CODE);
				Map<String, String> bodyParams = condition.getValueMap(condition);
				// Body keys overwrite system keys that share a name. The signature is computed
				// over the merged map, so it must come after putAll.
				sysParams.putAll(bodyParams);
				sign(sysParams, HttpTool.APP_SECRET);
				return sysParams;
			}
		};

		// Tagging with this fragment lets the queue cancel this fragment's requests together by
		// tag.
		request.setTag(this);
		queue.add(request);
	}

	public StringRequest.MyListener<String> RequestOkListener2(final String securityCode) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				dialog.dismiss();
				Gson gson = new Gson();
				try {
					RopStatusResult ropResult = gson.fromJson(response, RopStatusResult.class);
					// Both the envelope's success and the state flag must be true to count as a
					// correct password.
					if (ropResult.isSuccess() && ropResult.state) {
						Intent intent = new Intent(CheckPhoneActivity.intentBuilder(getActivity()));
						intent.putExtra("mode", mode);
						startActivity(intent);
						getActivity().finish();
					} else if (ropResult.isValidateSession()) {
						SessionHelper.init(getBaseActivity()).updateSession(request);
					} else {
						toastInfo(ropResult.getErrorMsg());
					}
				} catch (JsonSyntaxException e) {
					// A malformed response only toasts in development builds. Otherwise the dialog
					// simply closes with no message.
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
			public void onErrorResponse(VolleyError volleyError) {
				dialog.dismiss();
				if (MyApp.isDevelop) {
					toastInfo(volleyError.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	/**
	 * Its public fields become body parameters through getValueMap. The session field is filled in
	 * getParams.
	 */
	public static class CheckPwdCondition extends BaseRequestCondition {
		public String password;
	}


}
