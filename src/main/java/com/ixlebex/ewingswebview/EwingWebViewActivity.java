/*
 * Hosts a full-screen WebView that loads the "url" extra and, for pages on the app's own servers,
 * exposes a Script bridge that page JavaScript calls to start other activities, go back or close.
 * Extras received at launch (photo URLs, index, content, ip, tag, parm) are kept in fields and are
 * only passed on by the bridge methods to the activities they start. Bridge calls that touch the
 * WebView are posted through a main-thread Handler, and showDialog sends its text back to the page
 * by calling the page's wave function.
 */
package com.ixlebex.ewingswebview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telrazo.ixlebex.net.HttpTool;

import java.util.ArrayList;

public class EwingWebViewActivity extends FragmentActivity {
    private ProgressBar bar;
    private WebView webView;
    private String url;
    private String action;
    private  String[] urls;
    private ArrayList<String[]> list;
    private int index;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * where the WebView may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Defaults to 1 when the launching intent has no "tag" extra.
     */
    private byte tag;
    private String ip;
    private String parm;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ewing_web_view);

        url = getIntent().getStringExtra("url");
        action = getIntent().getStringExtra("action");
        // getExtras() is used directly, so the launching intent must carry an extras bundle.
        urls = getIntent().getExtras().getStringArray("urls");
        // Unchecked cast, so the "content" extra must be an ArrayList or this line throws
        // ClassCastException.
        list = (ArrayList<String[]>)getIntent().getExtras().get("content");
        index = getIntent().getExtras().getInt("index");

        tag = getIntent().getByteExtra("tag", (byte) 1);
        ip = getIntent().getStringExtra("ip");

        parm = getIntent().getStringExtra("parm");

        bar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView)findViewById(R.id.webView);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Activity progress runs from 0 to 10000, so the WebView's 0–100 percentage is
                // scaled by 100; 100 becomes 10000.
                setProgress(newProgress * 100);
                // While loading, the spinner takes the page's place; only at exactly 100 is the
                // page shown and the spinner hidden.
                if (newProgress < 100) {
                    bar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                }
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A page with the bridge opens addresses off the app's own servers outside, not in this view
                if (HttpTool.isOwnHost(EwingWebViewActivity.this.url) && URLUtil.isNetworkUrl(url) && !HttpTool.isOwnHost(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Returning false lets the WebView load the address itself.
                return false;
            }
        });
        webView.loadUrl(url);

        // Only pages on the app's own servers get the bridge
        if (HttpTool.isOwnHost(url)) {
            webView.addJavascriptInterface(new Script(), "android");
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when there is nothing
        // left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    class Group {
        String name;
        String id;
    }

    // Bridge exposed to page JavaScript under the name "android"
    class Script {
        @JavascriptInterface
        public void jumpNoParam(String action) {
            Intent intent = new Intent(action);
            startActivity(intent);
        }

        @JavascriptInterface
        public void jumpPhotoView(String action) {
            Intent intent = new Intent(action);
            intent.putExtra("urls", urls);
            intent.putExtra("index", index);
            intent.putExtra("content", list);
            startActivity(intent);
        }

        @JavascriptInterface
        public void jumpTakePhoto(String action) {
            Intent intent = new Intent(action);
            intent.putExtra("ip", ip);
            intent.putExtra("tag", tag);
            intent.putExtra("parm", parm);
            startActivity(intent);
        }

        @JavascriptInterface
        public void jumpGroup(String id) {
            Toast.makeText(getBaseContext(), "jumpGroup//" + id, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void fanhui() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        EwingWebViewActivity.this.finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void finish() {
            EwingWebViewActivity.this.finish();
        }

        @JavascriptInterface
        @TargetApi(19)
        public void showDialog(final String s) {
            Toast.makeText(getBaseContext(), s, Toast.LENGTH_SHORT).show();

            // evaluateJavascript exists from API 19; older versions run the same call through a
            // javascript: URL.
            if(Build.VERSION.SDK_INT >= 19) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("javascript:wave(" + toJsString(s) + ")", null);
                    }
                });
            }else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:wave(" + toJsString(s) + ")");
                    }
                });
            }
        }

        private String toJsString(String s) {
            String value = String.valueOf(s);
            StringBuilder sb = new StringBuilder("'");
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
                    sb.append(c);
                } else {
                    // OR-ing with 0x10000 forces five hex digits, and dropping the first leaves
                    // four zero-padded ones; for the quote char 0x27 this gives 10027 and then
                    // 0027.
                    sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
                }
            }
            return sb.append("'").toString();
        }
    }
}
