/*
 * Loads a payment page in a WebView and closes the hosting activity when the page navigates to a
 * marker URL. The URL and an isPayOrder flag come from the activity's intent, and the WebView runs
 * with JavaScript and zoom enabled. A progress bar tracks loading and hides at 100 percent. When
 * navigation targets a URL containing the marker, the activity ends with result 100.
 */
package com.telrazo.dd.wallet.frg;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_pay_web)
public class PayWebFrg extends BaseFragment {
    @ViewById(R.id.webView)
    WebView webView;
    @ViewById(R.id.progress)
    ProgressBar progress;
    private String url;
    private boolean isPayOrder = false;

    /**
     * Returns the underscore subclass, which binds the annotated views and calls afterView.
     */
    public static PayWebFrg build() {
        return new PayWebFrg_();
    }

    @AfterViews
    public void afterView() {
        initView();
        initlisteners();
    }

    private void initView() {
        // Read from the "orderurl" intent extra and loaded immediately after the WebView is
        // configured.
        url = getBaseActivity().getIntent().getStringExtra("orderurl");
        isPayOrder = getBaseActivity().getIntent().getBooleanExtra("isPayOrder", false);
        initWebview();
        webView.loadUrl(url);
    }

    private void initlisteners() {
    }

    private void initWebview() {
        // The settings and both clients are installed before loadUrl is called, so the first page
        // already gets them.
        WebSettings setting = this.webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress_) {
                // At 100 the bar hides. Any lower value shows the bar again if it was hidden and
                // sets its level, so a later page load brings the bar back.
                if (progress_ == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    if (progress.getVisibility() == View.GONE) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    progress.setProgress(progress_);

                }

                super.onProgressChanged(view, progress_);
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The payment page redirects here when it is done
                if (url.contains("http://www.baidu.com")) {
                    if (!isPayOrder) {
                        getBaseActivity().setResult(100);
                        getBaseActivity().finish();
                    } else {
                        getBaseActivity().setResult(100);
                        getBaseActivity().finish();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
}
