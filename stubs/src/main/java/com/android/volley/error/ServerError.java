// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server answered with an error status. */
public class ServerError extends VolleyError {

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
