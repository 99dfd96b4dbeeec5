/*
 * Dialog-styled screen that asks for a forced re-login or a return to the login page. On open it
 * centers the window, sizes it to a share of the screen width, and cancels every alarm through
 * AlarmManagerUtil. login reads the saved account and pwd from the USERINFO1 preferences and posts
 * a signed account.login request. On success it restarts the alarms, stores the new session ID,
 * starts PusherService and closes. cancel deletes stored users, opens LoginActivity and finishes
 * all activities.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import cc.zuv.android.pusher.service.PusherService;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.AlarmManagerUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_dialog)
public class DialogActivity extends BaseActivity {

	public static Intent intentBuilder(Context context) {
		return new DialogActivity_.IntentBuilder_(context).get();
	}

	@AfterViews
	public void afterView() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.gravity = Gravity.CENTER;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// For example, a 1080 px wide screen gives 950 (1080 × 0.88 = 950.4, truncated by the int
		// cast).
		p.width = (int) (d.getWidth() * 0.88); // 宽度设置为屏幕的0.88
		getWindow().setAttributes(p); // 设置生效

		final AlarmManagerUtil util = new AlarmManagerUtil(getBaseContext());
		util.cancelAllAlarm();
	}

	UserInfo mUserInfo;

	/**
	 * Returns null when no account is stored. pwd may still be null even when an account exists.
	 */
	public UserInfo getBaseUserInfoFromShare() {
		UserInfo userInfo = null;
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("USERINFO1", Context.MODE_PRIVATE);
		String account = sharedPreferences.getString("account", null);
		String pwd = sharedPreferences.getString("pwd", null);
		if (account != null) {
			userInfo = new UserInfo();
			userInfo.account = account;
			userInfo.pwd = pwd;
		}
		return userInfo;
	}

	@Click(R.id.login)
	public void login() {
		login(getActivity());
	}

	@Click(R.id.cancel)
	public void cancel() {
		BaseActivity.finishAll();
		UserDB.deleteAll(getBaseContext());
		Intent intent = LoginActivity.intentBuilder(this);
		startActivity(intent);

		// 结束所有activity
		BaseActivity.finishAll();
	}

	/**
	 * Back is swallowed, so the user must choose login or cancel.
	 */
	@Override
	public void onBackPressed() {

	}

	public void login(Context context) {
		mUserInfo = getBaseUserInfoFromShare();
		// With no saved account, nothing happens and no loading dialog is shown.
		if (mUserInfo != null) {
			final LoadingDialog dialog = new LoadingDialog(context);
			dialog.setMessage("重新登录中....");
			dialog.show();

			RequestQueue queue = BaseVolley.getRequestQueue(context);
			String url = HttpTool.URLS3;
			RopStringRequest request = new RopStringRequest(
					com.android.volley.Request.Method.POST, url,
					RequestOkListener(context, dialog),
					RequestErrorListener(context, dialog),
					ClientInfo.build(getActivity())) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					BaseFragment.LoginReq condition = new BaseFragment.LoginReq();
					condition.account = mUserInfo.account;
					condition.password = mUserInfo.pwd;
					condition.force = true;// 是否强制登录
					condition.userType = 2;
					condition.deviceNum = ((MyApp) getActivity()
							.getApplication()).getDeviceCode();

					// The signature is computed over the system parameters and the login fields
					// with password removed. The password is put back only after sign, so it is
					// sent but left out of the signature.
					Map<String, String> map = getSysParams("account.login",
							"1.0", HttpTool.APP_CODE);
					Map<String, String> valueMap = condition.getValueMap(condition);
					valueMap.remove("password");
					map.putAll(valueMap);
					this.sign(map, HttpTool.APP_SECRET);

					map.put("password", mUserInfo.pwd);

					return map;

				}
			};
			// Tagged with this activity so the Volley queue can cancel it by tag.
			request.setTag(this);
			queue.add(request);
		}
	}

	private Response.ErrorListener RequestErrorListener(final Context context,
			final LoadingDialog dialog) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// On failure the dialog and this screen both close. Develop builds show the raw
				// Volley error; other builds show a generic message.
				dialog.dismiss();
				getActivity().finish();
				if (MyApp.isDevelop) {
					toastInfo(e.toString());
				} else
					toastInfo("网络状态不佳，请稍后重试");
			}
		};
	}

	private Response.Listener<String> RequestOkListener(final Context context,
			final LoadingDialog dialog) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A response arriving after the activity is destroyed is ignored.
				if (!isDestroyed()) {
					if (dialog != null)
						dialog.dismiss();
					try {
						UserInfo user = new Gson().fromJson(response,
								UserInfo.class);
						// Gson yields null for an empty body, so that case is routed into the same
						// catch as malformed JSON.
						if (user == null)
							throw new JsonSyntaxException("empty login response");
						if (dialog != null)
							dialog.dismiss();
						if (user.isSuccess()) { // 登录成功处理
							AlarmManagerUtil util = new AlarmManagerUtil(
									getActivity());
							util.startAllAlarm();
							UserDB.updateSeesion(getBaseContext(),
									user.sessionID);
							getActivity().finish();
							toastInfo("登录成功");
							if (response != null) {
								// 启动聊天服务
								Intent serviceIntent = new Intent(
										"cc.zuv.android.messager.action.message", null,
										getActivity(), PusherService.class);
								serviceIntent.putExtra("userCode",
										user.userCode);
								getActivity().startService(serviceIntent);
							}
						} else {
							toastInfo(user.getErrorMsg());
						}
					} catch (JsonSyntaxException e) {
						if (MyApp.isDevelop)
							toastInfo(response);
						else
							toastInfo("登录失败！");
						e.printStackTrace();
					}
				}
			}
		};
	}
}
