package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlebex.amap.LocationService;
import com.telrazo.dd.main.activity.AddressBookActivity_;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.DriversPart;
import backend.Store;

/** 雷达加司机：a driver who has his radar open nearby shows on the company's radar and is added from it. */
@RunWith(RobolectricTestRunner.class)
public class ScanningActivityTest {

    /** Runs the location and driver operation services the app has started, with the phone at 30.27, 120.15. */
    private static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            if (name.equals(LocationService.class.getName()) || name.endsWith("OprateDriverService")) {
                Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create()
                        .startCommand(0, 1);
            }
        }
    }

    private static View item(ViewGroup radar, String name) {
        for (int i = 0; i < radar.getChildCount(); i++) {
            TextView label = (TextView) radar.getChildAt(i).findViewById(R.id.scanning_item_haoyou_name);
            if (label != null && name.equals(label.getText().toString())) {
                return radar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aDriverNearbyOnTheRadarIsAdded() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account near = DriversPart.driverAccount(store, "13700100101", "孙师傅", "浙A10101");
        Store.Account far = DriversPart.driverAccount(store, "13700100102", "周师傅", "京A10102");
        // (his photo: the radar's dialog hands a driver's userLogo to the image loader as it is)
        near.userLogo = store.saveFile(near.userCode, "sun.png", false, new byte[0]).key;
        DriversPart.radarOpen(store, near.userCode, 30.28, 120.16);
        DriversPart.radarOpen(store, far.userCode, 39.90, 116.40);

        Host.login("13800100101", "secret");
        Activity book = Robolectric.buildActivity(AddressBookActivity_.class).setup().get();
        ViewGroup title = (ViewGroup) book.findViewById(R.id.layout);
        title.getChildAt(title.getChildCount() - 1).performClick();
        Activity add = Host.follow(book, 5000);
        add.findViewById(R.id.leidaLL).performClick();
        final Activity radar = Host.follow(add, 5000);
        final ViewGroup items = (ViewGroup) radar.findViewById(R.id.scanning_items);
        assertTrue(Host.waitFor(() -> {
            runServices();
            return item(items, "孙师傅") != null;
        }, 20000));
        assertTrue(item(items, "周师傅") == null);

        item(items, "孙师傅").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_addBtn).performClick();
        String company = store.companyOf(store.account("13800100101")).companyCode;
        assertTrue(Host.waitFor(() -> {
            runServices();
            return DriversPart.rel(store, company, near.userCode).relation == 2;
        }, 10000));
    }
}
