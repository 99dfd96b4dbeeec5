package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.frg.AMapFrg;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.MsgLocation;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import backend.ChatPart;
import backend.Store;

/**
 * 发送位置：in a talk the company picks a place on the map and sends it with the map's picture.
 * Here the AMap map draws nothing (no GL) and AMap's web service (restapi.amap.com) is out of reach
 * (GeocodeSearch answers 1804): the test gives the screen the reverse geocode of the point the user
 * stopped on, as AMapFrg posts it, and the map's next frame for the screenshot the screen asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPointActivityTest {

    /** The screenshot listener the map keeps until its next frame is drawn. */
    private static AMap.OnMapScreenShotListener pendingShot(AMap map) throws Exception {
        for (Field f : AMap.class.getDeclaredFields()) {
            f.setAccessible(true);
            Object delegate = f.get(map);
            if (delegate == null || !f.getType().isInterface()) {
                continue;
            }
            for (Class<?> c = delegate.getClass(); c != null; c = c.getSuperclass()) {
                for (Field g : c.getDeclaredFields()) {
                    if (g.getType() == AMap.OnMapScreenShotListener.class) {
                        g.setAccessible(true);
                        return (AMap.OnMapScreenShotListener) g.get(delegate);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void aPlacePickedOnTheMapIsSentInTheTalk() throws Exception {
        String phone = "15900001201";
        Activity talk = PhotoSteps.openTalk(phone, null);
        talk.findViewById(R.id.add).performClick();
        talk.findViewById(R.id.location).performClick();
        final Activity pick = Host.follow(talk, 5000);
        assertTrue(pick.getIntent().getBooleanExtra("isNeedMap", false));

        // AMap's reverse geocode of the point the map stopped on, as AMapFrg posts it
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("浙江省杭州市西湖区文三路90号");
        address.setProvince("浙江省");
        address.setCity("杭州市");
        address.setDistrict("西湖区");
        AMapFrg.RegeocodeAddressEvent stopped = new AMapFrg.RegeocodeAddressEvent();
        stopped.address = address;
        stopped.lat = 30.2781;
        stopped.lon = 120.1432;
        BusProvider.getInstance().post(stopped);
        final ListView rows = ((PullToRefreshListView) pick.findViewById(R.id.addressList)).getRefreshableView();
        assertTrue(Host.waitFor(() -> Host.texts(pick).contains("浙江省杭州市西湖区文三路90号")
                && Host.texts(pick).contains("浙江省杭州市西湖区"), 5000));
        rows.performItemClick(rows.getChildAt(1), 1, 0);

        AMapFrg map = (AMapFrg) ((FragmentActivity) pick).getSupportFragmentManager().findFragmentByTag("amap");
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        pendingShot(map.getAmap()).onMapScreenShot(frame);
        assertEquals(111, Shadows.shadowOf(pick).getResultCode());
        PhotoSteps.handBack(talk, pick);

        final Store store = Host.backend().getStore();
        final String driver = PhotoSteps.driverOf(phone).userCode;
        assertTrue(Host.waitFor(() -> {
            List<Map<String, Object>> sent = ChatPart.messages(store);
            return !sent.isEmpty() && driver.equals(sent.get(sent.size() - 1).get("targetCode"));
        }, 20000));
        List<Map<String, Object>> sent = ChatPart.messages(store);
        Map<String, Object> last = sent.get(sent.size() - 1);
        assertEquals(4099, last.get("type"));
        MsgLocation place = new Gson().fromJson((String) last.get("message"), MsgLocation.class);
        assertEquals("浙江省杭州市西湖区文三路90号", place.address);
        assertEquals(30.2781, place.latitude, 1e-9);
        assertEquals(120.1432, place.longitude, 1e-9);
        assertTrue(store.file((String) last.get("fileURL")).data.length > 0);
    }
}
