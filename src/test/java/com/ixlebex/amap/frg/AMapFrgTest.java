package com.ixlebex.amap.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.TalkLocationItemTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * 导航：an address a driver sent in the talk opens on the map, and its 导航 button hands the place to
 * the navigation app the company picks (百度地图 or 高德地图, when installed on the phone). The map
 * draws nothing here (no GL): the test takes the info window over the address's marker from the
 * adapter the screen gave the map, as the map does when it draws the marker.
 */
@RunWith(RobolectricTestRunner.class)
public class AMapFrgTest {

    private static final String BAIDU = "com.baidu.BaiduMap";
    private static final String AMAP = "com.autonavi.minimap";

    @Before
    public void freshBus() throws Exception {
        SourceSteps.freshBus();
    }

    /** A navigation app on the phone. */
    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The company (phone) gets 三号仓库 from its driver as an address card and opens it from the talk. */
    private static Activity openCard(String phone) throws Exception {
        String card = "{\"zoneName\":\"三号仓库\",\"address\":\"杭州市拱墅区莫干山路3号\",\"lat\":30.31,\"lon\":120.13}";
        Activity talk = TalkLocationItemTest.openTalk(phone, 4114, card, "[地址]", "三号仓库");
        SourceSteps.find(talk.getWindow().getDecorView(), R.id.contentLayout).performClick();
        Activity map = Host.follow(talk, 5000);
        assertTrue(Host.texts(map).contains("详细地址"));
        return map;
    }

    /** The info window the map shows over the marker of the map screen's AMapFrg. */
    public static View infoWindow(Activity map) throws Exception {
        AMapFrg frg = (AMapFrg) ((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.content);
        AMap.InfoWindowAdapter adapter = adapter(frg.getAmap(), 0);
        assertNotNull("no info window adapter on the map", adapter);
        return adapter.getInfoWindow(null);
    }

    /** The 导航 button of the info window over the address's marker. */
    private static View navButton(Activity map) throws Exception {
        View window = infoWindow(map);
        assertEquals("杭州市拱墅区莫干山路3号", SourceSteps.text(window.findViewById(R.id.title)));
        return window.findViewById(R.id.goNavRL);
    }

    /** The info window adapter the screen gave the map (kept in the map delegate's info window delegate). */
    private static AMap.InfoWindowAdapter adapter(Object o, int depth) throws Exception {
        for (Field f : o.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                continue;
            }
            f.setAccessible(true);
            Object v = f.get(o);
            if (f.getType() == AMap.InfoWindowAdapter.class && v != null && !v.getClass().getName().startsWith("com.amap.")) {
                return (AMap.InfoWindowAdapter) v;
            }
            if (v != null && depth < 2 && v.getClass().getName().startsWith("com.amap.")) {
                AMap.InfoWindowAdapter found = adapter(v, depth + 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String pref(Activity a) {
        return a.getSharedPreferences("NAVI", Activity.MODE_PRIVATE).getString("NAVI", "");
    }

    @Test
    public void theChosenNavigationAppGetsTheAddress() throws Exception {
        install(BAIDU, "百度地图");
        install(AMAP, "高德地图");
        Activity map = openCard("15400000101");
        navButton(map).performClick();
        ChoiceNaviPopView picker = (ChoiceNaviPopView) SourceSteps.popup();
        assertEquals("使用以下方式找到路线", SourceSteps.text(picker.findViewById(R.id.title)));
        ListView apps = (ListView) picker.findViewById(R.id.list);
        assertEquals(2, apps.getAdapter().getCount());
        SourceSteps.tap(apps, "高德地图");
        picker.findViewById(R.id.yici).performClick();

        Intent nav = Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals(AMAP, nav.getPackage());
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("androidamap", nav.getData().getScheme());
        assertEquals("30.31", nav.getData().getQueryParameter("lat"));
        assertEquals("120.13", nav.getData().getQueryParameter("lon"));
        Host.waitFor(() -> true, 200);
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("", pref(map));   // 仅此一次: nothing remembered
    }

    @Test
    public void anAppChosenForAlwaysOpensStraightAwayNextTime() throws Exception {
        install(BAIDU, "百度地图");
        Activity map = openCard("15400000111");
        View button = navButton(map);
        button.performClick();
        ChoiceNaviPopView picker = (ChoiceNaviPopView) SourceSteps.popup();
        SourceSteps.tap((ListView) picker.findViewById(R.id.list), "百度地图");
        picker.findViewById(R.id.zongshi).performClick();
        Intent nav = Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals(BAIDU, nav.getPackage());
        assertEquals("bdapp", nav.getData().getScheme());
        assertTrue(nav.getDataString(), nav.getData().getQueryParameter("destination").startsWith("latlng:30.31,120.13|"));
        assertEquals(BAIDU, pref(map));

        Host.waitFor(() -> true, 200);
        button.performClick();   // remembered: no picker this time
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(BAIDU, Shadows.shadowOf(map).getNextStartedActivity().getPackage());
    }

    @Test
    public void withoutANavigationAppThePickerSaysNoneWasFound() throws Exception {
        Activity map = openCard("15400000121");
        navButton(map).performClick();
        View picker = SourceSteps.popup();
        assertEquals("失败!", SourceSteps.text(picker.findViewById(R.id.title)));
        assertTrue(picker.findViewById(R.id.emptyTV).isShown());
        assertFalse(picker.findViewById(R.id.yici).isShown());
        assertNull(Shadows.shadowOf(map).getNextStartedActivity());
    }
}
