package com.telrazo.dd.ddorder.frg;

import static com.telrazo.dd.ddorder.OrderSteps.clickFirstRow;
import static com.telrazo.dd.ddorder.OrderSteps.shows;
import static com.telrazo.dd.ddorder.OrderSteps.withText;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.dd.ddorder.activity.ApplyPayOrderActivity;
import com.telrazo.dd.ddorder.activity.PaymentApplicationActivity;
import com.telrazo.dd.ddorder.activity.PaymentApprovalDetailActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.OrdersPart;
import backend.Store;

/** 付款申请: a member without the pay permission asks the administrator to pay an order, and follows it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentApplicationFrgTest {

    private final OrderSteps.Screens screens = new OrderSteps.Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    @Test
    public void aMemberAppliesForPaymentAndFollowsTheApplication() throws Exception {
        Store.Account m = OrderSteps.member("13810070041", "13810070042", "测试物流13810070041");
        OrdersPart.Order o = OrderSteps.memberOrder(m, "钢材");
        Activity main = Host.login(m.account, m.password);

        // 运单详情 → 去支付 → 付款申请 → 申请付款
        main.findViewById(R.id.orderLayout).performClick();
        clickFirstRow(main);
        final Activity detail = screens.next(main);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> shows(detail, "去支付"), 20000));
        detail.findViewById(com.telrazo.push.R.id.rightBtn).performClick();
        Activity apply = screens.next(detail);
        assertTrue(String.valueOf(apply), apply instanceof ApplyPayOrderActivity);
        apply.findViewById(R.id.tv_apply_payment).performClick();
        assertTrue(Host.waitFor(() -> OrdersPart.order(Host.backend().getStore(), o.orderNumber).state == 13, 20000));
        assertTrue(Host.waitFor(() -> Host.dialog("付款申请已提交") != null, 20000));

        // 我的 → 付款申请: the application waits for the administrator
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.shenpiClick).performClick();
        final Activity list = screens.next(main);
        assertTrue(String.valueOf(list), list instanceof PaymentApplicationActivity);
        assertTrue(Host.waitFor(() -> withText(list.getWindow().getDecorView(), "钢材") != null, 20000));
        assertTrue(shows(list, "待审批"));
        clickFirstRow(list);
        final Activity state = screens.next(list);
        assertTrue(String.valueOf(state), state instanceof PaymentApprovalDetailActivity);
        assertTrue(Host.texts(state).toString(), Host.waitFor(() -> shows(state, "（管理员）审批"), 10000));
    }
}
