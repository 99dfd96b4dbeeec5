package com.telrazo.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.telrazo.ixlebex.utl.ClientInfo;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * String request that swaps in ClientInfo headers and builds its cache entry through HttpParser.
 */
public class CacheStringRequest extends Request<String> {

	ClientInfo clientInfo;
	/** Listener that receives the parsed response. */
	private final Response.Listener<String> mListener;

	/**
	 * Creates a new request with the given method.
	 * 
	 * @param method
	 *            the request {@link Method} to use
	 * @param url
	 *            URL to fetch the string at
	 * @param listener
	 *            Listener to receive the String response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public CacheStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, ClientInfo clientInfo) {
		super(method, url, errorListener);
		mListener = listener;
		this.clientInfo = clientInfo;

	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

		// Without ClientInfo, the default Volley headers are used.
		return clientInfo == null ? super.getHeaders() : clientInfo.getHeadMap();

	}

	/**
	 * Both values are 0 until setTime is called, and they are passed to HttpParser when parsing.
	 */
	public int refreshed;
	public int expired;

	public void setTime(int refreshed, int expired) {
		this.refreshed = refreshed;
		this.expired = expired;
	}

	@Override
	protected void deliverResponse(String response) {

		// A MyListener also receives the request, so callers can read its tag or other state.
		if (mListener instanceof StringRequest.MyListener) {
			((StringRequest.MyListener) mListener).onResponse(response, this);
		} else {
			mListener.onResponse(response);
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset falls back to the platform default decoding.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpParser.parseIgnoreCacheHeaders(response, refreshed, expired));
	}

	@Override
	public boolean shouldCache() {
		// Volley never writes this response to its disk cache, whatever cache entry parsing
		// returns.
		return false;
	}

}
