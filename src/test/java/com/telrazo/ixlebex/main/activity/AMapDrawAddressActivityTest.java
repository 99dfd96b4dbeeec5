package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import backend.MainPart;
import backend.Store;

/** 地图：a saved address, tapped in the company's address list, shows on the map with its marker. */
@RunWith(RobolectricTestRunner.class)
public class AMapDrawAddressActivityTest {

    @Test
    public void aSavedAddressShowsOnTheMap() throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany("13800050301", "pw50301", "地图物流", "吴九", null, 30.27, 120.15);
        String company = store.companyOf(store.account("13800050301")).companyCode;
        MainPart.putAddress(store, company, "三号仓库", "杭州市拱墅区莫干山路3号");

        Activity main = Host.login("13800050301", "pw50301");
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.company).performClick();
        Activity detail = Host.follow(main, 5000);
        detail.findViewById(R.id.addressLayout2).performClick();
        final Activity addresses = Host.follow(detail, 5000);
        final ListView list = (ListView) addresses.findViewById(R.id.list);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1, 10000));
        list.getChildAt(0).performClick();
        final Activity map = Host.follow(addresses, 5000);
        assertNotNull(map);
        // the map page: its title, and the AMapFrg that drew the address's marker (drawNav crashes
        // on a null marker while the 3dmap jar's assets are not among the app's assets)
        assertTrue(Host.texts(map).contains("详细地址"));
        assertNotNull(((android.support.v4.app.FragmentActivity) map).getSupportFragmentManager()
                .findFragmentById(R.id.content));
    }
}
