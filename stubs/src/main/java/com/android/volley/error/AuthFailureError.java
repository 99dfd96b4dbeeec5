// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server refused the credentials (401/403), or the request could not build its headers/body. */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
