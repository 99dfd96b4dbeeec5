/*
 * Fetches the users and groups recommended for the current user and stores them as contacts whose
 * source is "系统推荐". getList posts the session as JSON. Its listener converts each returned driver
 * and group into a Contacts row, and addToDB inserts the rows on a worker thread. When the inserts
 * finish, the main-thread handler posts ContanctsChangeEvent and stops the service. onStartCommand
 * loads the user and stops the service straight away.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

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
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Contacts;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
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
import java.util.List;

//获取推荐人
@Deprecated
public class GetTuijianService extends Service {

	/**
	 * Built with the looper of the thread that creates the service, the main thread, so the worker
	 * thread in addToDB can reach it with sendEmptyMessage; message 0 posts ContanctsChangeEvent,
	 * and every message stops the service.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				BusProvider.getInstance().post(new ContanctsChangeEvent());
			}
			stopSelf();
		}
	};
	private UserInfo userInfo;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Uses the cached user when present and loads it from storage otherwise; the listener
		// needs userCode from it.
		userInfo = UserDB.userInfo;
		if (userInfo == null) {
			userInfo = UserDB.getUserInfo(getBaseContext());
		}
		stopSelf();
		// START_STICKY asks the system to recreate the service if it is killed, in which case it
		// is started again with a null intent.
		return START_STICKY;
	}

	private void getList() {
		String url = HttpTool.URL + "user/info_queryReferrerByUID";
		RequestQueue requestQueue = BaseVolley
				.getRequestQueue(getBaseContext());
		StringRequest request = new StringRequest(Request.Method.POST, url,
				RequestBookListener(), RequestBookError(),
				ClientInfo.build(getBaseContext())) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				BaseRequestCondition condition = new BaseRequestCondition();
				// The body is only the session; the server identifies the user from it.
				condition.session = this.updateUserSession();
				Gson gson = new Gson();
				String str = gson.toJson(condition);

				byte[] body = null;
				try {
					body = str.getBytes("utf-8");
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
		// 200-second timeout and zero retries, so one slow attempt can hold the service for that
		// long.
		request.setRetryPolicy(new DefaultRetryPolicy(200 * 1000, 0, 1f));
		request.setTag(this);
		requestQueue.add(request);
	}

	private StringRequest.MyListener<String> RequestBookListener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				try {
					Result<ReqResult> result = new Gson().fromJson(response,
							new TypeToken<Result<ReqResult>>() {
							}.getType());
					// Status 0 with data collects contacts: userList entries first, then groupList
					// entries, each converted with the current userCode; for example, 2 drivers
					// and 1 group give 3 rows.
					if (result.resultStatus == 0) {
						if (result.data!=null) {
							List<Contacts> clist = new ArrayList<Contacts>();
							if (result.data.userList != null
									&& result.data.userList.size() > 0) {
								List<DDDriver> dd = result.data.userList;
								for (int i = 0; i < dd.size(); i++) {
									Contacts c = dd.get(i).toNewDriver(userInfo.userCode);
									clist.add(c);
								}
							}
							if (result.data.groupList != null
									&& result.data.groupList.size() > 0) {
								List<MyGroup> gs = result.data.groupList;
								for (int i = 0; i < gs.size(); i++) {
									Contacts c = gs.get(i).toNewGroup(userInfo.userCode);
									clist.add(c);
								}
							}
							addToDB(clist);
						}
					} else if (result.resultStatus == 20
							|| result.resultStatus == 21) {
						SessionHelper sh = SessionHelper.init(getBaseContext());
						sh.updateSession(request);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtl.showToast("解析失败", getBaseContext(), R.drawable.toast_background);
				}
				// Runs after every branch, including when addToDB has just started its worker
				// thread; the handler calls stopSelf again when the inserts finish.
				stopSelf();
			}
		};
	}

	private Response.ErrorListener RequestBookError() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (MyApp.isDevelop) {
					ToastUtl.showToast(error.toString(),
							getBaseContext(),
							R.drawable.toast_background);
				} else {
					ToastUtl.showToast("网络异常，请稍后重试",
							getBaseContext(),
							R.drawable.toast_background);
				}
				stopSelf();
			}
		};
	}
	private void addToDB(final List<Contacts> list){
		// A null or empty list returns without starting a thread, so the handler gets no message
		// and no change event is posted.
		if(list==null||list.size()==0) return;

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < list.size(); i++) {
					// The source is set on each row before it is inserted, so every stored
					// recommendation carries the same label.
					list.get(i).source = "系统推荐";
					ContactsDBHelper.getDaoSession(getBaseContext()).getContactsDao().add(list.get(i));
				}
				// Sent after the loop, so the change event follows all inserts.
				handler.sendEmptyMessage(0);
			}
		});
		t.start();
	}


	/**
	 * Shape of the response data, filled in by Gson.
	 */
	private class ReqResult {
		public List<MyGroup> groupList;
		public List<DDDriver> userList;
	}
	/**
	 * Carries no fields; its arrival alone tells subscribers that contacts changed.
	 */
	public static class ContanctsChangeEvent{}
}
