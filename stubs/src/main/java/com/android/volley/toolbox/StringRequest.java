// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.telrazo.ixlebex.utl.ClientInfo;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose answer is the body as a String, sent with the ClientInfo headers. A MyListener
 * also receives the request itself; subclasses override updateUserSession() to put the current
 * session into the body they build.
 */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> mListener;
    private final ClientInfo mClientInfo;

    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, ClientInfo clientInfo) {
        super(method, url, errorListener);
        mListener = listener;
        mClientInfo = clientInfo;
    }

    /** The session to send; subclasses return the logged-in user's current session. */
    public String updateUserSession() {
        return "";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mClientInfo == null ? super.getHeaders() : mClientInfo.getHeadMap();
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener instanceof MyListener) {
            ((MyListener<String>) mListener).onResponse(response, this);
        } else if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /** A listener that is also handed the request that answered. */
    public static class MyListener<T> implements Response.Listener<T> {

        @Override
        public void onResponse(T response) {
            onResponse(response, null);
        }

        public void onResponse(T response, Request<T> request) {
        }
    }
}
