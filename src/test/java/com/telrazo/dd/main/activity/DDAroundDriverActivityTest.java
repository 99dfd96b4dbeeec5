package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.DriversPart;
import backend.GoodsPart;
import backend.Store;

/** 周边司机: the drivers whose last position lies in the city the phone is in, and their map. */
@RunWith(RobolectricTestRunner.class)
public class DDAroundDriverActivityTest {

    /** Runs the services the app has started, as Android would, with the phone at this point. */
    private static void runServices(double lat, double lon) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Host.runServices();
    }

    /** The rows the driver list holds (shown or scrolled off). */
    private static int rows(Activity around) {
        ListView list = ((PullToRefreshListView) around.findViewById(com.telrazo.push.R.id.list)).getRefreshableView();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Logs in (a company certified or not) and clicks 周边司机 on the add-driver screen of the address book. */
    private static Activity addDriver(String phone, boolean certified) throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany(phone, "secret", "测试物流" + phone, "张三", null, 30.27, 120.15);
        if (certified) {
            GoodsPart.certified(store, store.account(phone).companyCode);
        }
        Host.login(phone, "secret");
        Activity book = Robolectric.buildActivity(AddressBookActivity_.class).setup().get();
        DriverSteps.clickTitleRight(book);
        Activity add = Host.follow(book, 5000);
        add.findViewById(R.id.zhoubian).performClick();
        return add;
    }

    @Test
    public void theDriversInTheCityAreListedAndShownOnTheMap() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account near = DriversPart.driverAccount(store, "13700110101", "钱师傅", "浙A30101");
        Store.Account far = DriversPart.driverAccount(store, "13700110102", "吴师傅", "京A30102");
        DriversPart.locate(store, near.userCode, 30.29, 120.21, "杭州市", "西湖区文三路");
        DriversPart.locate(store, far.userCode, 39.91, 116.39, "北京市", "西城区");
        Store.Account across = DriversPart.driverAccount(store, "13700110103", "孙师傅", "浙A30103");
        DriversPart.locate(store, across.userCode, 30.21, 120.21, "杭州市", "浙江省杭州市滨江区江南大道");

        final Activity around = Host.follow(addDriver("13800110101", true), 5000);
        assertTrue(Host.waitFor(() -> {
            runServices(30.27, 120.15); // at the company
            return Host.texts(around).contains("钱师傅");
        }, 40000));
        assertTrue(Host.texts(around).contains("浙A30101"));
        assertFalse(Host.texts(around).contains("吴师傅"));
        assertTrue(rows(around) == 2);
        // each row tells where its driver is
        assertTrue(Host.texts(around).toString(), Host.texts(around).containsAll(java.util.Arrays.asList("杭州市西湖区", "杭州市滨江区")));

        DriverSteps.clickTitleRight(around);
        Activity map = Host.follow(around, 5000);
        assertNotNull(map);
        assertTrue(Host.texts(map).contains("周边地图"));
        assertEquals("2", ((TextView) map.findViewById(R.id.tipTV)).getText().toString());
    }

    /** 同意 on one of two applying drivers; the list is pulled down once the other has left the city, and then the answer comes. */
    @Test
    public void anAcceptAnsweredAfterTheListShrankLandsOnItsDriver() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account first = DriversPart.driverAccount(store, "13700110104", "周师傅", "浙A30104");
        Store.Account second = DriversPart.driverAccount(store, "13700110105", "郑师傅", "浙A30105");
        DriversPart.locate(store, first.userCode, 29.88, 121.56, "宁波市", "浙江省宁波市江北区人民路");
        DriversPart.locate(store, second.userCode, 29.85, 121.60, "宁波市", "浙江省宁波市鄞州区中山东路");
        Activity add = addDriver("13800110103", true);
        String company = store.account("13800110103").companyCode;
        DriversPart.rel(store, company, first.userCode).relation = 11; // both asked to join
        DriversPart.rel(store, company, second.userCode).relation = 11;

        final Activity around = Host.follow(add, 5000);
        assertTrue(Host.waitFor(() -> {
            runServices(29.87, 121.54); // in 宁波, away from the other cases' drivers
            return rows(around) == 2 && Host.texts(around).contains("郑师傅");
        }, 40000));
        PullToRefreshListView pull = (PullToRefreshListView) around.findViewById(com.telrazo.push.R.id.list);
        ListView list = pull.getRefreshableView();
        Host.shown(list.getChildAt(list.getHeaderViewsCount() + 1), "同意").performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent accept;
        do {
            accept = Shadows.shadowOf(app).getNextStartedService();
        } while (accept != null && !accept.getComponent().getClassName().equals(DDOprateDriverService.class.getName()));
        assertNotNull(accept);
        String accepted = accept.getStringExtra("userCode");

        Store.Account other = accepted.equals(first.userCode) ? second : first;
        DriversPart.locate(store, other.userCode, 39.91, 116.39, "北京市", "西城区");
        pull.setRefreshing();
        assertTrue(Host.waitFor(() -> {
            runServices(29.87, 121.54);
            return rows(around) == 1;
        }, 20000));

        app.startService(accept); // the answer to 同意 comes now
        Host.runServices();
        assertTrue(Host.waitFor(() -> Host.texts(around).contains("已添加"), 20000));
        assertEquals(2, DriversPart.rel(store, company, accepted).relation);
    }

    /** The location upload finds the session expired and the saved password no longer logs in. */
    @Test
    public void anUploadWhoseSessionCannotBeRenewedIsReportedAsFailed() throws Exception {
        Activity add = addDriver("13800110104", true);
        Store store = Host.backend().getStore();
        store.expireSessions("13800110104");
        store.setPassword("13800110104", "elsewhere");

        assertNotNull(Host.follow(add, 5000));
        assertTrue(Host.waitFor(() -> {
            runServices(30.27, 120.15);
            return ShadowToast.showedToast("上传位置失败");
        }, 20000));
    }

    @Test
    public void anUncertifiedCompanyIsAskedToCertifyFirst() throws Exception {
        Activity add = addDriver("13800110102", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().contains("未认证"));
        assertTrue(Host.follow(add, 1000) == null);
    }
}
