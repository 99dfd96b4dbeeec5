package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.dd.item.DDSourceItemNew;
import com.telrazo.dd.source.frg.MemberSourceFrg;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.dd.sourcemanager.activity.PaidanHistoryActivity_;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.GoodsPart;
import backend.Store;

/**
 * 派车单: the trucking orders page of MemberSourceFrg (build(1); the goods tab builds only page 2,
 * so it is hosted here in a plain BaseActivity) opens an order's detail, its history, and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TruckingOrderDetailActivityTest {

    @Test
    public void aTruckingOrderOpensItsDetailAndHistoryAndIsDeleted() throws Exception {
        SourceSteps.freshBus();
        Store store = Host.backend().getStore();
        SourceSteps.company("15600000711");
        String company = store.companyOf(store.account("15600000711")).companyCode;
        GoodsPart.putTruckingOrder(store, company, "330100", "杭州市", "320100", "南京市", "普货", "3000元");
        Host.login("15600000711", "pw15600000711");

        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        list.setContentView(R.layout.activity_base);
        list.getSupportFragmentManager().beginTransaction().replace(R.id.content, MemberSourceFrg.build(1)).commitNow();
        assertTrue(Host.waitFor(() -> Host.texts(list).contains("3000元"), 20000));
        View row = SourceSteps.find(list.getWindow().getDecorView(), DDSourceItemNew.class);
        assertEquals("杭州市", ((TextView) row.findViewById(R.id.tv_stock_start)).getText().toString());
        assertEquals("南京市", ((TextView) row.findViewById(R.id.tv_stock_end)).getText().toString());
        row.findViewById(R.id.parentLayout).performClick();
        final Activity detail = Host.follow(list, 5000);
        assertTrue(String.valueOf(detail), detail instanceof TruckingOrderDetailActivity);
        // the server's detail adds the sending company
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.comLL).isShown(), 20000));
        assertTrue(Host.texts(detail).toString(), Host.texts(detail).containsAll(Arrays.asList("南京市", "3000元", "普货")));

        detail.findViewById(R.id.jiangeLL).performClick();
        Activity history = Host.follow(detail, 5000);
        assertTrue(String.valueOf(history), history instanceof PaidanHistoryActivity_);
        assertEquals(1, ((ListView) history.findViewById(com.telrazo.push.R.id.list)).getAdapter().getCount());

        SourceSteps.clickTitleRight(detail);
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(detail::isFinishing, 10000));
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("删除成功"), 10000));
        // the server no longer lists it: the trucking orders page reloads without it
        assertTrue(Host.waitFor(() -> !Host.texts(list).contains("3000元"), 10000));
    }
}
