package com.telrazo.dd.addressbook.frg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telrazo.dd.main.activity.AddressBookActivity_;
import com.telrazo.ixlebex.base.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.DriversPart;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DDAddressBookFrgTest {

    /** Runs the services the app has started since the last call, as Android would. */
    private static void runStartedServices() throws Exception {
        Host.runServices();
    }

    @Test
    public void theAddressBookListsTheCompanysDrivers() throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany("13800050501", "secret", "测试物流13800050501", "张三", null, 30.27, 120.15);
        store.registerCompany("13800050502", "secret", "别家物流", "李四", null, 30.27, 120.15);
        DriversPart.addDriver(store, store.companyOf(store.account("13800050501")).companyCode, "13700050501", "王师傅", "浙A12345");
        DriversPart.addDriver(store, store.companyOf(store.account("13800050502")).companyCode, "13700050502", "赵师傅", "浙B54321");

        Host.login("13800050501", "secret");
        final Activity book = Robolectric.buildActivity(AddressBookActivity_.class).setup().get();
        assertTrue(Host.waitFor(() -> {
            runStartedServices();
            return Host.texts(book).contains("王师傅");
        }, 15000));
        assertTrue(Host.texts(book).contains("浙A12345"));
        assertFalse(Host.texts(book).contains("赵师傅"));
    }
}
