package com.telrazo.dd.ddorder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.base.Host;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import backend.MainPart;
import backend.OrdersPart;
import backend.Store;

/** Steps shared by the order and wallet tests. */
public final class OrderSteps {

    private OrderSteps() {
    }

    /** The screens a test opened, closed again by {@link #close()} from its @After. */
    public static final class Screens {
        private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
        private Intent lastStarted;

        /** The next screen {@code from} opens, set up as Android would. */
        public Activity next(Activity from) throws Exception {
            return next(from, () -> false, 10000);
        }

        /** The next screen {@code from} opens within {@code millis}, set up as Android would; {@code meanwhile}
         *  is checked on each turn (e.g. to run the services the screens started). */
        public Activity next(final Activity from, Host.Condition meanwhile, long millis) throws Exception {
            if (!Host.waitFor(() -> meanwhile.holds() || Shadows.shadowOf(from).peekNextStartedActivity() != null, millis)) {
                return null;
            }
            lastStarted = Shadows.shadowOf(from).getNextStartedActivity();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(lastStarted.getComponent().getClassName()).asSubclass(Activity.class), lastStarted);
            opened.add(0, c);
            return c.setup().get();
        }

        /** The intent of the screen {@link #next} set up last. */
        public Intent lastStarted() {
            return lastStarted;
        }

        public void close() {
            for (ActivityController<? extends Activity> c : opened) {
                c.pause().stop().destroy();
            }
        }
    }

    public static View find(View v, Predicate<View> p) {
        if (v.isShown() && p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    /** The first shown text view that contains the text. */
    public static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** The first shown list with rows. */
    public static ListView list(View root) {
        return (ListView) find(root, v -> v instanceof ListView
                && ((ListView) v).getCount() > ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount());
    }

    /** Waits for a list with rows in the activity, and clicks its first row. */
    public static void clickFirstRow(final Activity a) throws Exception {
        assertTrue(Host.texts(a).toString(), Host.waitFor(() -> list(a.getWindow().getDecorView()) != null, 20000));
        ListView l = list(a.getWindow().getDecorView());
        int first = l.getHeaderViewsCount();
        l.performItemClick(l.getChildAt(first), first, 0);
    }

    /** A finger drags the list up past its last row. */
    public static void pullUp(PullToRefreshListView list) throws Exception {
        ListView rows = list.getRefreshableView();
        rows.setSelection(rows.getCount() - 1);
        Host.waitFor(() -> false, 200);
        assertTrue("the list shows its last row", rows.getLastVisiblePosition() == rows.getCount() - 1);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        float[] ys = {y, y - 40, y - 440, y - 440};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], x, ys[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        assertTrue("the pull-up started a load", list.isRefreshing());
    }

    /** The order tab's first order, its detail once loaded, and from it the order's history (运单历史). */
    public static Activity history(Screens screens, Activity main, String orderNumber) throws Exception {
        main.findViewById(com.telrazo.ixlebex.dd.R.id.orderLayout).performClick();
        clickFirstRow(main);
        final Activity detail = screens.next(main);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> shows(detail, "运单号：" + orderNumber), 20000));
        detail.findViewById(com.telrazo.ixlebex.dd.R.id.topLayout2).performClick();
        return screens.next(detail);
    }

    public static boolean shows(Activity a, String text) {
        return Host.texts(a).toString().contains(text);
    }

    /** The usual stock of a seeded order: 杭州市 → 上海市, 2000 元, dispatched now. */
    public static Map<String, Object> stock() {
        Map<String, Object> stock = new LinkedHashMap<>();
        stock.put("sourcename", "杭州市");
        stock.put("targetname", "上海市");
        stock.put("freightRates", 20000000L);
        stock.put("dispatchdate", String.valueOf(System.currentTimeMillis()));
        return stock;
    }

    /** 司机抢单: an order of the phone's company (registered if new) on the stock, in the given state. */
    public static OrdersPart.Order order(String phone, String plate, int state, Map<String, Object> stock) throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany(phone, "pw" + phone, "测试物流" + phone, "张三", null, 30.27, 120.15);
        OrdersPart.Order o = OrdersPart.seedOrder(store, store.account(phone).companyCode, null, "李四", "13900000001", plate, stock);
        OrdersPart.setState(store, o.orderNumber, state);
        return o;
    }

    /** A certified company (holder 张三) with a member 王五 (userType 3). */
    public static Store.Account member(String holderPhone, String memberPhone, String companyName) throws Exception {
        Store store = Host.backend().getStore();
        Store.Account holder = store.registerCompany(holderPhone, "pw" + holderPhone, companyName, "张三", null, 30.27, 120.15);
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

    /** An order of 3000 元 to pay on the member's source. */
    public static OrdersPart.Order memberOrder(Store.Account m, String stockName) throws Exception {
        Map<String, Object> stock = new LinkedHashMap<>();
        stock.put("stockname", stockName);
        stock.put("sourcename", "杭州市");
        stock.put("targetname", "上海市");
        stock.put("freightRates", 30000000L);
        stock.put("needPay", true);
        stock.put("dispatchdate", String.valueOf(System.currentTimeMillis()));
        return OrdersPart.seedOrder(Host.backend().getStore(), m.companyCode, m.userCode, "李四", "13900000001", "浙A12345", stock);
    }
}
