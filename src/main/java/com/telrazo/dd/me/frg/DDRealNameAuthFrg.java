/*
 * Real-name verification form: the name is prefilled from the activity's intent and the ID number
 * from the cached user info. `submit` checks that both fields are filled and the ID passes
 * `IDCard`, then `auth` sends a signed `account.user.modify` POST behind a loading dialog. Both
 * listeners dismiss the dialog. On success the cached user info gets the submitted values, the
 * activity result is set to 110 and the activity finishes.
 */
package com.telrazo.dd.me.frg;

import android.text.TextUtils;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.IDCard;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.text.ParseException;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 实名认证
 * 
 */
@EFragment(R.layout.dd_frg_real_name_auth)
public class DDRealNameAuthFrg extends BaseFragment {

	public static DDRealNameAuthFrg build() {
		return new DDRealNameAuthFrg_();
	}

	@ViewById(R.id.name)
	EditText nameEdit;

	@ViewById(R.id.identityCardContent)
	EditText idCardEdit;

	@AfterViews
	public void afterView() {
		// The dialog is created here once and shown by `auth`; both listeners close it.
		dialog = new LoadingDialog(getActivity());
		dialog.setMessage("提交中...");
		String name = getActivity().getIntent().getStringExtra("name");

		userInfo = getUserInfo();

		if (!TextUtils.isEmpty(name)) {
			nameEdit.setText(name);
		}
		String idCard = userInfo.idCard;
		if (idCard != null && !idCard.equals("")) {
			idCardEdit.setText(idCard);
		}
	}

	@Click(R.id.next)
	public void submit() {
		String name = nameEdit.getText().toString().trim();
		if (name.equals("")) {
			toastInfo("姓名不能为空！");
			return;
		}

		String idCode = idCardEdit.getText().toString().trim();
		if (idCode.equals("")) {
			toastInfo("身份证号不能为空！");
			return;
		}
		// Both "*" and "X" become lowercase "x" before validation, so an input ending in "X" or
		// "*" is checked and sent ending in "x".
		idCode = idCode.replace("*", "x").replace("X", "x");

		IDCard card = new IDCard();
		try {
			// A `ParseException` from the validator is treated the same as a failed check: the
			// same toast, and no request.
			if (card.IDCardValidate(idCode)) {
				auth(name, idCode);
			} else {
				toastInfo("身份证号不合法");
			}
		} catch (ParseException e) {
			toastInfo("身份证号不合法");
			e.printStackTrace();
		}

	}

	LoadingDialog dialog;

	/**
	 * Only `userName`, `idCode` and the session are set on the condition; the other
	 * `UploadCondition` fields keep their Java defaults (null, or 0 for `needConfirm`).
	 */
	public void auth(final String name, final String idCode) {
		dialog.show();
		RopStringRequest mMyRequest = new RopStringRequest(Request.Method.POST, HttpTool.URLS3,
				RequestOkListener(name, idCode), RequestErrorListener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				UploadCondition value = new UploadCondition();
				value.session = getUserInfo().sessionID;
				value.idCode = idCode;
				value.userName = name;
				Map<String, String> sysMap = getSysParams("account.user.modify", "1.0", HttpTool.APP_CODE);
				Map<String, String> userMap = value.getValueMap(value);
				sysMap.putAll(userMap);
				sign(sysMap, HttpTool.APP_SECRET);

				return sysMap;
			}

		};
		mMyRequest.setTag(this);
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
		requestQueue.add(mMyRequest);
	}
	
	public static class UploadCondition extends BaseRequestCondition {
		/** 姓名 */
		public String userName;
		/** 身份证 */
		public String idCode;
		/** 昵称 */
		public String userNick;
		/** 头像地址 */
		public String userLogo;
		/** 签名 */
		public String userSign;
		public int needConfirm;
		
	}

	/**
	 * Fetched in `afterView` and used there only to prefill the ID field.
	 */
	UserInfo userInfo;

	private Response.ErrorListener RequestErrorListener() {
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

	String name;

	private StringRequest.MyListener<String> RequestOkListener(final String name, final String idCode) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				dialog.dismiss();
				try {
					Result resData = new Gson().fromJson(response, Result.class);

					// Status 0 is success. Statuses 20 and 21 pass the original request to
					// `SessionHelper`. Any other status shows the server's message.
					if (resData.resultStatus == 0) {
						// The submitted name and normalised ID are written into the object
						// `getUserInfo` returns before the activity closes.
						UserInfo userInfo = getUserInfo();
						userInfo.userName = name;
						userInfo.idCard = idCode;
						
						toastInfo("提交成功");
						// Result code 110 tells the calling activity the submission succeeded.
						getActivity().setResult(110);
						getActivity().finish();
					} else if (resData.resultStatus == 20 || resData.resultStatus == 21) {
						SessionHelper.init(getActivity()).updateSession(request);
					} else {
						toastInfo(resData.message);
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.isDevelop) {
						toastInfo("身份认证json解析失败");
					} else {
						toastInfo("网络状态不佳请稍后重试");
					}
					e.printStackTrace();
				}

			}

		};
	}

}
