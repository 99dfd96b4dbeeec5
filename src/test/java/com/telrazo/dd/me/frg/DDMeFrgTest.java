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
        return next(main);
    }

    /** The screen that the entry showing {@code word} opens. */
    private static String opened(Activity main, String word) {
        Host.tap(main, word);
        return next(main);
    }

    private static String next(Activity main) {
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

        assertEquals("DDCompanyDetailActivity_", opened(main, "公司资料"));
        assertEquals("MemberManagerActivity_", opened(main, "成员管理"));
        assertEquals("DDSettingActivity_", opened(main, "设置"));
        // hidden for the company's own account (userType 2)
        assertEquals("SecurityActivity_", opened(main, R.id.security));
        assertEquals("HistoryOrderActivity_", opened(main, "历史运单"));
        assertEquals("HelpAndSuggestionActivity_", opened(main, "帮助与反馈"));
        assertEquals("PaymentApprovalActivity_", opened(main, "付款审批"));
        assertEquals("DDMyAppActivity_", opened(main, "自定义功能"));
        Host.tap(main, "待装货");
        Intent orders = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(1, orders.getIntExtra("selectedPage", -1));
        assertEquals(me.companyCode, orders.getStringExtra("companyCode"));
    }
}
