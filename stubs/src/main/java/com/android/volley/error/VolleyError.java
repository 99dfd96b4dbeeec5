// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** Any failure of a request; networkResponse is set when the server answered. */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
