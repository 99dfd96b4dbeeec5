package com.telrazo.ixlebex.main.activity;

import static com.telrazo.dd.ddorder.OrderSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlebex.amap.LocationService;
import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.OrdersPart;
import backend.Store;
import backend.WalletPart;

/**
 * 地址签到 (SrcAddressSianActivity -> SrcAddressSignFrg): nothing in the app starts it, so the test starts
 * it with the extras its fragment reads (orderNumber, signinKind, assureOrder) after the login. The
 * device's position is the LocationManager's last known fix (the AMap location stand-in reads it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SrcAddressSianActivityTest.StreetGeocoder.class)
public class SrcAddressSianActivityTest {

    private static final String STREET = "杭州市拱墅区莫干山路3号";

    /** The device's geocoder (none under Robolectric): one street for any point. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("杭州市");
            a.setAddressLine(0, STREET);
            return Collections.singletonList(a);
        }
    }

    /** The device's media scanner, which the camera intent's file Uri passes through (Robolectric has none): no content Uri, the file stays. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final OrderSteps.Screens screens = new OrderSteps.Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    private static Store store() throws Exception {
        return Host.backend().getStore();
    }

    /** The device's last known fix, or none. */
    private static void fix(Double lat, Double lon) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        if (lat != null) {
            Location l = new Location(LocationManager.NETWORK_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setTime(System.currentTimeMillis());
            Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
        }
    }

    /** Runs the location service the screen started (Robolectric only records it). */
    private static boolean services() {
        return Host.runServices(LocationService.class);
    }

    /** The sign screen for the order, as the first commit would start it. */
    private static Activity open(OrdersPart.Order o, int kind, long informationfees) {
        AssureOrder order = new AssureOrder();
        order.orderNumber = o.orderNumber;
        order.informationfees = informationfees;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SrcAddressSianActivity_.class)
                .putExtra("orderNumber", o.orderNumber).putExtra("signinKind", kind).putExtra("assureOrder", order);
        return Robolectric.buildActivity(SrcAddressSianActivity_.class, intent).setup().get();
    }

    private static boolean located(Activity sign) {
        return STREET.equals(((TextView) sign.findViewById(R.id.address)).getText().toString());
    }

    /** 拍照: the camera screen, a photo written where it asked, 确定, and the photo handed back. */
    private void takePhoto(Activity sign) throws Exception {
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        sign.findViewById(R.id.takePhoto).performClick();
        LiuYanTakePhotoActivity camera = (LiuYanTakePhotoActivity) screens.next(sign);
        Intent take = screens.lastStarted();
        Intent capture = Shadows.shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (FileOutputStream out = new FileOutputStream(camera.file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        camera.findViewById(R.id.sure).performClick();
        Shadows.shadowOf(sign).receiveResult(take, Shadows.shadowOf(camera).getResultCode(), Shadows.shadowOf(camera).getResultIntent());
    }

    /** 签到: with an information fee, the 已经装货？ dialog and the pay password typed on the pop's keys. */
    private static void signWithPassword(Activity sign, String pwd) {
        sign.findViewById(R.id.sign).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView keys = (GridView) pop.getContentView().findViewById(R.id.gridView);
        for (char c : pwd.toCharArray()) {
            int key = c == '0' ? 10 : c - '1';
            keys.performItemClick(null, key, key);
        }
    }

    @Test
    public void signingAtTheLoadingPlaceIsStoredAndShowsInTheHistory() throws Exception {
        OrdersPart.Order o = OrderSteps.order("15700000101", "浙A10101", 4, OrderSteps.stock());
        WalletPart.setPayPassword(store(), store().account("15700000101").userCode, "123456");
        fix(30.2741, 120.1551);
        Activity main = Host.login("15700000101", "pw15700000101");
        final Activity sign = open(o, 1, 5000000L);
        assertTrue(Host.texts(sign).contains("装货地签到"));
        assertTrue(Host.texts(sign).toString(), Host.waitFor(() -> services() || located(sign), 10000));
        takePhoto(sign);
        signWithPassword(sign, "123456");
        assertTrue(Host.waitFor(() -> sign.isFinishing(), 20000));
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("签到成功"), 10000));
        Map<String, Object> s = OrdersPart.order(store(), o.orderNumber).signins.get(0);
        assertEquals(STREET, s.get("address"));
        assertEquals(30.2741, (Double) s.get("latitude"), 1e-5);
        assertEquals(120.1551, (Double) s.get("longitude"), 1e-5);
        assertNotNull(s.get("url"));
        assertTrue(store().file((String) s.get("url")).data.length > 0);
        assertEquals(5, OrdersPart.order(store(), o.orderNumber).state);

        // 运单历史: the sign's card opens 签到详情 with the street, the photo and the place on the map
        final Activity history = OrderSteps.history(screens, main, o.orderNumber);
        assertTrue(Host.texts(history).toString(), Host.waitFor(() -> Host.texts(history).contains("到达装货地签到"), 10000));
        find(history.getWindow().getDecorView(), v -> v.getId() == R.id.cardLayout && v.hasOnClickListeners()).performClick();
        Activity look = screens.next(history);
        assertTrue(Host.texts(look).toString(), Host.texts(look).containsAll(java.util.Arrays.asList("签到详情", STREET)));
        // the photo area: its 照片 control and the one photo the screen adds
        LinearLayout images = (LinearLayout) look.findViewById(R.id.imageLayout);
        assertEquals(2, images.getChildCount());
        assertTrue(images.getChildAt(1) instanceof ImageView);
        look.findViewById(R.id.addressLayout).performClick();
        Intent map = Shadows.shadowOf(look).getNextStartedActivity();
        assertEquals(30.2741, map.getDoubleExtra("lat", 0), 1e-5);
        assertEquals(120.1551, map.getDoubleExtra("lon", 0), 1e-5);
    }

    /** A wrong pay password: the server's refusal shows, and the order stays unsigned. */
    @Test
    public void aWrongPayPasswordLeavesTheOrderUnsigned() throws Exception {
        OrdersPart.Order o = OrderSteps.order("15700000102", "浙A10102", 4, OrderSteps.stock());
        WalletPart.setPayPassword(store(), store().account("15700000102").userCode, "123456");
        fix(30.2741, 120.1551);
        Host.login("15700000102", "pw15700000102");
        final Activity sign = open(o, 1, 5000000L);
        assertTrue(Host.waitFor(() -> services() || located(sign), 10000));
        takePhoto(sign);
        ShadowToast.reset();
        signWithPassword(sign, "654321");
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("支付密码错误"), 20000));
        assertTrue(!sign.isFinishing() && o.signins.isEmpty() && o.state == 4);
    }

    /** No information fee (卸货地签到): no pay password is asked, and the sign moves the order on (6 → 7). */
    @Test
    public void withoutAnInformationFeeTheUnloadingSignNeedsNoPassword() throws Exception {
        OrdersPart.Order o = OrderSteps.order("15700000103", "浙A10103", 6, OrderSteps.stock());
        fix(31.2304, 121.4737);
        Host.login("15700000103", "pw15700000103");
        final Activity sign = open(o, 2, 0);
        assertTrue(Host.texts(sign).contains("卸货地签到"));
        assertTrue(Host.waitFor(() -> services() || located(sign), 10000));
        takePhoto(sign);
        sign.findViewById(R.id.sign).performClick();
        assertTrue(Host.waitFor(() -> sign.isFinishing(), 20000));
        assertEquals(7, o.state);
        assertEquals(2, o.signins.get(0).get("signinKind"));
    }

    /** No fix: the screen says so and bars the sign; 重新定位 once the device has a fix shows the street. */
    @Test
    public void withoutAFixTheSignWaitsForLocatingAgain() throws Exception {
        OrdersPart.Order o = OrderSteps.order("15700000104", "浙A10104", 4, OrderSteps.stock());
        fix(null, null);
        Host.login("15700000104", "pw15700000104");
        final Activity sign = open(o, 1, 0);
        final TextView address = (TextView) sign.findViewById(R.id.address);
        assertTrue(Host.waitFor(() -> services() || "定位失败，请检查GPS设置".equals(address.getText().toString()), 10000));
        assertTrue(sign.findViewById(R.id.locationAgain).isShown());
        assertTrue(!sign.findViewById(R.id.sign).isEnabled());
        fix(30.2741, 120.1551);
        sign.findViewById(R.id.locationAgain).performClick();
        assertTrue(Host.waitFor(() -> services() || located(sign), 10000));
        assertTrue(sign.findViewById(R.id.sign).isEnabled() && !sign.findViewById(R.id.locationAgain).isShown());
    }
}
