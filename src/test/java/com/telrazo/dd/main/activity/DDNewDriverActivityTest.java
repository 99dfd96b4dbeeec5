package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.DriversPart;
import backend.Store;

/** 新的司机：a driver's request to join, pushed to the company, is accepted from the list or refused from his profile. */
@RunWith(RobolectricTestRunner.class)
public class DDNewDriverActivityTest {

    private Store store;
    private Store.Account driver;
    private String company;

    /** A driver asks to join the company; the company logs in and opens 新的司机 from the address book. */
    private Activity newDrivers(String phone, String driverPhone) throws Exception {
        store = Host.backend().getStore();
        store.registerCompany(phone, "secret", "测试物流" + phone, "张三", null, 30.27, 120.15);
        company = store.companyOf(store.account(phone)).companyCode;
        driver = DriversPart.driverAccount(store, driverPhone, "李师傅", "浙A70101");
        DriversPart.driverApplies(Host.backend(), company, driver, "我有一辆9米6的车");
        Host.login(phone, "secret");
        final Activity book = Robolectric.buildActivity(AddressBookActivity_.class).setup().get();
        assertTrue(Host.waitFor(() -> book.findViewById(R.id.newsijiLL) != null, 5000));
        book.findViewById(R.id.newsijiLL).performClick();
        final Activity list = Host.follow(book, 5000);
        // the name comes from the pushed request, the driver's words with the relations the server answers
        assertTrue(Host.texts(list).toString(), Host.waitFor(() -> {
            DriverSteps.runOperations();
            return Host.texts(list).containsAll(java.util.Arrays.asList("李师傅", "我有一辆9米6的车"));
        }, 20000));
        return list;
    }

    @Test
    public void aRequestIsAcceptedFromTheList() throws Exception {
        final Activity list = newDrivers("13800070101", "13700070101");
        list.findViewById(R.id.tianjia).performClick();
        assertTrue(Host.waitFor(() -> {
            DriverSteps.runOperations();
            return DriversPart.rel(store, company, driver.userCode).relation == 2;
        }, 10000));
        assertTrue(Host.waitFor(() -> Host.texts(list).contains("已加入"), 5000));
    }

    @Test
    public void aRequestIsRefusedFromTheDriversProfile() throws Exception {
        final Activity list = newDrivers("13800070102", "13700070102");
        ListView rows = (ListView) list.findViewById(com.telrazo.push.R.id.list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        final Activity profile = Host.follow(list, 5000);
        assertTrue(Host.waitFor(() -> profile.findViewById(R.id.shenqingzhongLL).isShown(), 10000));
        profile.findViewById(R.id.refuse).performClick();
        assertTrue(Host.waitFor(() -> {
            DriverSteps.runOperations();
            return DriversPart.rel(store, company, driver.userCode).relation == 21;
        }, 10000));
        assertTrue(Host.waitFor(profile::isFinishing, 5000));
    }
}
