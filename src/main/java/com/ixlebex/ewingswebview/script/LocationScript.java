/*
 * Gives page scripts a synchronous getLocation call that returns the string reported by the bound
 * location service binder. setBinder must supply the binder before any script calls getLocation.
 */
package com.ixlebex.ewingswebview.script;

import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import com.ixlebex.amap.LocationBindService;
import com.tencent.smtt.sdk.WebView;

public class LocationScript {
    Fragment fragment;
    WebView webView;

    public LocationScript(Fragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    private LocationBindService.LocationBiner binder;


    public void setBinder(LocationBindService.LocationBiner binder) {
        this.binder = binder;

    }

    @JavascriptInterface
    public String getLocation() {
        return binder.getLocation();

    }


}
