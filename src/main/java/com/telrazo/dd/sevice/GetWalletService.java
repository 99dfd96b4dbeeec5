/*
 * Loads the current user's wallet account details and posts the outcome on the bus as a
 * WalletEvent. onStartCommand stops at once when no user is stored; otherwise getWalletReq queues
 * a signed POST to the finance endpoint that carries only system parameters and the session. Each
 * outcome except a session refresh becomes a WalletEvent: a success event holding the Wallet, or a
 * failure event with the server's message, a fixed parse-error text or a fixed timeout text.
 * needCreate is false in every event built here.
 */
package com.telrazo.dd.sevice;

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
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class GetWalletService extends Service {

	/**
	 * Checked only for null; the request's session is read again from UserDB when parameters are
	 * built.
	 */
	private UserInfo userInfo;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		userInfo= UserDB.getUserInfo(getBaseContext());
		if(userInfo==null){
			stopSelf();
		}else{
			getWalletReq();
		}
		return START_STICKY;
	}
	void getWalletReq(){
		RequestQueue rq = BaseVolley.getRequestQueue(getBaseContext());
		String url = HttpTool.FINANCE_URL;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener(), myErrorListner(), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = getSysParams("account.detail.query", "1.0", HttpTool.APP_CODE);
				params.put("session", updateUserSession());
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
			@Override
			public String updateUserSession() {
				return UserDB.getUserInfo(getBaseContext()).sessionID;
			}
		};
		request.setTag(this);
		rq.add(request);
	}
	private Response.ErrorListener myErrorListner () {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every Volley error, not only timeouts, is reported with the same fixed timeout
				// message and a null wallet.
				BusProvider.getInstance().post(new WalletEvent(null, false,false,"请求超时"));
				stopSelf();
			}
		};
	}

	private StringRequest.MyListener<String> listener () {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				try {
					Gson gson = new Gson();
					final Wallet wallet= gson.fromJson(response, Wallet.class);
					// Order matters: needToast is checked before isValidateSession, so a result
					// for which both hold takes the toast branch and posts a failure event.
					if (wallet.isSuccess()) {
						BusProvider.getInstance().post(new WalletEvent(wallet, true,false,"成功"));
						stopSelf();
					}else if(wallet.needToast()){
						BusProvider.getInstance().post(new WalletEvent(null, false, false, wallet.getErrorMsg()));
						stopSelf();
					} else if (wallet.isValidateSession()) {
						// The only branch that neither posts an event nor stops the service.
						SessionHelper.init(getBaseContext()).updateSession(request);
					}else {
						BusProvider.getInstance().post(new WalletEvent(null, false,false,wallet.getErrorMsg()));
						stopSelf();
					}
				} catch (JsonSyntaxException e) {
					BusProvider.getInstance().post(new WalletEvent(null,false,false,"数据结构异常"));
					stopSelf();
				}
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * wallet is non-null only when isSuccess is true; message carries the server or fixed text
	 * otherwise.
	 */
	public class WalletEvent {
		public Wallet wallet;
		public boolean isSuccess;
		public boolean needCreate;
		public String message;

		public WalletEvent(Wallet wallet, boolean isSuccess, boolean needCreate, String message) {
			this.wallet = wallet;
			this.isSuccess = isSuccess;
			this.needCreate = needCreate;
			this.message = message;
		}
	}
}
