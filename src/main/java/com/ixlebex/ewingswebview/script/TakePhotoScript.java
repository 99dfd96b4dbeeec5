/*
 * Gives page scripts a base64 call that starts an activity by action string for a result. It
 * passes the fragment's session and usercode arguments plus the caller's tag. The result comes
 * back to the fragment's onActivityResult with request code 11.
 */
package com.ixlebex.ewingswebview.script;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

public class TakePhotoScript {
    Fragment fragment;
    WebView webView;

    public TakePhotoScript(Fragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    private void openActivity(String name, String tag) {
        Intent intent = new Intent(name);
        // The fragment must have been created with an arguments bundle, because its strings are
        // read without a null check.
        Bundle bundle = fragment.getArguments();
        String session = bundle.getString("session");
        String usercode = bundle.getString("usercode");
        intent.putExtra("session", session);
        intent.putExtra("usercode", usercode);
        intent.putExtra("tag", tag);
        fragment.startActivityForResult(intent, 11);
    }

    @JavascriptInterface
    public void base64(final String tag) {
        openActivity("com.telrazo.ixlebex.amap.DrawPoint", tag);
    }
}
