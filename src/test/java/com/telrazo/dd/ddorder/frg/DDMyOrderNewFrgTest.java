package com.telrazo.dd.ddorder.frg;

import static com.telrazo.dd.ddorder.OrderSteps.clickFirstRow;
import static com.telrazo.dd.ddorder.OrderSteps.find;
import static com.telrazo.dd.ddorder.OrderSteps.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.dd.ddorder.activity.DDMyOrdersListActivity;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.ddorder.activity.HistoryOrderActivity;
import com.telrazo.dd.ddorder.activity.LaidanChuliActivity;
import com.telrazo.dd.ddorder.activity.SearchOrderActivity;
import com.telrazo.dd.ddorder.activity.TaskOrderActivity;
import com.telrazo.dd.ddorder.activity.TaskOrderDetailActivity;
import com.telrazo.dd.item.DDSourceItemNew;
import com.telrazo.dd.item.LaiDanChuLiItemNew;
import com.telrazo.dd.pop.FilterConditionPop;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.GoodsPart;
import backend.MainPart;
import backend.OrdersPart;
import backend.Store;

/** 运单页 (DDMyOrderNewFrg, tag "OrderFrg")：列表、搜索、历史运单、任务单，从登录开始。 */
@RunWith(RobolectricTestRunner.class)
public class DDMyOrderNewFrgTest {

    /** 司机抢单: an order of the phone's company (registered if new), in the given state. */
    private static OrdersPart.Order seed(String phone, String plate, int state) throws Exception {
        Map<String, Object> stock = OrderSteps.stock();
        stock.put("unit", "20吨");
        return OrderSteps.order(phone, plate, state, stock);
    }

    /** Login and the order tab. */
    private static Activity orderTab(String phone) throws Exception {
        Activity main = Host.login(phone, "pw" + phone);
        main.findViewById(R.id.orderLayout).performClick();
        return main;
    }

    /** A view of the order tab (tag "OrderFrg"). */
    private static View onTab(Activity main, int id) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("OrderFrg").getView().findViewById(id);
    }

    @Test
    public void anOrderOnTheTabOpensItsDetail() throws Exception {
        seed("13810070011", "浙A12345", 1);
        Activity main = orderTab("13810070011");
        clickFirstRow(main);
        final Activity detail = Host.follow(main, 5000);
        assertTrue(String.valueOf(detail), detail instanceof DDOrderDetailActivity);
        assertTrue(Host.waitFor(() -> shows(detail, "浙A12345") && shows(detail, "李四"), 20000));
    }

    @Test
    public void searchFindsTheOrdersMatchingTheKeyword() throws Exception {
        seed("13810070014", "浙A11111", 1);
        seed("13810070014", "苏B22222", 1);
        Activity main = orderTab("13810070014");
        // the title's search reads 搜索
        assertNotNull(Host.shown((View) onTab(main, R.id.searchBtn).getParent(), "搜索"));
        onTab(main, R.id.searchBtn).performClick();
        final Activity search = Host.follow(main, 5000);
        assertTrue(String.valueOf(search), search instanceof SearchOrderActivity);
        ((EditText) search.findViewById(R.id.keywordEdit)).setText("苏B");
        search.findViewById(R.id.searchBtn).performClick();
        assertTrue(Host.waitFor(() -> shows(search, "苏B22222"), 20000));
        assertFalse(shows(search, "浙A11111"));
    }

    /** 搜索: a next page that failed to load (no network) comes with the next pull-up. */
    @Test
    public void aSearchPageThatFailedComesWithTheNextPullUp() throws Exception {
        for (int i = 0; i < 11; i++) {
            seed("13810070018", "苏C" + (10000 + i), 1);
        }
        Activity main = orderTab("13810070018");
        onTab(main, R.id.searchBtn).performClick();
        final Activity search = Host.follow(main, 5000);
        ((EditText) search.findViewById(R.id.keywordEdit)).setText("苏C");
        search.findViewById(R.id.searchBtn).performClick();
        final PullToRefreshListView list = search.findViewById(R.id.listView);
        final ListView rows = list.getRefreshableView();
        assertTrue(Host.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 10, 20000));
        String stockUrl = HttpTool.STOCK_URL;
        HttpTool.STOCK_URL = "http://127.0.0.1:1/";
        try {
            OrderSteps.pullUp(list);
            assertTrue(Host.waitFor(() -> !list.isRefreshing(), 20000));
        } finally {
            HttpTool.STOCK_URL = stockUrl;
        }
        OrderSteps.pullUp(list);
        assertTrue(Host.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 11, 20000));
    }

    /** The order tab's title opens the member filter before the members have loaded. */
    @Test
    public void theOrderTabsMemberFilterOpensBeforeTheMembersHaveLoaded() throws Exception {
        Activity main = orderTab("13810070019");
        assertTrue(Host.waitFor(() -> onTab(main, R.id.title).isShown(), 10000));
        find(onTab(main, R.id.title), v -> v.getId() == R.id.title && v.isClickable()).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing() && pop.getContentView() instanceof FilterConditionPop);
    }

    /** 我的 → 待处理: the title opens the member filter before the members have loaded. */
    @Test
    public void myOrdersMemberFilterOpensBeforeTheMembersHaveLoaded() throws Exception {
        Activity main = Host.login("13810070020", "pw13810070020");
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.waitDocTodo).performClick();
        OrderSteps.Screens screens = new OrderSteps.Screens();
        try {
            final Activity mine = screens.next(main);
            assertTrue(Host.waitFor(() -> mine.findViewById(R.id.title_layout).isShown(), 10000));
            mine.findViewById(R.id.title_layout).performClick();
            PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing() && pop.getContentView() instanceof FilterConditionPop);
        } finally {
            screens.close();
        }
    }

    /** The title's menu (iv_zhankai) opens 历史运单 and 任务单. */
    private static Activity fromMenu(Activity main, int item) throws Exception {
        assertTrue(Host.waitFor(() -> onTab(main, R.id.iv_zhankai).isShown(), 10000));
        assertNotNull(Host.shown((View) onTab(main, R.id.iv_zhankai).getParent(), "更多"));
        onTab(main, R.id.iv_zhankai).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        pop.getContentView().findViewById(item).performClick();
        return Host.follow(main, 5000);
    }

    @Test
    public void historyListsTheFinishedOrders() throws Exception {
        seed("13810070015", "浙A33333", 10);
        seed("13810070015", "浙A44444", 1);
        final Activity history = fromMenu(orderTab("13810070015"), R.id.tv_history);
        assertTrue(String.valueOf(history), history instanceof HistoryOrderActivity);
        assertTrue(Host.texts(history).toString(), Host.waitFor(() -> shows(history, "浙A33333"), 20000));
        assertFalse(shows(history, "浙A44444"));
    }

    @Test
    public void aTaskGathersADriversOrdersOnASource() throws Exception {
        OrdersPart.Order o = seed("13810070016", "浙A55555", 10);
        final Activity tasks = fromMenu(orderTab("13810070016"), R.id.tv_task);
        assertTrue(String.valueOf(tasks), tasks instanceof TaskOrderActivity);
        clickFirstRow(tasks);
        final Activity task = Host.follow(tasks, 5000);
        assertTrue(String.valueOf(task), task instanceof TaskOrderDetailActivity);
        assertTrue(Host.waitFor(() -> shows(task, o.orderNumber), 20000));
    }

    /** A task's month without orders: the list empties and the screen stays. */
    @Test
    public void aTaskMonthWithoutOrdersShowsNoRows() throws Exception {
        OrdersPart.Order o = seed("13810070097", "浙A55597", 10);
        Host.login("13810070097", "pw13810070097");
        Intent open = TaskOrderDetailActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("taskOrderNumber", OrdersPart.taskCodeOf(o));
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open);
        try {
            final Activity task = c.setup().get();
            assertTrue(Host.waitFor(() -> shows(task, o.orderNumber), 20000));
            task.findViewById(R.id.timeText).performClick();
            Intent choose = Shadows.shadowOf(task).getNextStartedActivity();
            Calendar month = Calendar.getInstance();
            month.add(Calendar.YEAR, -3);
            Shadows.shadowOf(task).receiveResult(choose, 999, new Intent()
                    .putExtra("time", "三年前").putExtra("startTime", month.getTimeInMillis()));
            assertTrue(Host.texts(task).toString(), Host.waitFor(() -> !shows(task, o.orderNumber), 20000));
            assertTrue(shows(task, "三年前") && !task.isFinishing());
        } finally {
            c.pause().stop().destroy();
        }
    }

    /** 我的 → 待处理: my orders open on the chosen tab. */
    @Test
    public void myOrdersFromTheMeTabOpenOnTheChosenTab() throws Exception {
        seed("13810070021", "浙A66666", 1);
        Activity main = Host.login("13810070021", "pw13810070021");
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.waitDocTodo).performClick();
        final Activity mine = Host.follow(main, 5000);
        assertTrue(String.valueOf(mine), mine instanceof DDMyOrdersListActivity);
        assertTrue(Host.texts(mine).toString(), Host.waitFor(() -> shows(mine, "浙A66666"), 20000));
    }

    /** 来单处理: a source of mine that a driver grabbed; its detail's 接单司机 opens the incoming orders, and the
     *  chosen driver goes to payment. */
    @Test
    public void aSourcesIncomingOrdersOpenFromItsDetail() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account a = store.registerCompany("13810070023", "pw13810070023", "测试物流", "张三", null, 30.27, 120.15);
        Map<String, String> p = new LinkedHashMap<>();
        p.put("sourcename", "杭州市");
        p.put("targetname", "上海市");
        p.put("unit", "20吨");
        p.put("carNumber", "2");
        p.put("dispatchdate", String.valueOf(System.currentTimeMillis()));
        String code = GoodsPart.seedStock(store, a, p);
        Map<String, Object> stock = new LinkedHashMap<>(p);
        stock.put("stockcode", code);
        stock.put("needPay", true);
        OrdersPart.seedOrder(store, a.companyCode, a.userCode, "李四", "13900000001", "浙A77777", stock);
        Field grabs = GoodsPart.Stock.class.getDeclaredField("grabCount"); // 司机抢单 counts on the source
        grabs.setAccessible(true);
        grabs.setInt(GoodsPart.stock(store, code), 1);

        MainPart.Certify cf = new MainPart.Certify();
        cf.certifyState = 4;
        store.table("main.certify").put(a.companyCode, cf);
        final Activity main = Host.login("13810070023", "pw13810070023");
        assertTrue(Host.waitFor(() -> find(main.getWindow().getDecorView(), v -> v instanceof DDSourceItemNew) != null, 20000));
        find(main.getWindow().getDecorView(), v -> v instanceof DDSourceItemNew).findViewById(R.id.parentLayout).performClick();
        final Activity source = Host.follow(main, 5000);
        assertTrue(Host.texts(source).toString(), Host.waitFor(() -> goodsDetailService() || find(source.getWindow().getDecorView(), v -> v.getId() == R.id.driverText) != null
                && ((TextView) find(source.getWindow().getDecorView(), v -> v.getId() == R.id.driverText)).getText().toString().contains("查看"), 20000));
        find(source.getWindow().getDecorView(), v -> v.getId() == R.id.driverText).performClick();
        final Activity laidan = Host.follow(source, 5000);
        assertTrue(String.valueOf(laidan), laidan instanceof LaidanChuliActivity);
        assertTrue(Host.texts(laidan).toString(), Host.waitFor(() -> shows(laidan, "浙A77777") && shows(laidan, "剩余名额2名"), 20000));
        find(laidan.getWindow().getDecorView(), v -> v.getId() == R.id.rl_cb).performClick();
        assertTrue(Host.texts(laidan).toString(), shows(laidan, "已选择1个司机"));
        laidan.findViewById(R.id.sure).performClick();
        assertTrue(String.valueOf(laidan), Host.follow(laidan, 5000) instanceof PayActivity);
    }

    /** 来单处理 by a member without pay access: two orders with a dispatch fee each go into one payment
     *  application; backing out of it and applying again asks for the same fees. */
    @Test
    public void aMergedPaymentApplicationAsksForTheDispatchFeesOnce() throws Exception {
        Store.Account m = OrderSteps.member("13810070025", "13810070026", "测试物流13810070025");
        m.memberPayPassword = true;
        Map<String, Object> stock = OrderSteps.stock();
        stock.put("stockcode", "S13810070025");
        stock.put("carNumber", "3");
        stock.put("needPay", true);
        stock.put("haulageoperatorstate", 1);
        stock.put("haulageoperatormoney", 1000000L);
        OrdersPart.seedOrder(Host.backend().getStore(), m.companyCode, m.userCode, "李四", "13900000001", "浙A70025", stock);
        OrdersPart.seedOrder(Host.backend().getStore(), m.companyCode, m.userCode, "赵六", "13900000002", "浙A70026", stock);
        Host.login(m.account, m.password);

        GoodsInfoResultZhong zhong = new GoodsInfoResultZhong();
        zhong.goodsInfo = new GoodsInfo();
        zhong.goodsInfo.stockcode = "S13810070025";
        Intent open = LaidanChuliActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("dataZhong", zhong);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open);
        try {
            final Activity laidan = c.setup().get();
            assertTrue(Host.texts(laidan).toString(), Host.waitFor(() -> shows(laidan, "浙A70025") && shows(laidan, "浙A70026")
                    && shows(laidan, "剩余名额3名"), 20000));
            for (int i = 0; i < 2; i++) {
                find(laidan.getWindow().getDecorView(), v -> v instanceof LaiDanChuLiItemNew && !((LaiDanChuLiItemNew) v).isChecked())
                        .findViewById(R.id.rl_cb).performClick();
            }
            assertTrue(Host.texts(laidan).toString(), shows(laidan, "已选择2个司机"));
            for (int i = 0; i < 2; i++) {
                laidan.findViewById(R.id.sure).performClick();
                Intent apply = Shadows.shadowOf(laidan).getNextStartedActivity();
                assertEquals(String.valueOf(apply), 2000000L, ((GoodsInfo) apply.getParcelableExtra("stockInfo")).haulageoperatormoney);
            }
        } finally {
            c.pause().stop().destroy();
        }
    }

    /** Runs the goods detail service the source's screen started (Robolectric only records it). */
    private static boolean goodsDetailService() {
        return Host.runServices(getGoodsDetailService.class);
    }

}
