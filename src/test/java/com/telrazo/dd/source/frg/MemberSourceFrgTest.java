package com.telrazo.dd.source.frg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telrazo.dd.item.DDSourceItemNew;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.GoodsPart;
import backend.Store;

/** Sources other companies sent me (物流圈货源, the goods tab's pager) and their detail. */
@RunWith(RobolectricTestRunner.class)
public class MemberSourceFrgTest {

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, next).create().startCommand(0, 1);
        }
    }

    @Test
    public void aSourceSentToMeShowsInTheCircleTabAndOpensItsDetail() throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany("13810060041", "pw13810060041", "发货物流", "李四", null, 30.27, 120.15);
        store.registerCompany("13810060042", "pw13810060042", "收货物流", "王五", null, 30.27, 120.15);
        Map<String, String> p = new LinkedHashMap<>();
        p.put("sourcecode", "330100");
        p.put("sourcename", "杭州市");
        p.put("targetcode", "320100");
        p.put("targetname", "南京市");
        p.put("stockkind", "1");
        p.put("unit", "30吨");
        p.put("price", "面议");
        p.put("userCodes", store.account("13810060042").userCode);
        p.put("dispatchdate", String.valueOf(System.currentTimeMillis()));
        GoodsPart.seedStock(store, store.account("13810060041"), p);

        final Activity main = Host.login("13810060042", "pw13810060042");
        main.findViewById(R.id.customSourceLayout).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(main).toString().contains("南京市"), 20000));
        find(main.getWindow().getDecorView(), DDSourceItemNew.class).findViewById(R.id.parentLayout).performClick();
        final Activity detail = Host.follow(main, 5000);
        assertTrue(String.valueOf(detail), detail instanceof SourceDetailActivity2);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> {
            runServices();
            return Host.texts(detail).toString().contains("南京");
        }, 20000));
    }
}
