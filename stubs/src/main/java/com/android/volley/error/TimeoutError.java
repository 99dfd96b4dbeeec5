// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.error;

/** No answer within the retry policy's timeout. */
public class TimeoutError extends VolleyError {
}
