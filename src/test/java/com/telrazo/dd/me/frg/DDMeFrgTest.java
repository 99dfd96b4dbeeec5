package com.telrazo.dd.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.OrdersPart;
import backend.PushChannel;
import backend.Store;

/** The "me" tab: its order counts, and each entry opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class DDMeFrgTest {

    private static String opened(Activity main, int id) {
        main.findViewById(id).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The texts of the nav bar's shown badges; the me tab's is a dot without one. */
    private static List<String> badges(View v, List<String> out) {
        if (v instanceof BadgeView && v.isShown()) {
            out.add(((BadgeView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            badges(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void theEntriesOpenTheirScreensAndTheCountsShow() throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany("13800050701", "secret", "测试物流13800050701", "张三", null, 30.27, 120.15);
        Store.Account me = store.account("13800050701");
        Map<String, Object> stock = new HashMap<>();
        OrdersPart.seedOrder(store, me.companyCode, null, "王师傅", "13900050701", "浙A50701", stock);
        OrdersPart.seedOrder(store, me.companyCode, null, "李师傅", "13900050702", "浙A50702", stock);
        // a pending tip (会员到期) dots the me tab, not the messages tab
        Host.backend().getPush().pushToUser(me.userCode, PushChannel.message(store.getAppCode(), store.getAppCode(),
                store.getAppCode(), me.userCode, 0x6002, "{\"subType\":1}", null, "会员到期", "会员即将到期"));

        final Activity main = Host.login("13800050701", "secret");
        main.findViewById(R.id.tab4).performClick();
        final TextView pending = (TextView) main.findViewById(R.id.redTab1);
        assertTrue(Host.waitFor(() -> pending.getVisibility() == View.VISIBLE && "2".equals(pending.getText().toString()), 10000));
        assertTrue(Host.waitFor(() -> badges(main.getWindow().getDecorView(), new ArrayList<>()).contains(""), 10000));

        assertEquals("DDCompanyDetailActivity_", opened(main, R.id.company));
        assertEquals("MemberManagerActivity_", opened(main, R.id.memberManager));
        assertEquals("DDSettingActivity_", opened(main, R.id.set));
        assertEquals("SecurityActivity_", opened(main, R.id.security));
        assertEquals("HistoryOrderActivity_", opened(main, R.id.dingdan));
        assertEquals("HelpAndSuggestionActivity_", opened(main, R.id.help));
        assertEquals("DDMyAppActivity_", opened(main, R.id.customFeatureLayout));
        main.findViewById(R.id.waitDepart).performClick();
        Intent orders = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(1, orders.getIntExtra("selectedPage", -1));
        assertEquals(me.companyCode, orders.getStringExtra("companyCode"));
    }
}
