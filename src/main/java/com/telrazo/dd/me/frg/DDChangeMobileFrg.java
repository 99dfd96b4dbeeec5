/*
 * First step of changing the login mobile number. It checks the typed number, posts a signed
 * RopStringRequest asking the server to text a code to it, and on success opens
 * DDChangeMobileInputCodeActivity with that number. The current phone and an optional idcardNumber
 * come from the host intent, and idcardNumber is passed both to the server and to the next screen.
 * A session failure hands the request to SessionHelper. One lazily created loading dialog spans
 * the request and is closed by either listener and in onDestroy.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.main.activity.DDChangeMobileInputCodeActivity;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.RegisterCheck;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_changemobile)
public class DDChangeMobileFrg extends BaseFragment {

	public static final String TAG = "DDChangeMobileFrg";
	private LoadingDialog loadDialog;
	@ViewById(R.id.etInput)
	EditText etInput;
	@ViewById(R.id.tvNext)
	TextView tvNext;
	@ViewById(R.id.tvNote)
	TextView tvNote;
	private String phone = null;
	private String newPhone = null;
	private String idcardNumber;

	public static DDChangeMobileFrg build() {
		return new DDChangeMobileFrg_();
	}

	@AfterViews
	public void afterView() {
		idcardNumber = getBaseActivity().getIntent().getStringExtra("idcardNumber");
		phone = getBaseActivity().getIntent().getStringExtra("phone");
		// Removing the extra means later reads of the intent, such as a second afterView, get null
		// and show the note without a number.
		getBaseActivity().getIntent().removeExtra("phone");
		if(!TextUtils.isEmpty(phone))
		{
			tvNote.setText("更换手机号后，下次可使用新手机号登录\n当前手机号" + phone);
		}
		else
			tvNote.setText("更换手机号后，下次可使用新手机号登录");
	}

	@Click(R.id.tvNext)
	void toNext() {
		// The empty check runs before the format check, and the dialog appears only once both
		// pass.
		if (TextUtils.isEmpty(etInput.getText())) {
			toastInfo("手机号不能为空");
		} else if (!RegisterCheck.isPhone(etInput.getText().toString())) {
			toastInfo("手机号格式错误");
		} else {
			showLoadingDialog();
			// Stored in a field because getParams and the success listener both read it later; a
			// second valid click replaces it.
			newPhone = etInput.getText().toString();
			requestCode();
		}
	}

	private void requestCode() {
		RequestQueue q = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URLS3;
		RopStringRequest ropStringRequest = new RopStringRequest(
				Request.Method.POST, url, RequestOkListener(), RequestErrorListener(),ClientInfo.build(getActivity())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// sign is called last, after every parameter, including the session, is in the
				// map.
				Map<String, String> param = getSysParams("account.sms.modify.mobile", "2.0", HttpTool.APP_CODE);
				param.put("account", newPhone);
				if (!TextUtils.isEmpty(idcardNumber)) {
					param.put("idcardNumber", idcardNumber);
				}
				param.put("session", getUserInfo().sessionID);
				sign(param, HttpTool.APP_SECRET);
				return param;
			}

		};
		ropStringRequest.setTag(this);
		q.add(ropStringRequest);

	}

	public StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			public void onResponse(String response, Request request) {
				dismissLoadingDialog();
				Gson gson = new Gson();
				RopResult result = gson.fromJson(response, RopResult.class);
				// Branches are tried in order: success, server message to toast, session renewal,
				// then a raw message in develop builds only; otherwise the reply is ignored.
				if (result.isSuccess()) {
					toastInfo("请求验证码成功");
					Intent mIntent = DDChangeMobileInputCodeActivity.intentBuilder(getBaseActivity());
					mIntent.putExtra("phone", newPhone);
					if (!TextUtils.isEmpty(idcardNumber)) {
						mIntent.putExtra("idcardNumber", idcardNumber);
					}
					getBaseActivity().startActivity(mIntent);
				} else if (result.needToast()) {
					toastInfo(result.getErrorMsg());
				} else if (result.isValidateSession()) {
					SessionHelper sessionHelper = SessionHelper
							.init(getBaseActivity());
					// The failed request is handed to SessionHelper, and no message is shown.
					sessionHelper.updateSession(request);
				} else if (MyApp.isDevelop) {
					toastInfo(result.getErrorMsg());
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				// Develop builds show the raw Volley error, and other builds show a fixed text.
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closing the dialog here keeps it from staying on screen after the fragment is destroyed.
		dismissLoadingDialog();
	}

	private void showLoadingDialog() {
		if (loadDialog == null) {
			loadDialog = new LoadingDialog(getBaseActivity());
			loadDialog.setMessage("加载中...");
		}
		loadDialog.show();
	}

	private void dismissLoadingDialog() {
		// The null and isShowing checks make calls before any show, or after a dismiss, do
		// nothing.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}
}
