package com.telrazo.dd.wallet.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.dd.wallet.activity.AddBillInfoActivity;
import com.telrazo.dd.wallet.activity.AddBillInfoActivity_;
import com.telrazo.dd.wallet.activity.TaxBillApplyActivity;
import com.telrazo.dd.wallet.activity.TaxBillApplyActivity_;
import com.telrazo.dd.wallet.activity.TaxBillOrdersListActivity_;
import com.telrazo.dd.wallet.bean.BillOrder;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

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

    /** 补充开票资料 (started directly: no order waits for it here): a picture whose upload fails offers 重新上传. */
    @Test
    public void aBillPictureWhoseUploadFailsOffersTheRetry() throws Exception {
        Host.login("13820089021", "secret");
        BillOrder order = new Gson().fromJson("{\"orderbillstate\":5,\"ordernumber\":\"D-ADD-1\"}", BillOrder.class);
        ActivityController<AddBillInfoActivity_> c = Robolectric.buildActivity(AddBillInfoActivity_.class, AddBillInfoActivity
                .intentBuilder(RuntimeEnvironment.getApplication()).putExtra("billOrder", order)).setup();
        int port = HttpTool.File_UP_PORT;
        HttpTool.File_UP_PORT = 1;   // the upload port does not answer
        try {
            final Activity add = c.get();
            ((ViewGroup) add.findViewById(R.id.billImageLayout)).getChildAt(0).performClick();
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.choiceFromPhone).performClick();
            String picture = File.createTempFile("bill", ".jpg").getPath();
            Shadows.shadowOf(add).receiveResult(Shadows.shadowOf(add).getNextStartedActivity(), 110,
                    new Intent().putStringArrayListExtra("pathList", new ArrayList<>(Collections.singletonList(picture))));
            assertTrue(Host.waitFor(() -> add.findViewById(R.id.sendFailLayout).getVisibility() == View.VISIBLE, 20000));
        } finally {
            HttpTool.File_UP_PORT = port;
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
