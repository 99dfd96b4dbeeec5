package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the QQ open SDK's Tencent (com.tencent.tauth; no registry serves it, and no QQ app
 * is on this host): the app's handle on QQ. A share to QQ is not done: a given listener hears
 * onError, and nothing is sent.
 */
public class Tencent {

    private static final String TAG = "Tencent";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Bundle keys: title, summary, targetUrl, imageUrl. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQQ " + (params == null ? "" : params.getString("targetUrl")) + ": QQ not available, not shared");
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ not available", null));
        }
    }

    /** Results of QQ's screens; none come here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
