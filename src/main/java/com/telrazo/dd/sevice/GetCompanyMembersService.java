/*
 * Fetches a company's member list and replaces the locally stored members with it. onStartCommand
 * reads the current user from UserDB and the company code from the intent, and stops at once if
 * either is missing; otherwise queryCompanyMembers queues a signed POST on the shared Volley
 * queue. On success the listener wipes and refills the member table on a worker thread, then posts
 * MemberOkEvent from the main thread, so subscribers hear of it only after the insert ends. Other
 * results show a toast or hand the request to SessionHelper, and the service stops after any
 * non-null response or any network error.
 */
package com.telrazo.dd.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.dd.db.DDMemInfoDBHelper;
import com.telrazo.dd.db.DDMemInfoDao;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

public class GetCompanyMembersService extends Service {
	/**
	 * Reloaded on each start command; null means no user is stored, which ends the service without
	 * sending a request.
	 */
	UserInfo userInfo;
	/**
	 * Intent extra key for the company code; a missing or empty value stops the service without a
	 * request.
	 */
	public static final String COMPANY_CODE="COMPANY_CODE";
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; all work starts through onStartCommand.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		loadUserInfo();
		if(userInfo==null){
			stopSelf();
		}else{
			// The intent can be null when the system restarts a sticky service, so it is checked
			// before the extra is read.
			String companyCode=intent==null?null:intent.getStringExtra(COMPANY_CODE);
			if(TextUtils.isEmpty(companyCode)){
				stopSelf();
			}else{
				queryCompanyMembers(companyCode);
			}
		}
		return START_STICKY;
	}

	private void loadUserInfo(){
		userInfo= UserDB.getUserInfo(getBaseContext());
	}
	private void queryCompanyMembers(final String  companyCode){
		RequestQueue rq = BaseVolley.getRequestQueue(getBaseContext());
		String url = HttpTool.URLS3;
		// getParams is called by Volley when it builds the request body, so the session is read
		// then, not when the request object is created here.
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// sign is called only after companyCode and session are in the map, so every
				// parameter is passed to it.
				Map<String, String> params = getSysParams("company.member.query.list", "1.0", HttpTool.APP_CODE);
				params.put("companyCode", companyCode);
				params.put("session", updateUserSession());
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
			@Override
			public String updateUserSession() {
				// Reads the session from UserDB on each call instead of the cached userInfo field.
				return UserDB.getUserInfo(getBaseContext()).sessionID;
			}
		};
		request.setTag(this);
		rq.add(request);
	}

	public StringRequest.MyListener<String> RequestOkListener(){
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				// A null body is ignored entirely, including the stopSelf call at the end of this
				// block.
				if(response!=null){
					Gson gson=new Gson();
					AllMemList memberListResult=gson.fromJson(response, AllMemList.class);
					if (memberListResult.isSuccess()){
						// replace the stored member list
						final List<DDMemInfo> memberList=memberListResult.memberList;
						// The database work runs off the main thread; deleteAll followed by
						// insertInTx leaves the table holding exactly the new list.
						final Thread thread=new Thread(new Runnable() {
							@Override
							public void run() {
								DDMemInfoDao infoDao=DDMemInfoDBHelper.getDaoSession(getBaseContext()).getDDMemInfoDao();
								infoDao.deleteAll();
								infoDao.insertInTx(memberList);
								// The bus event is posted through the main looper, so subscribers
								// run on the UI thread and only after the insert has finished.
								Handler handler=new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										BusProvider.getInstance().post(new MemberOkEvent());
									}
								});
							}
						});
						thread.start();
					}else if(memberListResult.needToast()){
						ToastUtl.showToast(memberListResult.getErrorMsg(), getBaseContext(), R.drawable.toast_background);
					}else if(memberListResult.isValidateSession()){
						// An expired session passes the original request to SessionHelper; no
						// toast is shown on this branch.
						SessionHelper.init(getBaseContext()).updateSession(request);
					}
					else{
						// Errors that need neither a toast nor a session refresh are shown only in
						// development builds.
						if(MyApp.isDevelop){
							ToastUtl.showToast(memberListResult.getErrorMsg(), getBaseContext(), R.drawable.toast_background);
						}
					}
					// Reached after every branch, the session-refresh one included; the database
					// thread started above is not waited for.
					stopSelf();
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Development builds show the raw Volley error text, while release builds show a
				// fixed message.
				if (MyApp.isDevelop){
					ToastUtl.showToast(error.toString(), getBaseContext(), R.drawable.toast_background);
				}else {
					ToastUtl.showToast("网络状态不佳请稍后重试", getBaseContext(), R.drawable.toast_background);
				}
				stopSelf();
			}
		};
	}
	/**
	 * Gson target: RopResult supplies the success and error checks used above, and memberList
	 * holds the parsed members.
	 */
	public class AllMemList extends RopResult{
		public List<DDMemInfo> memberList;
	}
	/**
	 * Carries no data; it only signals that the stored member list has been replaced.
	 */
	public class MemberOkEvent{

	}
}
