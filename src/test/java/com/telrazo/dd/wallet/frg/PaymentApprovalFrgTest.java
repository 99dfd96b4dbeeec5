package com.telrazo.dd.wallet.frg;

import static com.telrazo.dd.ddorder.OrderSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.dd.ddorder.activity.ApprovedPaymentActivity;
import com.telrazo.dd.ddorder.activity.PaymentApprovalDetailActivity;
import com.telrazo.dd.item.PaymentApprovalListItem;
import com.telrazo.dd.sevice.CheckPayTokenService;
import com.telrazo.dd.sevice.DealApprovalPaymentService;
import com.telrazo.dd.sevice.GetWalletService;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.dd.wallet.activity.PaySuccessActivity;
import com.telrazo.dd.wallet.activity.PaymentApprovalActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.OrdersPart;
import backend.Store;
import backend.WalletPart;

/** 付款审批: the administrator agrees to a member's payment application by paying it, or rejects it with a reason. */
@RunWith(RobolectricTestRunner.class)
public class PaymentApprovalFrgTest {

    private final OrderSteps.Screens screens = new OrderSteps.Screens();

    @Before
    public void freshClickTime() throws Exception {
        Field last = Util.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @After
    public void closeScreens() {
        screens.close();
    }

    private static Store store() throws Exception {
        return Host.backend().getStore();
    }

    /** Runs the services the screens started (Robolectric only records them). */
    private static boolean services() {
        return Host.runServices(GetWalletService.class, CheckPayTokenService.class, DealApprovalPaymentService.class);
    }

    private Activity next(Activity from) throws Exception {
        return screens.next(from, PaymentApprovalFrgTest::services, 20000);
    }

    /** Hands the result that {@code child} finished with to {@code parent}, as Android would. */
    private static void result(Activity parent, Activity child) {
        ShadowActivity c = Shadows.shadowOf(child);
        assertTrue(child.isFinishing());
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }

    private static View withText(Activity a, String text) {
        return OrderSteps.withText(a.getWindow().getDecorView(), text);
    }

    private static boolean toast(String text) {
        return services() || text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** A certified company (holder 张三, balance 10000 元, pay password 123456) with a member 王五 (userType 3). */
    private static Store.Account member(String holderPhone, String memberPhone) throws Exception {
        Store.Account m = OrderSteps.member(holderPhone, memberPhone, "审批物流" + holderPhone);
        Store.Account holder = store().account(holderPhone);
        holder.idCardState = 3;
        WalletPart.setBalance(store(), holder.companyCode, 10000 * WalletPart.YUAN);
        WalletPart.setPayPassword(store(), holder.userCode, "123456");
        return m;
    }

    /** 王五 has applied for the payment of an order on his source (3000 元). */
    private static OrdersPart.Order application(Store.Account m, String stockName) throws Exception {
        OrdersPart.Order o = OrderSteps.memberOrder(m, stockName);
        o.approval = new OrdersPart.Approval();   // what 申请付款 (PaymentApplicationFrgTest) leaves
        o.approval.applicantCode = m.userCode;
        o.state = 13;
        return o;
    }

    /** 我的 → 付款审批, once it lists the application under the applicant's name. */
    private Activity approvalList(String holderPhone) throws Exception {
        Activity main = Host.login(holderPhone, "pw" + holderPhone);
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.shenpiClick).performClick();
        final Activity list = next(main);
        assertTrue(String.valueOf(list), list instanceof PaymentApprovalActivity);
        assertTrue(Host.texts(list).toString(), Host.waitFor(() -> withText(list, "钢材") != null, 20000));
        assertNotNull(withText(list, "王五"));
        return list;
    }

    /** Ticks the application row of this source. */
    private static void tick(Activity list, String stockName) {
        find(list.getWindow().getDecorView(), v -> v instanceof PaymentApprovalListItem
                && find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().contains(stockName)) != null)
                .findViewById(R.id.rl_cb_item).performClick();
    }

    @Test
    public void theAdministratorAgreesByPayingAndFindsItAmongTheApproved() throws Exception {
        Store.Account m = member("13810090061", "13810090062");
        OrdersPart.Order o = application(m, "钢材");
        application(m, "木材");
        final Activity list = approvalList("13810090061");
        tick(list, "钢材");
        assertEquals("￥3,000.00", ((TextView) list.findViewById(R.id.tv_total_money)).getText().toString());
        list.findViewById(R.id.rl_agree).performClick();
        final Activity pay = next(list);
        assertTrue(String.valueOf(pay), pay instanceof PayActivity);
        assertTrue(Host.waitFor(() -> services() || Host.texts(pay).toString().contains("余额支付￥"), 10000));
        pay.findViewById(R.id.pay).performClick();
        assertTrue(Host.waitFor(() -> latestPop() != null && latestPop().isShowing(), 10000));
        View keys = latestPop().getContentView();
        for (int key : new int[]{R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour, R.id.tvFive, R.id.tvSix}) {   // 123456
            keys.findViewById(key).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        Activity done = next(pay);
        assertTrue(String.valueOf(done), done instanceof PaySuccessActivity);
        assertEquals(4, OrdersPart.order(store(), o.orderNumber).state);
        assertEquals(1, o.approval.approveResult);

        done.findViewById(R.id.ok).performClick();
        result(pay, done);
        result(list, pay);
        assertTrue(Host.waitFor(() -> withText(list, "钢材") == null, 5000));
        assertNotNull(withText(list, "木材"));   // not ticked: still waiting

        // 已审批 → 全部已审批
        withText(list, "已审批").performClick();
        final Activity approved = next(list);
        assertTrue(String.valueOf(approved), approved instanceof ApprovedPaymentActivity);
        assertFalse(Host.texts(approved).toString(), Host.texts(approved).contains("标题"));
        assertTrue(Host.texts(approved).toString(), Host.waitFor(() -> withText(approved, "钢材") != null, 20000));
        assertNotNull(Host.texts(approved).toString(), withText(approved, "已同意"));
        assertNull(withText(approved, "木材"));
    }

    @Test
    public void aRejectionNeedsATickedApplicationAndAPlainReason() throws Exception {
        OrdersPart.Order o = application(member("13810090063", "13810090064"), "钢材");
        final Activity list = approvalList("13810090063");
        list.findViewById(R.id.rl_reject).performClick();
        assertTrue(toast("请至少选择一项"));
        tick(list, "钢材");
        String[] reasons = {"", "运费太高!", "运费太高"};
        String[] refusals = {"请输入驳回理由", "驳回理由不能包含特殊字符", null};
        for (int i = 0; i < reasons.length; i++) {
            ShadowToast.reset();
            list.findViewById(R.id.rl_reject).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            ((EditText) d.findViewById(R.id.editET)).setText(reasons[i]);
            d.findViewById(R.id.sureBtn).performClick();
            if (refusals[i] != null) {
                assertTrue(refusals[i], toast(refusals[i]));
                assertEquals(0, o.approval.approveResult);
            }
        }
        assertTrue(Host.waitFor(() -> services() || o.approval.approveResult == 2, 10000));
        assertEquals("运费太高", o.approval.approveReason);
        assertEquals(3, OrdersPart.order(store(), o.orderNumber).state);   // 等待支付 again
        assertTrue(Host.waitFor(() -> services() || withText(list, "钢材") == null, 5000));
        assertFalse(list.findViewById(R.id.rl_operate_bar).isShown());

        // the applicant finds it rejected under 我的 → 付款申请
        Activity main = Host.login("13810090064", "pw13810090064");
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.shenpiClick).performClick();
        final Activity mine = next(main);
        assertTrue(Host.texts(mine).toString(), Host.waitFor(() -> withText(mine, "已驳回") != null, 20000));
    }

    @Test
    public void anApplicationOpenedFromTheListIsRejectedOnItsDetailAndLeavesTheList() throws Exception {
        Store.Account m = member("13810090065", "13810090066");
        OrdersPart.Order o = application(m, "钢材");
        application(m, "木材");
        final Activity list = approvalList("13810090065");
        assertTrue(Host.waitFor(() -> withText(list, "木材") != null, 5000));
        find(list.getWindow().getDecorView(), v -> v instanceof PaymentApprovalListItem
                && find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().contains("钢材")) != null).performClick();
        final Activity detail = next(list);
        assertTrue(String.valueOf(detail), detail instanceof PaymentApprovalDetailActivity);
        detail.findViewById(R.id.btn_reject).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editET)).setText("车型不符");
        d.findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> services() || withText(detail, "理由：车型不符") != null, 10000));
        assertEquals(2, o.approval.approveResult);
        assertFalse(detail.findViewById(R.id.btn_reject).isShown());
        assertNull(withText(list, "钢材"));
        assertNotNull(withText(list, "木材"));
    }

    private static PopupWindow latestPop() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
