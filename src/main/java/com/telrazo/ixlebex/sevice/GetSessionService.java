/*
 * Keeps the stored user session alive or logs the user in again automatically, then stops.
 * onStartCommand loads the user from storage and stops at once when there is no session or the
 * user is marked removed. Otherwise the "login" extra chooses between an auto-login call and a
 * keepalive call. A successful keepalive reply whose state is false triggers the same auto-login
 * with the stored account and password. A successful login writes the new session ID back through
 * UserDB. Each path ends in stopSelf once no further request is sent.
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class GetSessionService extends Service {

	/**
	 * Loaded from storage on each start, not from the cached UserDB.userInfo.
	 */
	private UserInfo userInfo;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as after a system restart, returns without loading the user or sending
		// anything.
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);
		boolean isLogin = intent.getBooleanExtra("login", false);

		userInfo = UserDB.getUserInfo(getBaseContext());
		// A null or empty session leaves nothing to keep alive, so the service stops without a
		// request.
		if (userInfo == null || userInfo.sessionID == null
				|| userInfo.sessionID.equals("")) {
			stopSelf();
		}else if(userInfo.isRemove){
			stopSelf();
		}else{
			if(isLogin){
				login(userInfo.account,userInfo.pwd,false);
			}else{
				keepalive();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void keepalive() {
		RequestQueue rq = BaseVolley.getRequestQueue(this);
		String url = HttpTool.URLS3;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestSessionOkListener(),
				RequestErrorListener(), ClientInfo.build(getBaseContext())) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				BaseRequestCondition c = new BaseRequestCondition();
				if(userInfo!=null)
					c.session = userInfo.sessionID;
				// Builds the system parameters for method "kepalive" version 1.0 and merges in the
				// session from the condition; sign runs after putAll so the session is covered by
				// the signature.
				Map<String, String> params = this.getSysParams("kepalive","1.0",HttpTool.APP_CODE);
				Map<String, String>  synParams = c.getValueMap(c);
				params.putAll(synParams);
				sign(params,HttpTool.APP_SECRET);
				return params;
			}
		};
		request.setTag(this);
		rq.add(request);
	}

	private Response.Listener<String> RequestSessionOkListener(){
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
					// A successful reply with state true ends the service; state false re-logs in
					// with the stored credentials, and login's listeners stop the service.
					if(result!=null&&result.isSuccess()){
						if(result.state){
							stopSelf();
						}else{
							if(userInfo!=null){
								login(userInfo.account, userInfo.pwd, false);
							}
						}
					}else{
						stopSelf();
					}
				} catch (JsonSyntaxException e) {
					stopSelf();
				}
			}
		};
	}

	private Response.ErrorListener RequestErrorListener(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopSelf();
			}
		};
	}

	protected void login(final String account, final String pwd, boolean force) {
		String url = HttpTool.URLS3;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener(account,pwd),
				error(), ClientInfo.build(getBaseContext())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				LoginReq req = new LoginReq();
				req.account = account;
				req.password = pwd;
				// Device code comes from the MyApp application object, so the service must run
				// under that application class.
				req.deviceNum = ((MyApp) getApplication()).getDeviceCode();
				Map<String, String> params = this.getSysParams("account.login.auto","1.0",HttpTool.APP_CODE);
				Map<String, String>  synParams = req.getValueMap(req);
				// The password is removed before signing and put back afterwards, so it is sent
				// but left out of the signature.
				synParams.remove("password");
				params.putAll(synParams);
				sign(params,HttpTool.APP_SECRET);
				params.put("password",pwd);

				return params;
			}
		};
		request.setTag(this);
		RequestQueue rq = BaseVolley.getRequestQueue(this);
		rq.add(request);
	}

	private Response.Listener<String> listener(final String account, final String pwd) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					UserInfo userInfo = new Gson().fromJson(response,
							UserInfo.class);
					if (userInfo != null && userInfo.isSuccess()) {
						// Saves the new session ID from a successful login reply; a failed or
						// unparsable reply leaves the stored session as it was.
						UserDB.updateSeesion(getBaseContext(), userInfo.sessionID);
						stopSelf();
					} else {
						stopSelf();
					}

				} catch (JsonSyntaxException e) {
					stopSelf();
				}

			}
		};
	}

	private Response.ErrorListener error() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopSelf();
			}
		};
	}

	/**
	 * Fields become request parameters through getValueMap; deviceType and userType default to 4
	 * and 2 and are sent as they are.
	 */
	public static class LoginReq extends BaseRequestCondition {
		public String account;
		public String deviceNum;
		public boolean force;
		public String password;
		public int deviceType = 4;
		public int userType = 2;
	}


}
