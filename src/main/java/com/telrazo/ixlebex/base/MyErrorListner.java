/*
 * Volley error listener that toasts on the given context. Develop builds show the context's class
 * name plus the error text, other builds show a fixed network message, and a null context shows
 * nothing.
 */
package com.telrazo.ixlebex.base;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.telrazo.ixlebex.utl.ToastUtl;

public class MyErrorListner implements Response.ErrorListener {

	private Context context;

	public MyErrorListner(Context context) {
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if(context!=null){
			if (MyApp.isDevelop) {
				ToastUtl.showToast(context.getClass().getName() + error.toString(), context, 0);
			} else {
				ToastUtl.showToast("网络不给力，请检查您的网络！", context, 0);
			}
		}

	}

}
