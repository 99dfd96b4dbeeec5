package com.telrazo.dd.wallet.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.dd.wallet.activity.TaxBillApplyActivity;
import com.telrazo.dd.wallet.activity.TaxBillApplyActivity_;
import com.telrazo.dd.wallet.activity.TaxBillOrdersListActivity_;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.OrdersPart;
import backend.WalletPart;

/** 开票信息 (started directly: no screen of the app opens it): the region must be picked before applying. */
@RunWith(RobolectricTestRunner.class)
public class TaxBillApplyFrgTest {

    @Test
    public void anApplicationWithoutARegionIsAskedToBeCompleted() throws Exception {
        Host.login("13820089001", "secret");
        Activity apply = Robolectric.buildActivity(TaxBillApplyActivity_.class, TaxBillApplyActivity
                .intentBuilder(RuntimeEnvironment.getApplication()).putExtra("money", 300 * WalletPart.YUAN)).setup().get();
        ((EditText) apply.findViewById(R.id.etAddress)).setText("文三路90号");
        ((EditText) apply.findViewById(R.id.etPhone)).setText("13900000000");
        ((EditText) apply.findViewById(R.id.etName)).setText("李四");
        apply.findViewById(R.id.btnCommit).performClick();
        assertEquals("请填写完整开票信息", ShadowToast.getTextOfLatestToast());
    }

    /** 发票 (可开票 orders paid today): a next page that failed to load (no network) comes with the next pull-up. */
    @Test
    public void aPageOfOrdersThatFailedToLoadComesWithTheNextPullUp() throws Exception {
        for (int i = 0; i < 11; i++) {
            OrdersPart.Order o = OrderSteps.order("13820089011", "浙B" + (20000 + i), 10, OrderSteps.stock());
            WalletPart.OrderDue due = WalletPart.orderDue(Host.backend().getStore(), o.orderNumber);
            due.paidTime = System.currentTimeMillis();
            due.paid = true;
        }
        Host.login("13820089011", "pw13820089011");
        ActivityController<TaxBillOrdersListActivity_> c = Robolectric.buildActivity(TaxBillOrdersListActivity_.class).setup();
        try {
            final Activity bills = c.get();
            assertTrue(Host.waitFor(() -> rows(bills) == 10, 20000));
            final PullToRefreshListView list = (PullToRefreshListView) OrderSteps.find(bills.getWindow().getDecorView(),
                    v -> v instanceof PullToRefreshListView);
            String stockUrl = HttpTool.STOCK_URL;
            HttpTool.STOCK_URL = "http://127.0.0.1:1/";
            try {
                OrderSteps.pullUp(list);
                assertTrue(Host.waitFor(() -> !list.isRefreshing(), 20000));
            } finally {
                HttpTool.STOCK_URL = stockUrl;
            }
            OrderSteps.pullUp(list);
            assertTrue(Host.waitFor(() -> rows(bills) == 11, 20000));
        } finally {
            c.pause().stop().destroy();
        }
    }

    /** The rows of the first shown pull-to-refresh list (the 可开票 page). */
    private static int rows(Activity a) {
        PullToRefreshListView list = (PullToRefreshListView) OrderSteps.find(a.getWindow().getDecorView(), v -> v instanceof PullToRefreshListView);
        ListView l = list == null ? null : list.getRefreshableView();
        return l == null ? -1 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }
}
