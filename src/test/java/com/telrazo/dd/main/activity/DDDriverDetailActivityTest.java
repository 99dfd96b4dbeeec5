package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.DriversPart;
import backend.Store;

/** 司机详情：the company names its driver (memo) and puts him in a 车组 from his profile. */
@RunWith(RobolectricTestRunner.class)
public class DDDriverDetailActivityTest {

    private Store store;
    private Store.Account driver;
    private String company;

    /** Runs the services the app has started since the last call, as Android would. */
    private static void runStartedServices() throws Exception {
        Host.runServices();
    }

    /** The company's driver, opened from the address book (a name of its own: the spell cache outlives a test). */
    private Activity profile(String phone, String driverPhone, String name) throws Exception {
        store = Host.backend().getStore();
        store.registerCompany(phone, "secret", "测试物流" + phone, "张三", null, 30.27, 120.15);
        company = store.companyOf(store.account(phone)).companyCode;
        driver = DriversPart.addDriver(store, company, driverPhone, name, "浙A80101");
        Host.login(phone, "secret");
        final Activity book = Robolectric.buildActivity(AddressBookActivity_.class).setup().get();
        assertTrue(Host.waitFor(() -> {
            runStartedServices();
            return Host.shown(book.getWindow().getDecorView(), name) != null;
        }, 15000));
        View row = Host.shown(book.getWindow().getDecorView(), name);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        final Activity profile = Host.follow(book, 5000);
        assertTrue(Host.waitFor(() -> profile.findViewById(R.id.zaiqunLL).isShown()
                && profile.findViewById(R.id.bianjiTV) != null, 10000));
        return profile;
    }

    @Test
    public void aMemoIsStoredAndShownInPlaceOfTheName() throws Exception {
        final Activity profile = profile("13800080101", "13700080101", "王师傅");
        profile.findViewById(R.id.bianjiTV).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editET)).setText("老王");
        edit.findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> "老王".equals(DriversPart.rel(store, company, driver.userCode).memo), 10000));
        assertTrue(Host.waitFor(() -> "老王".equals(((TextView) profile.findViewById(R.id.nameTv)).getText().toString()), 5000));
    }

    @Test
    public void theDriverIsPutInARosterFromHisProfile() throws Exception {
        final Activity profile = profile("13800080102", "13700080102", "赵师傅");
        DriversPart.Roster roster = new DriversPart.Roster();
        roster.rostercode = store.newCode("R");
        roster.companyCode = company;
        roster.rostertype = 1;
        roster.rostername = "杭州车队";
        store.table("drivers.rosters").put(roster.rostercode, roster);

        profile.findViewById(R.id.carGroupLayout).performClick();
        final Activity groups = Host.follow(profile, 5000);
        assertTrue(Host.waitFor(() -> Host.texts(groups).toString().contains("杭州车队"), 10000));
        ListView list = (ListView) groups.findViewById(com.telrazo.push.R.id.list);
        list.getChildAt(0).performClick();
        groups.findViewById(R.id.okButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> roster.members.contains(driver.userCode), 10000));
        assertTrue(Host.waitFor(groups::isFinishing, 5000));
        assertEquals(120, Shadows.shadowOf(groups).getResultCode());
    }

    @Test
    public void theDriverIsRemovedFromHisProfile() throws Exception {
        final Activity profile = profile("13800080103", "13700080103", "钱师傅");
        profile.findViewById(R.id.tichu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> {
            runStartedServices();
            return DriversPart.rel(store, company, driver.userCode).relation == 3;
        }, 10000));
        assertTrue(Host.waitFor(profile::isFinishing, 5000));
    }
}
