/*
 * Sends a request and decodes the whole reply body as JSON into an object of the given class with
 * Gson. The parsed object goes to the listener, while charset and JSON errors become a ParseError
 * for the error listener. Response caching is switched off in the main constructor, which both
 * POST shortcuts also go through. It also offers helpers that build Rop system parameters and add
 * a signature to a parameter map.
 */
package com.telrazo.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.Rop;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley adapter for JSON requests that will be parsed into Java objects by
 * Gson.
 */
public class GsonRequest2<T> extends Request<T> {
	private final Gson mGson;
	private final Class<T> mClazz;
	private final Response.Listener<T> mListener;

	/**
	 * Make a request with the given method and return a parsed object from JSON.
	 *
	 * @param url
	 *            URL of the request to make
	 * @param clazz
	 *            Relevant class object, for Gson's reflection
	 */
	public GsonRequest2(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mClazz = clazz;
		this.mListener = listener;
		this.mGson = new Gson();
		setShouldCache(false);
	}

	public GsonRequest2(String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// The two shortcuts differ only in argument order, and both always use POST.
		this(Method.POST, url, clazz, listener, errorListener);

	}
    public GsonRequest2(Class<T> clazz,String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(Method.POST, url, clazz, listener, errorListener);

	}
    
    protected Map<String, String> getSysParams(String method, String format, String appKey) {
    	return new Rop().getMap(method, format, appKey);
	}
	/**
	 * Adds the signature to the map it was given and returns that same map; if Rop throws, the map
	 * comes back without a sign entry.
	 */
	protected Map<String, String> sign(Map<String, String> params, String secret) {
		String sign;
		try {
			sign = new Rop().getSign(params, secret);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			// The parsed object is paired with a null cache entry, so nothing from this reply is
			// stored.
			return Response.success(mGson.fromJson(json, mClazz), null);
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}
}
