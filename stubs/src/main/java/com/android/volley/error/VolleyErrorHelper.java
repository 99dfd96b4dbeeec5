// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.error;

import android.content.Context;

/** A message for the user about a failed request, from the app's strings. */
public class VolleyErrorHelper {

    private VolleyErrorHelper() {
    }

    /**
     * Timeouts and server errors give generic_server_down, a missing connection no_internet,
     * anything else generic_error.
     */
    public static String getMessage(Object error, Context context) {
        String name;
        if (error instanceof TimeoutError || error instanceof ServerError || error instanceof AuthFailureError) {
            name = "generic_server_down";
        } else if (error instanceof NoConnectionError) {
            name = "no_internet";
        } else {
            name = "generic_error";
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? String.valueOf(error) : context.getString(id);
    }
}
