package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.ixlebex.ewingswebview.EwingWebViewActivity;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.WebActivity;
import com.telrazo.ixlebex.main.activity.WebActivity_;
import com.telrazo.ixlebex.net.HttpTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import backend.MainPart;
import backend.Store;

/**
 * 我的应用: the company's modules from the platform, a module opening its page in WebActivity; and
 * what the web screens let a page do.
 */
@RunWith(RobolectricTestRunner.class)
public class DDMyAppActivityTest {

    @Test
    public void aModuleOpensItsPageWithTheSessionAndThePageTalksToTheApp() throws Exception {
        Store store = Host.backend().getStore();
        String page = HttpTool.URL + "/h5/task.html";
        MainPart.putModule(store, store.getAppCode(), null, "任务大厅", page, 1, 1, null, "2", null);
        Activity main = Host.login("13800050501", "secret");
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.customFeatureLayout).performClick();
        final Activity apps = Host.follow(main, 5000);
        assertTrue(Host.waitFor(() -> Host.texts(apps).contains("任务大厅"), 10000));

        ListView list = (ListView) apps.findViewById(R.id.list);
        assertTrue("the list gets room beside the title", list.getHeight() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        FragmentActivity web = (FragmentActivity) Host.follow(apps, 5000);
        assertEquals(WebActivity_.class, web.getClass());
        EwingWebViewFragment frg = (EwingWebViewFragment) web.getSupportFragmentManager().findFragmentById(R.id.content);
        assertFalse(frg.webView.getIsX5Core());
        android.webkit.WebView inner = (android.webkit.WebView) frg.webView.getView();
        ShadowWebView shadow = Shadows.shadowOf(inner);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(page + "?xcsession="));

        // the page's script calls android.sendCommond("showToast", id, params); the app answers it
        Object bridge = shadow.getJavascriptInterface("android");
        assertNotNull(bridge);
        Method send = bridge.getClass().getMethod("sendCommond", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, "showToast", "t1", "{\"title\":\"已保存\",\"duration\":0}");
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("已保存"), 5000));
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("javascript:sdk.globalRecive('t1'"));
        for (String name : new String[]{"loc", "datepicker", "choiceCarNumber", "mapView", "takephoto"}) {
            assertNotNull(name, shadow.getJavascriptInterface(name));
        }
    }

    /** A module whose page is on another site opens that page as it is, without the session. */
    @Test
    public void aModuleOnAnotherSiteOpensWithoutTheSession() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany("13800050561", "pw050561", "外站物流", "韩四", null, 30.27, 120.15);
        String page = "http://www.example.com/h5/weather.html";
        MainPart.putModule(store, store.getAppCode(), store.company(company.companyCode).groupCode, "天气预报", page, 1, 1, null, "2", null);
        Activity main = Host.login(company.account, company.password);
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.customFeatureLayout).performClick();
        final Activity apps = Host.follow(main, 5000);
        assertTrue(Host.waitFor(() -> Host.texts(apps).contains("天气预报"), 10000));
        SourceSteps.tap((ListView) apps.findViewById(R.id.list), "天气预报");
        assertEquals(page, Shadows.shadowOf(apps).getNextStartedActivity().getStringExtra("url"));
    }

    /** WebActivity showing url, as the app opens a page for the logged-in user. */
    private static FragmentActivity web(String url) {
        Intent intent = WebActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("url", url);
        return Robolectric.buildActivity(WebActivity_.class, intent).setup().get();
    }

    private static WebView page(FragmentActivity web) {
        EwingWebViewFragment frg = (EwingWebViewFragment) web.getSupportFragmentManager().findFragmentById(R.id.content);
        return (WebView) frg.webView.getView();
    }

    private static WebView page(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EwingWebViewActivity.class).putExtra("url", url);
        Activity web = Robolectric.buildActivity(EwingWebViewActivity.class, intent).setup().get();
        return (WebView) web.findViewById(com.ixlebex.ewingswebview.R.id.webView);
    }

    @Test
    public void theWebScreenBridgesOnlyOwnPagesAndOpensOtherSitesOutside() throws Exception {
        assertNull(Shadows.shadowOf(page("http://news.example/today.html")).getJavascriptInterface("android"));

        WebView own = page(HttpTool.URL + "/h5/task.html");
        assertNotNull(Shadows.shadowOf(own).getJavascriptInterface("android"));
        WebViewClient client = Shadows.shadowOf(own).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(own, HttpTool.URL + "/h5/detail.html"));
        assertTrue(client.shouldOverrideUrlLoading(own, "http://news.example/today.html"));
        Intent out = Shadows.shadowOf((Activity) own.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://news.example/today.html", out.getDataString());
    }

    @Test
    public void aPageOnAnotherSiteGetsNoBridgeAndAnOwnPageOpensOneOutside() throws Exception {
        Host.login("13800050502", "secret");
        assertNull(Shadows.shadowOf(page(web("http://news.example/today.html"))).getJavascriptInterface("android"));

        FragmentActivity web = web(HttpTool.URL + "/h5/task.html");
        WebView own = page(web);
        WebViewClient client = Shadows.shadowOf(own).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(own, HttpTool.URL + "/h5/detail.html"));
        assertTrue(client.shouldOverrideUrlLoading(own, "http://news.example/today.html"));
        Intent out = Shadows.shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://news.example/today.html", out.getDataString());
    }

    @Test
    public void aSignedRequestForAnotherSiteIsRefused() throws Exception {
        Host.login("13800050503", "secret");
        ShadowWebView shadow = Shadows.shadowOf(page(web(HttpTool.URL + "/h5/task.html")));
        Object bridge = shadow.getJavascriptInterface("android");
        Method send = bridge.getClass().getMethod("sendCommond", String.class, String.class, String.class);
        send.setAccessible(true);
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        looper.idle();
        send.invoke(bridge, "http", "h1", "{\"type\":\"sjb\",\"url\":\"http://news.example/api\",\"params\":{}}");
        // the page's first answer (the second only closes the call) comes at once and says why
        while (!String.valueOf(shadow.getLastEvaluatedJavascript()).contains("'h1'") && !looper.isIdle()) {
            looper.runOneTask();
        }
        assertTrue(String.valueOf(shadow.getLastEvaluatedJavascript()).contains("请求地址不是本应用的服务器"));
    }

    @Test
    public void aPickedPlateNumberReachesThePageAsJson() throws Exception {
        Host.login("13800050504", "secret");
        ShadowWebView shadow = Shadows.shadowOf(page(web(HttpTool.URL + "/h5/task.html")));
        Object picker = shadow.getJavascriptInterface("choiceCarNumber");
        Method open = picker.getClass().getMethod("openCarNumber", String.class);
        // the page's script reaches the app on the web view's bridge thread, not the main one
        Thread bridgeThread = new Thread(() -> {
            try {
                open.invoke(picker, "c1");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String key : new String[]{"浙", "A", "1", "2", "3", "4", "5", "确定"}) {
            Host.shown(pop, key).performClick();
        }
        assertTrue(Host.waitFor(() -> shadow.getLastEvaluatedJavascript() != null, 5000));
        assertTrue(shadow.getLastEvaluatedJavascript(),
                shadow.getLastEvaluatedJavascript().startsWith("javascript:receive('{\\\"content\\\":\\\"浙A12345\\\"}','c1'"));
    }

    @Test
    public void aTextOrAListThePageStoresComesBackToIt() throws Exception {
        Host.login("13800050505", "secret");
        ShadowWebView shadow = Shadows.shadowOf(page(web(HttpTool.URL + "/h5/task.html")));
        Object bridge = shadow.getJavascriptInterface("android");
        Method send = bridge.getClass().getMethod("sendCommond", String.class, String.class, String.class);
        send.setAccessible(true);
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        send.invoke(bridge, "setStorage", "s1", "{\"key\":\"plate\",\"data\":\"浙A 12345\"}");
        send.invoke(bridge, "setStorage", "s2", "{\"key\":\"stops\",\"data\":[\"杭州\",\"宁波\"]}");
        send.invoke(bridge, "getStorage", "g1", "{\"key\":\"plate\"}");
        looper.idle();
        assertTrue(shadow.getLastEvaluatedJavascript(),
                shadow.getLastEvaluatedJavascript().contains("\\\"data\\\":\\\"浙A 12345\\\""));
        send.invoke(bridge, "getStorage", "g2", "{\"key\":\"stops\"}");
        looper.idle();
        assertTrue(shadow.getLastEvaluatedJavascript(),
                shadow.getLastEvaluatedJavascript().contains("\\\"data\\\":[\\\"杭州\\\",\\\"宁波\\\"]"));
    }
}
