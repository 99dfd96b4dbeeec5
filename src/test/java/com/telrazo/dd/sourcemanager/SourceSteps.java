package com.telrazo.dd.sourcemanager;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.UpdateNewCityService;
import com.telrazo.ixlebex.utl.BusProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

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

    /** Runs the services the app started, as Android would. */
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, next).create().startCommand(0, 1);
        }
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
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The first shown view of the type. */
    public static View find(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks the title bar's right-hand button. */
    public static void clickTitleRight(Activity activity) {
        ViewGroup title = (ViewGroup) activity.findViewById(R.id.layout);
        title.getChildAt(title.getChildCount() - 1).performClick();
    }
}
