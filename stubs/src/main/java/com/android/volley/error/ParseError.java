// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The response could not be parsed. */
public class ParseError extends VolleyError {

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
