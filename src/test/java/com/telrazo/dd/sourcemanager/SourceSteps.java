package com.telrazo.dd.sourcemanager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.dd.util.CompanyConfigHelper;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.UpdateNewCityService;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.view.CityListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.GoodsPart;
import backend.Store;

/** Steps shared by the goods source tests. */
public final class SourceSteps {

    private SourceSteps() {
    }

    /** As in a new process: screens of earlier tests stay subscribed to the app's static bus otherwise. */
    public static void freshBus() throws Exception {
        Field bus = BusProvider.class.getDeclaredField("BUS");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The city database as the app's start fills it (a new process: no handle of an earlier run kept). */
    public static void cities() throws Exception {
        for (Field f : NewCityDBHelper.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        Robolectric.buildService(UpdateNewCityService.class).create();
        assertTrue(Host.waitFor(() -> NewCityDBHelper.getDaoSession(RuntimeEnvironment.getApplication())
                .getCityDao().count() > 0, 10000));
    }

    /** Registers the company 测试物流&lt;phone&gt; (holder 张三, password pw&lt;phone&gt;) in the stand-in. */
    public static void company(String phone) throws Exception {
        Host.backend().getStore().registerCompany(phone, "pw" + phone, "测试物流" + phone, "张三", null, 30.27, 120.15);
    }

    /** A source's fields: 杭州市 → 上海市, 普货, 20吨, 100 元, dispatched now. */
    public static Map<String, String> hangzhouToShanghai() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("sourcecode", "330100");
        p.put("sourcename", "杭州市");
        p.put("targetcode", "310100");
        p.put("targetname", "上海市");
        p.put("stockkind", "1");
        p.put("unit", "20吨");
        p.put("price", "100");
        p.put("dispatchdate", String.valueOf(System.currentTimeMillis()));
        return p;
    }

    /** The first shown view with the id. */
    public static View find(View v, int id) {
        return OrderSteps.find(v, x -> x.getId() == id);
    }

    /** The first shown view of the type. */
    public static View find(View v, Class<?> type) {
        return OrderSteps.find(v, type::isInstance);
    }

    /** Clicks the title bar's right-hand button. */
    public static void clickTitleRight(Activity activity) {
        ViewGroup title = (ViewGroup) activity.findViewById(R.id.layout);
        title.getChildAt(title.getChildCount() - 1).performClick();
    }

    /** A certified company with the config values set, logged in, on the publish screen's first step (public). */
    public static Activity publishScreen(String phone, Object... config) throws Exception {
        cities();
        company(phone);
        Store store = Host.backend().getStore();
        String company = store.account(phone).companyCode;
        GoodsPart.certified(store, company);
        for (int i = 0; i < config.length; i += 2) store.company(company).config.put((String) config[i], config[i + 1]);
        Activity main = Host.login(phone, "pw" + phone);
        // the login stores the company's config on a thread of its own
        assertTrue(Host.waitFor(() -> CompanyConfigHelper.getComConfig() != null, 5000));
        main.findViewById(R.id.sendSource).performClick();
        Activity send = Host.follow(main, 5000);
        send.findViewById(R.id.tv_is_public).performClick();
        return send;
    }

    /** The texts a view and its children carry, run together. */
    public static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The content of the popup window shown last, once it shows. */
    public static View popup() throws Exception {
        final View[] content = new View[1];
        assertTrue(Host.waitFor(() -> {
            PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            content[0] = pop != null && pop.isShowing() ? pop.getContentView() : null;
            return content[0] != null;
        }, 5000));
        return content[0];
    }

    /** Taps the row or key of the list whose text starts with the name. */
    public static void tap(AdapterView<?> list, String name) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).startsWith(name)) {
                list.performItemClick(row, i, 0);
                Host.waitFor(() -> true, 200);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Picks a city in the city popup that the row opens. */
    public static void city(Activity act, int row, String province, String city) throws Exception {
        act.findViewById(row).performClick();
        Host.waitFor(() -> true, 400);
        CityListView cities = (CityListView) find(popup(), CityListView.class);
        assertNotNull(cities);
        tap(cities.listView1, province);
        tap(cities.listView2, city);
        if (cities.listView3.getVisibility() == View.VISIBLE) {
            tap(cities.listView3, "全市");
        }
    }

    /** Publishing's first step: 杭州 to 上海, 普货, 20吨, and the freight keyed in (none: 面议). */
    public static void fillStepOne(Activity send, String... priceKeys) throws Exception {
        city(send, R.id.ll_start_city, "浙江", "杭州");
        city(send, R.id.ll_end_city, "上海", "上海");
        send.findViewById(R.id.ll_stock_type).performClick();
        tap((GridView) find(popup(), GridView.class), "普货");
        send.findViewById(R.id.ll_unit).performClick();
        GridView keys = (GridView) find(popup(), GridView.class);
        tap(keys, "2");
        tap(keys, "0");
        tap(keys, "吨");
        send.findViewById(R.id.ll_price).performClick();
        keys = (GridView) find(popup(), GridView.class);
        for (String key : priceKeys.length == 0 ? new String[]{"面议"} : priceKeys) tap(keys, key);
    }

    /** 下一步: the second step shows. */
    public static void nextStep(final Activity send) throws Exception {
        View next = send.findViewById(R.id.tv_next);
        assertTrue("下一步 is drawn", Host.drawn(next));
        next.performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                Host.waitFor(() -> send.findViewById(R.id.tv_publish) != null && send.findViewById(R.id.tv_publish).isShown(), 5000));
    }

    /** 发布 on the second step, then 确认发布 on the preview: the screen closes. */
    public static void previewAndSend(final Activity send) throws Exception {
        View publish = send.findViewById(R.id.tv_publish);
        assertTrue("立即发布 is drawn", Host.drawn(publish));
        publish.performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                Host.waitFor(() -> send.findViewById(R.id.tv_send_source_preview) != null
                        && send.findViewById(R.id.tv_send_source_preview).isShown(), 5000));
        send.findViewById(R.id.tv_send_source_preview).performClick();
        assertTrue(Host.waitFor(send::isFinishing, 10000));
    }

    /**
     * 下一步, 发布 and, on the preview, 确认发布; the screen closes with 发货成功 and my sources on the
     * main screen reload with the text shown.
     */
    public static void nextPreviewAndSend(final Activity send, final Activity main, final String shown) throws Exception {
        nextStep(send);
        previewAndSend(send);
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("发货成功"), 10000));
        assertTrue(Host.waitFor(() -> Host.texts(main).toString().contains(shown), 20000));
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void back(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
                Shadows.shadowOf(from).getResultIntent());
    }
}
