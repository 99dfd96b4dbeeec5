// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley;

import com.android.volley.error.VolleyError;

/** Timeout of the current attempt and whether another attempt is made after an error. */
public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next attempt, or rethrows the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
