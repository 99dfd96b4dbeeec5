package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.SearchGroupActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.DriversPart;
import backend.GoodsPart;
import backend.Store;

/** 单据: the bills a company's members sent me, opened from its circle detail, all or of one type. */
@RunWith(RobolectricTestRunner.class)
public class DD_DanjuListActivityTest {

    @Test
    public void theBillsOfACircleShowAndAreNarrowedByType() throws Exception {
        SourceSteps.freshBus();
        Store store = Host.backend().getStore();
        Store.Account partner = store.registerCompany("15600000731", "secret", "锦程干线物流", "孙八", null, 30.27, 120.15);
        Store.Account other = store.registerCompany("15600000732", "secret", "别家物流", "周九", null, 30.27, 120.15);
        Host.login("15600000733", "secret");
        String me = store.account("15600000733").userCode;
        long now = System.currentTimeMillis();
        GoodsPart.putBill(store, partner.userCode, me, 3, "/bills/1.jpg", "杭州市西湖区文三路", now - 60000);
        GoodsPart.putBill(store, partner.userCode, me, 1, "/bills/2.jpg", "上海市嘉定收费站", now - 30000);
        GoodsPart.putBill(store, other.userCode, me, 3, "/bills/3.jpg", "南京市江宁区", now);

        // the circle, found by the circle search, and its bills
        final Activity search = Robolectric.buildActivity(SearchGroupActivity_.class).setup().get();
        ((EditText) search.findViewById(R.id.searchContent)).setText("锦程");
        search.findViewById(R.id.toSearch).performClick();
        final ListView list = ((PullToRefreshListView) SourceSteps.find(search.getWindow().getDecorView(),
                PullToRefreshListView.class)).getRefreshableView();
        assertTrue(Host.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000));
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        final Activity detail = Host.follow(search, 5000);
        assertTrue(Host.waitFor(() -> {
            DriverSteps.runOperations();
            return ((TextView) detail.findViewById(R.id.btn1)).getText().length() > 0;
        }, 10000));
        detail.findViewById(R.id.jian_ren).performClick();
        final Activity bills = Host.follow(detail, 5000);
        assertTrue(String.valueOf(bills), bills instanceof DD_DanjuListActivity);
        assertTrue(Host.waitFor(() -> Host.texts(bills).contains("上海市嘉定收费站"), 10000));
        assertTrue(Host.texts(bills).toString(), Host.texts(bills).contains("杭州市西湖区文三路"));
        assertFalse(Host.texts(bills).toString(), Host.texts(bills).contains("南京市江宁区"));

        bills.findViewById(R.id.titleRL).performClick();
        PopupWindow types = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        types.getContentView().findViewById(R.id.luqiaoll).performClick();
        assertTrue(Host.texts(bills).toString(), Host.waitFor(() -> !Host.texts(bills).contains("杭州市西湖区文三路")
                && Host.texts(bills).contains("上海市嘉定收费站"), 10000));
    }

    @Test
    public void theBillsADriverSentShowFromHisProfile() throws Exception {
        SourceSteps.freshBus();
        Store store = Host.backend().getStore();
        store.registerCompany("15600000734", "secret", "测试物流15600000734", "张三", null, 30.27, 120.15);
        String company = store.companyOf(store.account("15600000734")).companyCode;
        Store.Account driver = DriversPart.addDriver(store, company, "15600000735", "冯师傅", "浙A73501");
        Store.Account other = DriversPart.addDriver(store, company, "15600000736", "陈师傅", "浙A73601");
        String me = store.account("15600000734").userCode;
        GoodsPart.putBill(store, driver.userCode, me, 2, "/bills/4.jpg", "沪昆高速嘉兴服务区", System.currentTimeMillis());
        GoodsPart.putBill(store, other.userCode, me, 2, "/bills/5.jpg", "宁波北仑港", System.currentTimeMillis());
        Host.login("15600000734", "secret");

        final Activity book = Robolectric.buildActivity(AddressBookActivity_.class).setup().get();
        assertTrue(Host.waitFor(() -> {
            Host.runServices();
            return Host.shown(book.getWindow().getDecorView(), "冯师傅") != null;
        }, 15000));
        View row = Host.shown(book.getWindow().getDecorView(), "冯师傅");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        final Activity profile = Host.follow(book, 5000);
        assertTrue(Host.waitFor(() -> profile.findViewById(R.id.billLayout) != null && profile.findViewById(R.id.billLayout).isShown(), 10000));
        profile.findViewById(R.id.billLayout).performClick();
        final Activity bills = Host.follow(profile, 5000);
        assertTrue(Host.waitFor(() -> Host.texts(bills).contains("沪昆高速嘉兴服务区"), 10000));
        assertFalse(Host.texts(bills).toString(), Host.texts(bills).contains("宁波北仑港"));
    }

    @Test
    public void aBillSentAfterTheListOpenedShowsOnPullingDown() throws Exception {
        SourceSteps.freshBus();
        Store store = Host.backend().getStore();
        Host.login("15600000737", "secret");
        String me = store.account("15600000737").userCode;
        Store.Account driver = DriversPart.addDriver(store, store.account("15600000737").companyCode, "15600000738", "卫师傅", "浙A73801");
        GoodsPart.putBill(store, driver.userCode, me, 2, "/bills/6.jpg", "杭州绕城高速", System.currentTimeMillis());
        Intent intent = DD_DanjuListActivity.intentBuild(RuntimeEnvironment.getApplication()).putExtra("fromCode", driver.userCode);
        final Activity bills = Robolectric.buildActivity(DD_DanjuListActivity_.class, intent).setup().get();
        assertTrue(Host.waitFor(() -> Host.texts(bills).contains("杭州绕城高速"), 10000));

        GoodsPart.putBill(store, driver.userCode, me, 2, "/bills/7.jpg", "萧山机场收费站", System.currentTimeMillis());
        ((PullToRefreshExpandableListView) SourceSteps.find(bills.getWindow().getDecorView(), PullToRefreshExpandableListView.class)).setRefreshing();
        assertTrue(Host.texts(bills).toString(), Host.waitFor(() -> Host.texts(bills).contains("萧山机场收费站"), 10000));
    }
}
