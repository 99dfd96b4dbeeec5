/*
 * Base response handler: it shows the progress layout when a request starts, parses each response
 * as JSON and routes on its "state" field. A "success" state passes the raw text to the subclass's
 * Get_Result. Any other state goes to Get_Result_faile, which records errCode and errMsg and shows
 * the message; for one specific code it also clears the login data and finishes all activities.
 * Unparseable bodies and transport failures hide the progress view and show a toast.
 */
package com.garvimex.mobile.interf;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.garvimex.mobile.application.AppManager;
import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.lib.exception.HttpException;
import com.garvimex.mobile.lib.http.ResponseInfo;
import com.garvimex.mobile.lib.http.callback.RequestCallBack;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.Common;
import com.garvimex.mobile.utils.ToastManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CallBackParent extends RequestCallBack<String> {
	public Activity context;
	protected LinearLayout myprogress;
	protected String errcode = "";
	protected String errmsg = "";

	public CallBackParent(Activity c, LinearLayout myprogress) {
		this.myprogress = myprogress;
		context = c;
	}

	/**
	 * Compared only after a success, to keep the progress view visible for one endpoint.
	 */
	private String interfaceName = "";

	public CallBackParent(Activity c, LinearLayout myprogress,
			String interfaceName) {
		this.myprogress = myprogress;
		context = c;
		this.interfaceName = interfaceName;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (myprogress != null)
			myprogress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			Log.i("garvimex", responseInfo.result);
			JSONObject jo = new JSONObject(responseInfo.result);
			// A missing "state" key throws JSONException and lands in the catch branch, the same
			// as a body that is not JSON.
			String state = jo.getString("state");
			if ("success".equals(state)) {
				Get_Result(responseInfo.result);
				// Get_Result runs before this check. For RegThird, LoginActivity or the subscribe
				// endpoint, the progress view is left visible here.
				String class_name = context.getClass().getSimpleName();
				if (myprogress != null && !"RegThird".equals(class_name)
						&& !"LoginActivity".equals(class_name)
						&& !"/app/order/subscribe".equals(interfaceName))
					myprogress.setVisibility(View.GONE);
			} else {
				Get_Result_faile(jo);
				if (myprogress != null)
					myprogress.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			Common.printLog(e.toString());
			ToastManager.getInstance().showToast(
					context,
					context.getString(R.string.invalid_data)
					+ responseInfo.result + e.toString());
			Common.printLog(e.toString());
			if (myprogress != null)
				myprogress.setVisibility(View.GONE);
		}
	}

	public abstract void Get_Result(String responseInfo);

	public void Get_Result_faile(JSONObject jo) {
		try {
			// If errCode is missing, the exception also skips errMsg, so both fields keep their
			// values from construction or from an earlier failure on this instance.
			errcode = jo.getString("errCode");
			errmsg = jo.getString("errMsg");
		} catch (JSONException e) {
			Common.printLog(e.toString());
		}
		// The constant comes first in equals, so a null errcode does not throw.
		if ("0101015".equals(errcode)) {
			BaseApplication.is_Login = false;
			BaseApplication.userId = "";
			BaseApplication.userHeadPic = "";
			Common.showToast(context, errmsg);
			AppManager.getAppManager().finishAllActivity(null);
		} else {
			Common.showToast(context, errmsg);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {

		if (myprogress != null)
			myprogress.setVisibility(View.GONE);
		// Code 0 shows the plain network message; any other code is appended to it, so 500 shows
		// the message followed by 500.
		if (error.getExceptionCode() == 0) {

			Common.showToast(context, context.getString(R.string.net_err));
		} else {
			Common.showToast(context, context.getString(R.string.net_err)
					+ error.getExceptionCode());
		}

	}
}
