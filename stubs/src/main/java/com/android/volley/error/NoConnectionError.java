// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.error;

/** No connection could be made to the server. */
public class NoConnectionError extends VolleyError {

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
