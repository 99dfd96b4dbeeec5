package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.dd.sevice.GetCompanyMembersService;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import backend.OrdersPart;
import backend.Store;

/** 货源统计: today's orders counted per tab (下单, 实发, 实收). */
@RunWith(RobolectricTestRunner.class)
public class GoodsStatisticsActivityTest {

    @Test
    public void theTabsCountTodaysOrdersByTheirState() throws Exception {
        Host.login("13800050401", "secret");
        Store store = Host.backend().getStore();
        Store.Account me = store.account("13800050401");
        Map<String, Object> stock = new HashMap<>();
        stock.put("freightRates", 30000000L);
        stock.put("sourcename", "杭州");
        stock.put("targetname", "上海");
        OrdersPart.seedOrder(store, me.companyCode, null, "王师傅", "13900050401", "浙A50401", stock);
        OrdersPart.Order received = OrdersPart.seedOrder(store, me.companyCode, null, "李师傅", "13900050402",
                "浙A50402", stock);
        OrdersPart.setState(store, received.orderNumber, 9);

        final Activity stats = Robolectric.buildActivity(GoodsStatisticsActivity_.class).setup().get();
        assertTrue(Host.waitFor(() -> Host.texts(stats).contains("2笔"), 10000));
        assertTrue("the pages get room under the title", stats.findViewById(R.id.viewPager).getHeight() > 0);
        ((ViewPager) stats.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertTrue(Host.waitFor(() -> Host.texts(stats).contains("1笔") && Host.texts(stats).contains("实收"), 10000));
    }

    @Test
    public void afterARotationTheTabsStillCountTodaysOrders() throws Exception {
        Host.login("13800050402", "secret");
        Store store = Host.backend().getStore();
        Store.Account me = store.account("13800050402");
        Map<String, Object> stock = new HashMap<>();
        stock.put("freightRates", 30000000L);
        stock.put("sourcename", "杭州");
        stock.put("targetname", "上海");
        OrdersPart.seedOrder(store, me.companyCode, null, "王师傅", "13900050403", "浙A50403", stock);
        OrdersPart.Order received = OrdersPart.seedOrder(store, me.companyCode, null, "李师傅", "13900050404",
                "浙A50404", stock);
        OrdersPart.setState(store, received.orderNumber, 9);

        ActivityController<GoodsStatisticsActivity_> controller = Robolectric.buildActivity(GoodsStatisticsActivity_.class).setup();
        final Activity before = controller.get();
        assertTrue(Host.waitFor(() -> Host.texts(before).contains("2笔"), 10000));
        controller.recreate();
        final Activity stats = controller.get();
        assertTrue(Host.waitFor(() -> Host.texts(stats).contains("2笔"), 10000));
        ((ViewPager) stats.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertTrue(Host.waitFor(() -> Host.texts(stats).contains("1笔") && Host.texts(stats).contains("实收"), 10000));
    }

    /** The title (全部运单) opens the member filter: before the members have loaded, and again after. */
    @Test
    public void theMemberFilterTakesTheMembersLoadedAfterItFirstOpened() throws Exception {
        Host.login("13800050405", "secret");
        ActivityController<GoodsStatisticsActivity_> controller = Robolectric.buildActivity(GoodsStatisticsActivity_.class).setup();
        try {
            final Activity stats = controller.get();
            assertTrue(Host.waitFor(() -> Host.texts(stats).contains("全部运单"), 10000));
            assertFalse(filterLists(stats, "全部运单"));
            assertTrue(Host.waitFor(() -> Host.runServices(GetCompanyMembersService.class) || filterLists(stats, "全部运单"), 20000));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Taps the title and reads the member filter it opens, then closes it again. */
    private static boolean filterLists(Activity stats, String name) {
        stats.findViewById(R.id.tv_title).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = pop.getContentView().findViewById(R.id.lv_filter_condition);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            listed |= name.equals(((DDMemInfo) list.getAdapter().getItem(i)).memberName);
        }
        pop.dismiss();
        return listed;
    }
}
