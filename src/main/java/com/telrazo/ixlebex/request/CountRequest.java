/*
 * Posts a count request whose JSON body is a ParmCount built from the key, user code, app code and
 * device id. Both the success reply and any error are only logged, so nothing in the response is
 * used. Like CheckRequest, each request is tagged with its instance and given one 8-second
 * attempt.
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
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

public class CountRequest {

	public Context context;

	public CountRequest(Context context) {
		this.context = context;

	}

	/**
	 * 请求轮询
	 * 
	 * @Title: request
	 * @return void
	 */
	public void request(final String userCode, String requestURL, String key,String appCode,String deviceId) {
		RequestQueue queue = BaseVolley.getRequestQueue(this.context);
		StringRequest request = new StringRequest(Request.Method.POST, requestURL,
				RequestOkListener(), RequestErrorListener(),
				ClientInfo.build(this.context)) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				// ParmCount's argument order (key, userCode, appCode, deviceId) differs from
				// request()'s own parameter order.
				ParmCount condition = new ParmCount(key,userCode,appCode,deviceId);
				Gson gson = new Gson();
				String json = gson.toJson(condition);
				Log.i("ParmCount", json);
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
		// Timeout 8000 ms with 0 retries, so one attempt only.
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
				Log.i("CountRequest", error.toString());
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
				// The reply is not parsed; this log line is all that happens with it.
				Log.i("CountRequest", response);
			}
		};
	}
}
