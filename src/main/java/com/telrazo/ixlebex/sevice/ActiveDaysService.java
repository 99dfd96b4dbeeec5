/*
 * A started service that, on each start command, POSTs a signed "user.vitality" call to the
 * platform URL with the stored user's session, then stops itself after any reply or error.
 * getParams builds Rop's base map, adds the session, and signs the whole map with the app secret.
 * If the reply reports an invalid session, SessionHelper gets the request to update the session.
 * Other failures, and JSON parse errors, only show a toast in develop builds.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.Rop;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.util.Map;

public class ActiveDaysService extends Service {

	private UserInfo userInfo;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		activeDays();
		// START_STICKY lets the system restart the service. activeDays does not read the intent,
		// so it also runs on a restart that delivers a null intent.
		return START_STICKY;
	}

	public void activeDays() {
		RequestQueue queue = BaseVolley.getRequestQueue(getBaseContext());
		String requestURL = HttpTool.PLATFROM_URL;
		StringRequest request = new StringRequest(Request.Method.POST,
				requestURL, RequestOkListener2(), RequestErrorListener2(),
				ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Rop rop = new Rop(); // 签名
				Map<String, String> map = rop.getMap("user.vitality", "1.0",
						HttpTool.APP_CODE);
				// The session is put into the map before signing, so the sign is computed over it
				// too.
				map.put("session", updateUserSession());
				String sign = null;
				try {
					sign = Rop.getSign(map, HttpTool.APP_SECRET);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If Rop.getSign throws, the exception is printed and "sign" is put with a null
				// value.
				map.put("sign", sign);
				return map;
			};

			@Override
			public String updateUserSession() {
				UserInfo userInfo = UserDB.getUserInfo(getBaseContext());
				return userInfo.sessionID;
			}

		};
		request.setTag(this);
		queue.add(request);
	}

	/**
	 * Error Listener
	 * 
	 * @Title: RequestErrorListener2
	 * @return Response.ErrorListener
	 */
	private Response.ErrorListener RequestErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (MyApp.isDevelop)
					ToastUtl.showToast(error.toString(), getBaseContext(), 0);
				// An error ends the service with no retry.
				stopSelf();
			}
		};
	}

	/**
	 * Success Listener
	 * 
	 * @Title: RequestOkListener2
	 * @return StringRequest.MyListener<String>
	 */
	private StringRequest.MyListener<String> RequestOkListener2() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				try {
					RopResult rop = new Gson().fromJson(response, RopResult.class);
					// Only failed replies are examined; a successful reply just reaches stopSelf.
					if (!rop.isSuccess()) { // 提交不成功
						// The original request is passed to updateSession when the server reports
						// the session as invalid.
						if (rop.isValidateSession()) { // 验证session无效
							// 更新session
							SessionHelper.init(getBaseContext())
									.updateSession(request);
						} else {
							// 其他错误
							if (MyApp.isDevelop)
								ToastUtl.showToast(rop.getErrorMsg(),
										getBaseContext(), 0);
						}
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.isDevelop)
						ToastUtl.showToast("调用活跃天数json解析失败",
								getBaseContext(), 0);
					e.printStackTrace();
				}
				// Reached after both the success path and a parse failure, so the service stops
				// either way.
				stopSelf();
			}
		};
	}

}
