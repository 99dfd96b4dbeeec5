/*
 * Posts a polling request whose JSON body is a Parm built from the user code, key, device code and
 * app code. On a successful reply, each entry in the data list is converted to a message and added
 * to MessageDispatcher's queue. Errors are only logged. Each request is tagged with this
 * CheckRequest instance and gets one attempt.
 */
package com.telrazo.ixlebex.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.push.rop.MessageDispatcher;
import com.telrazo.ixlebex.bean.CheckMsg;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

public class CheckRequest {

	public Context context;

	public CheckRequest(Context context) {
		this.context = context;
	}

	/**
	 * 请求轮询
	 * 
	 * @Title: request
	 * @return void
	 */
	public void request(final String userCode, String requestURL, String key,String deviceCode,String appCode) {
		// The body is built inside getBody, so the Parm, with its fresh trans_seq and mac, is
		// created when Volley serializes the request rather than when request() is called.
		RequestQueue queue = BaseVolley.getRequestQueue(this.context);
		StringRequest request = new StringRequest(Request.Method.POST, requestURL,
				RequestOkListener(), RequestErrorListener(),
				ClientInfo.build(this.context)) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				// Parm takes (code, key, deviceCode, appCode); the userCode argument becomes
				// body.uid.
				Parm condition = new Parm(userCode,key,deviceCode,appCode);
				Gson gson = new Gson();
				String json = gson.toJson(condition);
				Log.i("CheckRequest", json);
				byte[] con = null;
				try {
					con = json.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return con;
			}

			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}
		};
		request.setTag(this);
		// Timeout 8000 ms, 0 retries, backoff multiplier 1, so there is a single 8-second attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1));
		queue.add(request);
	}

	/**
	 * Error Listener
	 * 
	 * @Title: RequestErrorListener
	 * @return Response.ErrorListener
	 */
	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("CheckRequest", error.toString());
			}
		};
	}

	/**
	 * Success Listener
	 * 
	 * @Title: RequestOkListener
	 * @return Response.Listener<String>
	 */
	private Response.Listener<String> RequestOkListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("CheckRequest", response);
				CheckMsg msg = CheckMsg.fromJson(response);
				// Messages are queued only if the reply parses, success is true, and both data and
				// its list are non-null. Any other reply is just logged.
				if (msg != null && (msg.success && msg.data != null)
						&& msg.data.list != null) {
					// Items are added one by one in list order.
					for (int i = 0; i < msg.data.list.size(); i++) {
						MessageDispatcher.getMessageQueue(context)
								.add(msg.data.list.get(i).toMessage());
					}
				}
			}
		};
	}
}
