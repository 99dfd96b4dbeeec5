package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.dd.addressbook.frg.DDAddressBookFrg;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.spelldb.DDBigDriverDao_V2;
import com.telrazo.dd.spelldb.DDSpellDriverDBHelper_V2;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.PinYin;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 取我的全部司机（不带车组编号的 usersInRoster_1），按姓名首字母存入 spelldb（DDBigDriver_DB），
 * 存完发 DDOprateDriverService.DDRefreshBookEvent，通讯录从库里重读；一个司机都没有时发空的
 * DDAddressBookFrg.GetDriverResult。
 */
public class GetFirstLetterDriverService extends Service {

	private UserInfo userInfo;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userInfo = UserDB.userInfo;
		if (userInfo == null) {
			userInfo = UserDB.getUserInfo(getBaseContext());
		}
		if (userInfo == null) {
			stopSelf(startId);
		} else {
			getDriverList(startId);
		}
		return START_NOT_STICKY;
	}

	private void getDriverList(int startId) {
		String url = HttpTool.URL + "/user/info_usersInRoster_1";
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getBaseContext());
		StringRequest request = new StringRequest(Request.Method.POST, url,
				requestOkListener(startId), requestError(startId),
				ClientInfo.build(getBaseContext())) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				BaseRequestCondition condition = new BaseRequestCondition();
				condition.session = this.updateUserSession();
				byte[] body = null;
				try {
					body = new Gson().toJson(condition).getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return body;
			}

			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}

			@Override
			public String updateUserSession() {
				userInfo = UserDB.userInfo;
				if (userInfo == null) {
					userInfo = UserDB.getUserInfo(getBaseContext());
				}
				return userInfo.sessionID;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
		request.setTag(this);
		requestQueue.add(request);
	}

	private StringRequest.MyListener<String> requestOkListener(final int startId) {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				try {
					Result<GetDriverResult> result = new Gson().fromJson(response,
							new TypeToken<Result<GetDriverResult>>() {
							}.getType());
					if (result == null) {
						stopSelf(startId);
						return;
					}
					if (result.resultStatus == 0) {
						List<DDBigDriver_V2> list = result.data == null ? null : result.data.userList;
						DDBigDriverDao_V2 driverDao = DDSpellDriverDBHelper_V2.getDaoSession(getBaseContext()).getDDBigDriverDao();
						driverDao.deleteAll();
						if (list != null && !list.isEmpty()) {
							for (DDBigDriver_V2 driver : list) {
								if (TextUtils.isEmpty(driver.spellFirst) && !TextUtils.isEmpty(driver.userName)) {
									driver.spellFirst = String.valueOf(PinYin.getPinYin(driver.userName).charAt(0)).toUpperCase();
								}
								driverDao.add(driver);
							}
							BusProvider.getInstance().post(new DDOprateDriverService.DDRefreshBookEvent());
						} else {
							BusProvider.getInstance().post(new DDAddressBookFrg.GetDriverResult());
						}
					} else if (result.resultStatus == 20 || result.resultStatus == 21) {
						SessionHelper.init(getBaseContext()).updateSession(request);
						return;
					} else {
						ToastUtl.showToast(result.message, getBaseContext(), R.drawable.toast_background);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					if (MyApp.isDevelop) {
						ToastUtl.showToast("获取司机json解析失败", getBaseContext(), R.drawable.toast_background);
					}
				}
				stopSelf(startId);
			}
		};
	}

	private Response.ErrorListener requestError(final int startId) {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (MyApp.isDevelop) {
					ToastUtl.showToast(error.toString(), getBaseContext(), R.drawable.toast_background);
				}
				stopSelf(startId);
			}
		};
	}

	private class GetDriverResult {
		List<DDBigDriver_V2> userList;
	}
}
