package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.MainPart;
import backend.OrdersPart;
import backend.Store;
import backend.WalletPart;

/** 收单复核: the orders waiting for the receipt review, passed in a batch behind the pay password. */
@RunWith(RobolectricTestRunner.class)
public class ShoudanFuheActivityTest {

    /** Screens this test opened; paused after it, so that none hears the next test's pay password. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void pauseTheScreens() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause();
        }
    }

    private Activity open(Class<? extends Activity> type, android.content.Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Types the pay password on the keypad of the pop that is up (keys 1..9, blank, 0, x). */
    private static void typePassword(String pwd) throws Exception {
        assertTrue(Host.waitFor(() -> latestPop() != null && latestPop().isShowing(), 5000));
        GridView keys = (GridView) latestPop().getContentView().findViewById(R.id.gridView);
        for (char c : pwd.toCharArray()) {
            int position = c == '0' ? 10 : c - '1';
            keys.performItemClick(null, position, position);
        }
    }

    private static PopupWindow latestPop() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Logs in, seeds one received order waiting for the review, and opens the review list showing it. */
    private Activity reviewList(String phone, OrdersPart.Order[] seeded) throws Exception {
        Host.login(phone, "secret");
        Store store = Host.backend().getStore();
        Store.Account me = store.account(phone);
        WalletPart.setPayPassword(store, me.userCode, "123456");
        Map<String, Object> stock = new HashMap<>();
        stock.put("freightRates", 25000000L);
        seeded[0] = OrdersPart.seedOrder(store, me.companyCode, null, "王师傅", "13900050201", "浙A50201", stock);
        OrdersPart.setState(store, seeded[0].orderNumber, 9);
        final Activity fuhe = open(ShoudanFuheActivity_.class, null);
        final TextView count = (TextView) fuhe.findViewById(R.id.tv_order_num);
        assertTrue(Host.waitFor(() -> "共1单".equals(count.getText().toString()), 10000));
        return fuhe;
    }

    @Test
    public void aBatchPassNeedsTheRightPayPassword() throws Exception {
        OrdersPart.Order[] seeded = new OrdersPart.Order[1];
        final Activity fuhe = reviewList("13800050201", seeded);
        OrdersPart.Order o = seeded[0];
        Store store = Host.backend().getStore();
        final TextView count = (TextView) fuhe.findViewById(R.id.tv_order_num);
        fuhe.findViewById(R.id.tv_batch_fuhe).performClick();
        assertEquals(View.VISIBLE, fuhe.findViewById(R.id.ll_batch_commit).getVisibility());
        ListView rows = ((PullToRefreshListView) fuhe.findViewById(R.id.lv)).getRefreshableView();
        // the row is ticked on the screen as it shows with the batch bar up
        assertTrue(Host.waitFor(() -> fuhe.findViewById(R.id.tv_submit).getHeight() > 0, 5000));
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.rl_choose).performClick();
        assertEquals("已选1个", ((TextView) fuhe.findViewById(R.id.tv_chosen_num)).getText().toString());
        assertTrue(((CheckBox) fuhe.findViewById(R.id.cb_check_all)).isChecked());

        fuhe.findViewById(R.id.tv_submit).performClick();
        typePassword("654321");
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("支付密码错误"), 10000));
        assertEquals(9, OrdersPart.order(store, o.orderNumber).state);

        fuhe.findViewById(R.id.tv_submit).performClick();
        typePassword("123456");
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("复核通过1单"), 10000));
        assertNotEquals(9, OrdersPart.order(store, o.orderNumber).state);
        assertEquals(View.VISIBLE, fuhe.findViewById(R.id.tv_batch_fuhe).getVisibility());
        assertTrue(Host.waitFor(() -> "共0单".equals(count.getText().toString()), 10000));
    }

    @Test
    public void theDetailRefusesPaymentWithAReason() throws Exception {
        OrdersPart.Order[] seeded = new OrdersPart.Order[1];
        Activity fuhe = reviewList("13800050202", seeded);
        ListView rows = ((PullToRefreshListView) fuhe.findViewById(R.id.lv)).getRefreshableView();
        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
        Activity detail = open(ShoudanFuheDetailActivity_.class, Shadows.shadowOf(fuhe).getNextStartedActivity());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_operate_bar).getVisibility());
        detail.findViewById(R.id.refuse).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.sureBtn).performClick();
        assertEquals("请填写拒绝理由", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.editET)).setText("回单缺失");
        reason.findViewById(R.id.sureBtn).performClick();
        Store store = Host.backend().getStore();
        assertTrue(Host.waitFor(() -> store.table("main.checks").get(seeded[0].orderNumber) != null, 10000));
        MainPart.Check k = (MainPart.Check) store.table("main.checks").get(seeded[0].orderNumber);
        assertEquals(3, k.checkState);
        assertEquals("回单缺失", k.checkMemo);
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.ll_operate_bar).getVisibility() == View.GONE, 5000));
    }
}
