/*
 * Sends a request whose headers come from ClientInfo when one is given, and returns the reply body
 * as a string decoded with the charset named in the reply headers. Listeners that are
 * StringRequest.MyListener also receive the request itself; others get the plain one-argument
 * callback. Caching is disabled at construction, and the class offers the same Rop parameter and
 * signing helpers as GsonRequest2.
 */
package com.telrazo.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.utl.ClientInfo;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class RopStringRequest extends Request<String> {

    private final ClientInfo clientInfo;
    private final Response.Listener<String> mListener;

    public RopStringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, ClientInfo clientInfo) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.clientInfo = clientInfo;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Without a ClientInfo, Volley's default header map is used.
        return clientInfo == null ? super.getHeaders() : clientInfo.getHeadMap();
    }

    public String updateUserSession() {
        return "";

    }

    protected Map<String, String> getSysParams(String method, String format, String appKey) {
        return new Rop().getMap(method, format, appKey);
    }

    /**
     * Uses the static Rop.getSign; the map is changed in place and is returned even when signing
     * fails.
     */
    protected Map<String, String> sign(Map<String, String> params, String secret) {
        String sign;
        try {
            sign = Rop.getSign(params, secret);
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected void deliverResponse(String response) {
        // The two-argument callback lets the listener see which request produced the reply.
        if (mListener instanceof StringRequest.MyListener) {
            ((StringRequest.MyListener<String>) mListener).onResponse(response, this);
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
            // Falls back to the platform default charset when the headers name one that is not
            // supported.
            parsed = new String(response.data);
        }
        // Cache headers are still parsed, but since shouldCache is false the queue does not store
        // the entry.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
