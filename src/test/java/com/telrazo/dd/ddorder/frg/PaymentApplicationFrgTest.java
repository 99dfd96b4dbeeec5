package com.telrazo.dd.ddorder.frg;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.dd.ddorder.activity.ApplyPayOrderActivity;
import com.telrazo.dd.ddorder.activity.PaymentApplicationActivity;
import com.telrazo.dd.ddorder.activity.PaymentApprovalDetailActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import backend.MainPart;
import backend.OrdersPart;
import backend.Store;

/** 付款申请: a member without the pay permission asks the administrator to pay an order, and follows it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentApplicationFrgTest {

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private Activity next(final Activity from) throws Exception {
        if (!Host.waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null, 10000)) {
            return null;
        }
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        opened.add(0, c);
        return c.setup().get();
    }

    private static boolean shows(Activity a, String text) {
        return Host.texts(a).toString().contains(text);
    }

    /** A certified company (holder 张三) with a member 王五 (userType 3) who published the order's source. */
    private static Store.Account member(String holderPhone, String memberPhone) throws Exception {
        Store store = Host.backend().getStore();
        Store.Account holder = store.registerCompany(holderPhone, "pw" + holderPhone, "测试物流" + holderPhone, "张三", null, 30.27, 120.15);
        MainPart.Certify cf = new MainPart.Certify();
        cf.certifyState = 4;
        store.table("main.certify").put(holder.companyCode, cf);
        Store.Account m = new Store.Account();
        m.account = memberPhone;
        m.password = "pw" + memberPhone;
        m.userName = "王五";
        m.userNick = "王五";
        m.userType = 3;
        m.companyCode = holder.companyCode;
        store.addAccount(m);
        Store.Member mem = new Store.Member();
        mem.companyCode = holder.companyCode;
        mem.memberCode = m.userCode;
        mem.memberName = m.userName;
        mem.memberMobile = memberPhone;
        mem.memberState = 12;
        store.company(holder.companyCode).members.add(mem);
        return m;
    }

    private static OrdersPart.Order order(Store.Account m, String stockName) throws Exception {
        Map<String, Object> stock = new LinkedHashMap<>();
        stock.put("stockname", stockName);
        stock.put("sourcename", "杭州市");
        stock.put("targetname", "上海市");
        stock.put("freightRates", 30000000L);
        stock.put("needPay", true);
        stock.put("dispatchdate", String.valueOf(System.currentTimeMillis()));
        return OrdersPart.seedOrder(Host.backend().getStore(), m.companyCode, m.userCode, "李四", "13900000001", "浙A12345", stock);
    }

    /** Waits for a list with rows in the activity, and clicks its first row. */
    private static void clickFirstRow(final Activity a) throws Exception {
        assertTrue(Host.texts(a).toString(), Host.waitFor(() -> list(a.getWindow().getDecorView()) != null, 20000));
        ListView l = list(a.getWindow().getDecorView());
        int first = l.getHeaderViewsCount();
        l.performItemClick(l.getChildAt(first), first, 0);
    }

    private static View find(View v, Predicate<View> p) {
        if (v.isShown() && p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    private static ListView list(View root) {
        return (ListView) find(root, v -> v instanceof ListView
                && ((ListView) v).getCount() > ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount());
    }

    private static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    @Test
    public void aMemberAppliesForPaymentAndFollowsTheApplication() throws Exception {
        Store.Account m = member("13810070041", "13810070042");
        OrdersPart.Order o = order(m, "钢材");
        Activity main = Host.login(m.account, m.password);

        // 运单详情 → 去支付 → 付款申请 → 申请付款
        main.findViewById(R.id.orderLayout).performClick();
        clickFirstRow(main);
        final Activity detail = next(main);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> shows(detail, "去支付"), 20000));
        detail.findViewById(com.telrazo.push.R.id.rightBtn).performClick();
        Activity apply = next(detail);
        assertTrue(String.valueOf(apply), apply instanceof ApplyPayOrderActivity);
        apply.findViewById(R.id.tv_apply_payment).performClick();
        assertTrue(Host.waitFor(() -> OrdersPart.order(Host.backend().getStore(), o.orderNumber).state == 13, 20000));
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(Host.waitFor(() -> withText(done.getWindow().getDecorView(), "付款申请已提交") != null, 1000));

        // 我的 → 付款申请: the application waits for the administrator
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.shenpiClick).performClick();
        final Activity list = next(main);
        assertTrue(String.valueOf(list), list instanceof PaymentApplicationActivity);
        assertTrue(Host.waitFor(() -> withText(list.getWindow().getDecorView(), "钢材") != null, 20000));
        assertTrue(shows(list, "待审批"));
        clickFirstRow(list);
        final Activity state = next(list);
        assertTrue(String.valueOf(state), state instanceof PaymentApprovalDetailActivity);
        assertTrue(Host.texts(state).toString(), Host.waitFor(() -> shows(state, "（管理员）审批"), 10000));
    }
}
