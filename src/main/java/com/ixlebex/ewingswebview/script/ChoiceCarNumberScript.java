/*
 * Exposes a JavaScript method that opens a CarNumPop popup over the web view and sends the chosen
 * value back to the page. Bridge calls do not run on the UI thread, so the popup is built in a
 * Runnable posted to the main looper. When the popup is dismissed, the result is wrapped as
 * {"content": ...} and posted to the script callback named by the stored tag.
 */
package com.ixlebex.ewingswebview.script;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.tencent.smtt.sdk.WebView;
import com.telrazo.ixlebex.utl.CarNumPop;

public class ChoiceCarNumberScript {


    EwingWebViewFragment fragment;
    WebView webView;
    String tag;

    public ChoiceCarNumberScript(EwingWebViewFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @JavascriptInterface
    public void openCarNumber(String tag) {
        // Only the latest tag is kept, and the listener reads the field at dismissal time; a
        // second call before dismissal sends both results to the newer tag.
        this.tag = tag;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CarNumPop m_pop = new CarNumPop(fragment.getActivity(), "");
                m_pop.show(webView, Gravity.CENTER, 0, 0);
                m_pop.setListener(new CarNumPop.DissmissListener() {
                    @Override
                    public void popDismissEvent(final String result) {
                        // Gson quotes and escapes the result, so the payload stays valid JSON; a
                        // null result becomes null.
                        fragment.postDataToScript("{\"content\":" + new Gson().toJson(result) + "}", ChoiceCarNumberScript.this.tag);
                    }
                });
            }
        });
    }

}
