/*
 * Asks the finance endpoint ("wallet.query") for the user's account and reports the outcome as a
 * BaseWalletEvent on the bus. On success the event carries the parsed Wallet.Account with
 * isSuccess true. An error reply, a parse failure or a network error gives an event with null and
 * false. A stored UserInfo is needed before the request is sent. needCreate is false in every
 * event this service posts.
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

/**
 * 获取属于货主资金账户
 */
public class GetBaseWalletService extends Service {

    private UserInfo userInfo;
    public GetBaseWalletService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a missing user stops the service here; the session itself is not checked.
        userInfo = UserDB.getUserInfo(getBaseContext());
        if(userInfo == null) {
            stopSelf();
        } else {
            getWalletReq();
        }
        // START_STICKY lets the system restart the service, and each start sends a new request
        // when a user is stored.
        return START_STICKY;
    }
    
    void getWalletReq(){
		RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
		RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.FINANCE_URL,
				listener(), myErrorListner(), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = getSysParams("wallet.query", "1.0", HttpTool.APP_CODE);
				// The session is read from UserDB when the request is sent. sign is called after
				// it is added, so the signature covers it.
				params.put("session", updateUserSession());
				sign(params, HttpTool.APP_SECRET);
				return params;
			}

			@Override
			public String updateUserSession() {
				return UserDB.getUserInfo(GetBaseWalletService.this.getBaseContext()).sessionID;
			}
		};
		stringRequest.setTag(GetBaseWalletService.this);
		mQueue.add(stringRequest);
	}
    
    private Response.ErrorListener myErrorListner() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure is reported as an unsuccessful event with no account.
				BusProvider.getInstance().post(new BaseWalletEvent(null,false,false));
				stopSelf();
			}
		};
	}

    private StringRequest.MyListener<String> listener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request request) {
            	try {
            		Gson gson = new Gson();
            		Wallet.Account result = gson.fromJson(response,Wallet.Account.class);
            		// A successful reply posts the parsed account itself as the event's payload.
            		if (result.isSuccess()) {
            		    BusProvider.getInstance().post(new BaseWalletEvent(result,true,false));
            		    stopSelf();
            		} else if (result.isValidateSession()) {
            			SessionHelper.init(GetBaseWalletService.this.getBaseContext()).updateSession(request);
            		} else {
            		    BusProvider.getInstance().post(new BaseWalletEvent(null,false,false));
            		    stopSelf();
            		}
				} catch (JsonSyntaxException e) {
					// Malformed JSON is reported the same way as an error reply.
					BusProvider.getInstance().post(new BaseWalletEvent(null,false,false));
					stopSelf();
				}
            }
        };
    }

    /**
     * Subscribers check isSuccess before reading basewallet, which is null on every failure path.
     */
    public class BaseWalletEvent {
        public Wallet.Account basewallet;
        public boolean isSuccess;
        public boolean needCreate;

        public BaseWalletEvent(Wallet.Account basewallet,boolean isSuccess,boolean needCreate) {
            this.basewallet = basewallet;
            this.isSuccess = isSuccess;
            this.needCreate = needCreate;
        }
    }
}
