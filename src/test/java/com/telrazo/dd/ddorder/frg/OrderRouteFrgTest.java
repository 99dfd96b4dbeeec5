package com.telrazo.dd.ddorder.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.telrazo.dd.bean.OrderRoute;
import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.OrdersPart;
import backend.Store;

/** 车辆轨迹 (OrderHistoryActivity -> OrderHistoryAndRouteFrg -> OrderRouteFrg), opened from the order's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderRouteFrgTest {

    private final OrderSteps.Screens screens = new OrderSteps.Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    @Test
    public void theTrackShowsTheSignPointsAndTheTruck() throws Exception {
        Store store = Host.backend().getStore();
        OrdersPart.Order o = OrderSteps.order("15700000201", "浙A20201", 4, OrderSteps.stock());
        OrdersPart.driverSign(store, o.orderNumber, 1, 30.27, 120.15, "杭州市", null);
        OrdersPart.addTrackPoint(store, o.orderNumber, 30.60, 120.60);
        OrdersPart.addTrackPoint(store, o.orderNumber, 30.90, 121.10);
        Activity main = Host.login("15700000201", "pw15700000201");
        final Activity history = OrderSteps.history(screens, main, o.orderNumber);
        history.findViewById(R.id.carRoute).performClick();
        assertTrue(history.findViewById(R.id.carRouteLayout).isShown() && !history.findViewById(R.id.orderHistoryLayout).isShown());
        final OrderRouteFrg route = (OrderRouteFrg) ((FragmentActivity) history).getSupportFragmentManager()
                .findFragmentById(R.id.content).getChildFragmentManager().findFragmentById(R.id.carRouteLayout);
        // the GL renderer draws no frame under Robolectric, so AMap never reports the map loaded: the test does
        assertTrue(Host.waitFor(() -> route.aMap != null, 5000));
        route.onMapLoaded();
        // the track: a marker per located point, the truck on the last one
        assertTrue(Host.waitFor(() -> route.currentMarker != null, 10000));
        assertEquals("当前点", route.currentMarker.getTitle());
        assertEquals(30.90, route.currentMarker.getPosition().latitude, 1e-6);
        assertEquals(121.10, route.currentMarker.getPosition().longitude, 1e-6);
        List<Double> located = new ArrayList<>();
        for (OrderRoute r : route.routeMap.values()) {
            located.add(r.latitude);
        }
        Collections.sort(located);
        assertEquals(Arrays.asList(30.60, 30.90), located);
        // the driving route comes from AMap's web service, which is out of reach here
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("查询线路失败"), 20000));
        assertNull(route.drivingRouteOverlay);
        assertTrue(!route.dialog.isShowing());
    }

    /** An order not yet signed at loading: no route to draw, and the loading dialog closes. */
    @Test
    public void aTrackWithoutSignPointsClosesTheLoadingDialog() throws Exception {
        OrdersPart.Order o = OrderSteps.order("15700000202", "浙A20202", 4, OrderSteps.stock());
        Activity main = Host.login("15700000202", "pw15700000202");
        final Activity history = OrderSteps.history(screens, main, o.orderNumber);
        history.findViewById(R.id.carRoute).performClick();
        final OrderRouteFrg route = (OrderRouteFrg) ((FragmentActivity) history).getSupportFragmentManager()
                .findFragmentById(R.id.content).getChildFragmentManager().findFragmentById(R.id.carRouteLayout);
        assertTrue(Host.waitFor(() -> route.aMap != null, 5000));
        route.onMapLoaded();
        assertTrue(route.dialog.isShowing());
        assertTrue(Host.waitFor(() -> !route.dialog.isShowing(), 10000));
        assertNull(route.currentMarker);
    }
}
