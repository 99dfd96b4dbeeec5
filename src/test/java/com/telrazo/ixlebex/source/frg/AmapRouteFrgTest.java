package com.telrazo.ixlebex.source.frg;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.AmapRouteActivity;
import com.telrazo.ixlebex.main.activity.AmapRouteActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 地图 (AmapRouteActivity -> AmapRouteFrg), opened from a source's route between its two zones. */
@RunWith(RobolectricTestRunner.class)
public class AmapRouteFrgTest {

    private static DDZoneBean zone(String name, double lat, double lon) {
        DDZoneBean z = new DDZoneBean();
        z.zoneName = name;
        z.lat = lat;
        z.lon = lon;
        return z;
    }

    @Test
    public void aFailedRouteSearchClosesTheLoadingDialog() throws Exception {
        SourceSteps.freshBus();
        Intent i = AmapRouteActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("startZone", zone("杭州市", 30.27, 120.15))
                .putExtra("endZone", zone("上海市", 31.23, 121.47));
        FragmentActivity a = Robolectric.buildActivity(AmapRouteActivity_.class, i).setup().get();
        final AmapRouteFrg route = (AmapRouteFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        // the GL renderer draws no frame under Robolectric, so AMap never reports the map loaded: the test does
        assertTrue(Host.waitFor(() -> route.aMap != null, 5000));
        route.onMapLoaded();
        assertTrue(route.loadingDialog.isShowing());
        // the driving route comes from AMap's web service, which is out of reach here
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("查询线路失败"), 20000));
        assertTrue(Host.waitFor(() -> !route.loadingDialog.isShowing(), 1000));
    }
}
