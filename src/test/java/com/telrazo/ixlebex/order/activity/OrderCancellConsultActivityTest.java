package com.telrazo.ixlebex.order.activity;

import static com.telrazo.dd.ddorder.OrderSteps.clickFirstRow;
import static com.telrazo.dd.ddorder.OrderSteps.find;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.SystemMessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.OrdersPart;
import backend.PushChannel;
import backend.Store;

/** 协商取消 (OrderCancellConsultActivity), opened from the order's history or the order messages: the driver's the company rejects or accepts, its own it stops. */
@RunWith(RobolectricTestRunner.class)
public class OrderCancellConsultActivityTest {

    private final OrderSteps.Screens screens = new OrderSteps.Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    private static Store store() throws Exception {
        return Host.backend().getStore();
    }

    /** An order waiting for loading, on which the driver (or the company) asks to cancel: 100 元 of the 信息费 (保证金). */
    private static OrdersPart.Order consulted(String phone, boolean byCompany) throws Exception {
        OrdersPart.Order o = OrderSteps.order(phone, "浙A12345", 4, OrderSteps.stock());
        OrdersPart.seedConsult(store(), o.orderNumber, byCompany, byCompany ? 2 : 1, 1000000L, "车辆故障", "无法按时装货");
        return o;
    }

    private static Host.Condition answered(OrdersPart.Order o, int result, int state) {
        return () -> o.consult.consultResult == result && OrdersPart.order(store(), o.orderNumber).state == state;
    }

    /** Login, the order tab, the order's detail, its history, and the consult's card there. */
    private Activity fromHistory(String phone, OrdersPart.Order o) throws Exception {
        Activity main = Host.login(phone, "pw" + phone);
        main.findViewById(R.id.orderLayout).performClick();
        clickFirstRow(main);
        final Activity detail = screens.next(main);
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("运单号：" + o.orderNumber), 20000));
        detail.findViewById(R.id.topLayout2).performClick();
        final Activity history = screens.next(detail);
        assertTrue(Host.texts(history).toString(), Host.waitFor(() -> Host.texts(history).toString().contains("无法按时装货"), 10000));
        find(history.getWindow().getDecorView(), v -> v.getId() == R.id.cardLayout && v.hasOnClickListeners()).performClick();
        final Activity consult = screens.next(history);
        assertTrue(String.valueOf(consult), consult instanceof OrderCancellConsultActivity);
        return consult;
    }

    @Test
    public void theCompanyRejectsTheDriversConsultFromTheHistory() throws Exception {
        OrdersPart.Order o = consulted("15800000711", false);
        Activity consult = fromHistory("15800000711", o);
        assertTrue(Host.texts(consult).toString(), Host.texts(consult).containsAll(Arrays.asList(
                "李四", "理由:\n车辆故障", "其他:无法按时装货", "拒绝", "接受")));
        assertTrue(Host.texts(consult).toString().contains("司机赔付信息费100.00元给企业"));
        consult.findViewById(R.id.jujueButton).performClick();
        assertTrue(Host.waitFor(answered(o, 2, 4), 10000));
    }

    /** Its own consult the company can only stop (the driver answers it). */
    @Test
    public void theCompanyStopsItsOwnCancelConsult() throws Exception {
        OrdersPart.Order o = consulted("15800000713", true);
        Activity consult = fromHistory("15800000713", o);
        assertTrue(Host.texts(consult).toString(), Host.texts(consult).containsAll(Arrays.asList("等待对方处理", "停止协商")));
        assertTrue(Host.texts(consult).toString().contains("企业赔付保证金100.00元给司机"));
        consult.findViewById(R.id.jieshouButton).performClick();
        assertTrue(Host.waitFor(answered(o, 4, 4), 10000));
    }

    /** The order message pushed to the company (运单助手) opens the consult by its code. */
    @Test
    public void theCompanyAcceptsTheDriversConsultFromTheOrderMessages() throws Exception {
        OrdersPart.Order o = consulted("15800000712", false);
        Store.Account company = store().account("15800000712");
        String tip = "{\"orderNumber\":\"" + o.orderNumber + "\",\"consultRecordCode\":\"" + o.consult.consultRecordCode
                + "\",\"type\":3,\"title\":\"司机申请协商取消\",\"content\":\"运单" + o.orderNumber + "\"}";
        Host.backend().getPush().pushToUser(company.userCode, PushChannel.message(store().getAppCode(),
                store().getAppCode(), o.driverCode, company.userCode, 0x6000, tip, null, "运单助手", "司机申请协商取消"));
        final Activity main = Host.login("15800000712", "pw15800000712");
        main.findViewById(R.id.tab3).performClick();
        assertTrue(Host.texts(main).toString(), Host.waitFor(() -> Host.texts(main).contains("运单助手"), 20000));
        ListView talks = (ListView) main.findViewById(R.id.listView);
        View row = OrderSteps.withText(talks, "运单助手");
        int at = talks.getPositionForView(row);
        talks.performItemClick(talks.getChildAt(at - talks.getFirstVisiblePosition()), at, 0);
        final Activity messages = screens.next(main);
        assertTrue(String.valueOf(messages), messages instanceof SystemMessageActivity);
        clickFirstRow(messages);
        final Activity consult = screens.next(messages);
        assertTrue(String.valueOf(consult), consult instanceof OrderCancellConsultActivity);
        // the layout shows 接受 before the consult is loaded: wait on the consult's own reason
        assertTrue(Host.texts(consult).toString(), Host.waitFor(() -> Host.texts(consult).contains("理由:\n车辆故障"), 10000));
        consult.findViewById(R.id.jieshouButton).performClick();
        assertTrue(Host.waitFor(answered(o, 3, 2), 10000));
    }
}
