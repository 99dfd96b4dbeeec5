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
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.dd.bean.LinkMan;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.LinkManDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 匹配通讯录：把手机通讯录（LinkManDao）里的号码交给服务器，查出其中已注册的司机和公司，
 * 以 LinkManEvent 发出。带 extra "tel" 时只查这一个号码（按手机号添加司机）。
 */
public class GetAddressBookService extends Service {

	/**
	 * 手机号(uid) → 通讯录里的姓名，司机列表显示备注用。
	 */
	public static Map<String, String> linkMap = new HashMap<String, String>();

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
		String tel = intent == null ? null : intent.getStringExtra("tel");
		List<String> uids = new ArrayList<String>();
		if (!TextUtils.isEmpty(tel)) {
			uids.add(tel);
		} else {
			List<LinkMan> linkMen = LinkManDBHelper.getDaoSession(getBaseContext()).getLinkManDao().getAllLinkMan();
			Map<String, String> map = new HashMap<String, String>();
			if (linkMen != null) {
				for (LinkMan man : linkMen) {
					if (!TextUtils.isEmpty(man.telephone) && !map.containsKey(man.telephone)) {
						map.put(man.telephone, man.name);
						uids.add(man.telephone);
					}
				}
			}
			linkMap = map;
		}
		if (userInfo == null || uids.isEmpty()) {
			// 没有登录或通讯录为空：直接回一个空结果
			BusProvider.getInstance().post(new LinkManEvent());
			stopSelf(startId);
		} else {
			getList(uids, startId);
		}
		return START_NOT_STICKY;
	}

	private void getList(final List<String> uids, int startId) {
		String url = HttpTool.URL + "/user/info_queryUserInfoByUIDs";
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getBaseContext());
		StringRequest request = new StringRequest(Request.Method.POST, url,
				requestOkListener(startId), requestError(startId),
				ClientInfo.build(getBaseContext())) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				UidsCondition condition = new UidsCondition();
				condition.session = this.updateUserSession();
				condition.uids = uids;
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
				LinkManEvent event = new LinkManEvent();
				try {
					Result<ReqResult> result = new Gson().fromJson(response,
							new TypeToken<Result<ReqResult>>() {
							}.getType());
					// An empty response parses to null and is handled as a parse failure.
					if (result == null) {
						throw new JsonSyntaxException("empty response");
					}
					if (result.resultStatus == 0) {
						if (result.data != null) {
							if (result.data.userList != null) {
								event.dirverList = new ArrayList<DDDriver>(result.data.userList);
							}
							if (result.data.groupList != null) {
								event.groupList = new ArrayList<MyGroup>(result.data.groupList);
							}
						}
					} else if (result.resultStatus == 20 || result.resultStatus == 21) {
						SessionHelper sh = SessionHelper.init(getBaseContext());
						sh.updateSession(request);
						return;
					} else {
						ToastUtl.showToast(result.message, getBaseContext(), R.drawable.toast_background);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtl.showToast("解析失败", getBaseContext(), R.drawable.toast_background);
				}
				BusProvider.getInstance().post(event);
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
				} else {
					ToastUtl.showToast("网络异常，请稍后重试", getBaseContext(), R.drawable.toast_background);
				}
				BusProvider.getInstance().post(new LinkManEvent());
				stopSelf(startId);
			}
		};
	}

	private class UidsCondition extends BaseRequestCondition {
		public List<String> uids;
	}

	private class ReqResult {
		public List<MyGroup> groupList;
		public List<DDDriver> userList;
	}

	/**
	 * 匹配结果；查不到或出错时两个列表为 null。
	 */
	public static class LinkManEvent {
		public ArrayList<DDDriver> dirverList;
		public ArrayList<MyGroup> groupList;
	}
}
