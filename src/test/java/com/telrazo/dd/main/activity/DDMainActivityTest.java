package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.amap.frg.AMapFrg;
import com.telrazo.dd.sourcemanager.activity.SendSourceAct_;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DDMainActivityTest {

    private static final String[] TAGS = {"DDSourceFrg", "OrderFrg", null, "DDChatFrg", "DDMeFrg"};

    private static void assertShown(FragmentActivity main, int index) throws Exception {
        Host.waitFor(() -> true, 100);
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i] != null) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
                assertEquals(TAGS[i], i != index, f.isHidden());
            }
        }
    }

    @Test
    public void theFiveTabsSwitchTheScreens() throws Exception {
        FragmentActivity main = (FragmentActivity) Host.login("13800050001", "secret1");
        assertShown(main, 0);
        main.findViewById(R.id.orderLayout).performClick();
        assertShown(main, 1);
        main.findViewById(R.id.tab3).performClick();
        assertShown(main, 3);
        main.findViewById(R.id.tab4).performClick();
        assertShown(main, 4);
        assertTrue(main.findViewById(R.id.tab4).isSelected());
        assertFalse(main.findViewById(R.id.tab1).isSelected());
        main.findViewById(R.id.tab2).performClick();
        assertEquals(SendSourceAct_.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertShown(main, 4);
    }

    /** The company's details, opened from the "me" tab. */
    private static Activity companyDetail(String phone, String password) throws Exception {
        Activity main = Host.login(phone, password);
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.company).performClick();
        return Host.follow(main, 5000);
    }

    @Test
    public void theCompanyNameEditorStoresTheNewName() throws Exception {
        Activity detail = companyDetail("13800050003", "secret3");
        detail.findViewById(R.id.comNameRL).performClick();
        Activity revise = Host.follow(detail, 5000);
        assertEquals("测试物流13800050003", ((EditText) revise.findViewById(R.id.editText)).getText().toString());
        ((EditText) revise.findViewById(R.id.editText)).setText(" 新名物流 ");
        clickText(revise, "保存");
        final Store.Account me = Host.backend().getStore().account("13800050003");
        assertTrue(Host.waitFor(() -> "新名物流".equals(Host.backend().getStore().companyOf(me).companyName), 10000));
        assertTrue(Host.waitFor(revise::isFinishing, 5000));
    }

    /**
     * AMap's web service is out of reach here: the test gives the editor the reverse geocode of the
     * map's centre and the (empty) page of places nearby, as AMapFrg posts them.
     */
    @Test
    public void theCompanyAddressPickedNearTheMapsCentreIsStored() throws Exception {
        Activity detail = companyDetail("13800050004", "secret4");
        detail.findViewById(R.id.addressLayout).performClick();
        final Activity editor = Host.follow(detail, 5000);
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("浙江省杭州市西湖区文三路90号");
        AMapFrg.RegeocodeAddressEvent centre = new AMapFrg.RegeocodeAddressEvent();
        centre.address = address;
        BusProvider.getInstance().post(centre);
        AMapFrg.PoiListEvent nearby = new AMapFrg.PoiListEvent();
        nearby.lat = 30.2781;
        nearby.lon = 120.1432;
        nearby.isNull = true;
        BusProvider.getInstance().post(nearby);
        assertTrue(Host.waitFor(() -> Host.texts(editor).contains("浙江省杭州市西湖区文三路90号"), 5000));
        assertTrue(Host.shown(editor, "[位置]").getWidth() > 0);
        ListView rows = ((PullToRefreshListView) editor.findViewById(R.id.addressList)).getRefreshableView();
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        clickText(editor, "保存");
        final Store.Company company = Host.backend().getStore().companyOf(Host.backend().getStore().account("13800050004"));
        assertTrue(Host.waitFor(() -> "浙江省杭州市西湖区文三路90号".equals(company.companyAddr), 10000));
        assertEquals(30.2781, company.lat, 1e-9);
        assertEquals(120.1432, company.lon, 1e-9);
        assertTrue(Host.waitFor(editor::isFinishing, 5000));
    }

    /** Clicks the nearest clickable view around the shown text. */
    static void clickText(Activity activity, String text) {
        Host.tap(activity, text);
    }

    @Test
    public void theMeTabShowsTheCompany() throws Exception {
        final Activity main = Host.login("13800050002", "secret2");
        main.findViewById(R.id.tab4).performClick();
        assertTrue(Host.waitFor(() -> "测试物流13800050002".equals(
                ((TextView) main.findViewById(R.id.tvCompany)).getText().toString()), 10000));
    }
}
