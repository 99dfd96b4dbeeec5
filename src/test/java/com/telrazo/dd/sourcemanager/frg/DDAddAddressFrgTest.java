package com.telrazo.dd.sourcemanager.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.telrazo.dd.main.activity.DDAddAddressActivity;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.dd.sourcemanager.activity.ChooseAddressActivity;
import com.telrazo.dd.sourcemanager.activity.ChooseDetailAddressActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.MainPart;
import backend.Store;

/** A loading address added from the address picker of publishing's second step (管理 -> 添加地址). */
@RunWith(RobolectricTestRunner.class)
public class DDAddAddressFrgTest {

    @Before
    public void freshBus() throws Exception {
        SourceSteps.freshBus();
    }

    @Test
    public void anAddressAddedWhilePublishingIsListedAndChosen() throws Exception {
        String phone = "15200000071";
        Activity send = SourceSteps.publishScreen(phone);
        SourceSteps.fillStepOne(send, "5", "0", "0", "元/吨");
        SourceSteps.nextStep(send);
        send.findViewById(R.id.startDetailRL).performClick();
        final Activity choose = Host.follow(send, 5000);
        assertTrue(String.valueOf(choose), choose instanceof ChooseAddressActivity);
        SourceSteps.clickTitleRight(choose); // 管理
        Activity manage = Host.follow(choose, 5000);
        manage.findViewById(R.id.addAddressRL).performClick();
        final Activity add = Host.follow(manage, 5000);
        assertTrue(String.valueOf(add), add instanceof DDAddAddressActivity);
        ((EditText) add.findViewById(R.id.et_address_detail_name)).setText("三号仓库");
        ((EditText) add.findViewById(R.id.et_contact_name)).setText("赵八");
        ((EditText) add.findViewById(R.id.et_contact_tel)).setText("15200000072");

        // The map picker: its geocoding needs AMap's web service (none here), so its answer is handed back as it returns it.
        add.findViewById(R.id.rl_location_detail).performClick();
        Intent map = Shadows.shadowOf(add).getNextStartedActivity();
        assertEquals(ChooseDetailAddressActivity.class.getName(), map.getComponent().getClassName());
        Shadows.shadowOf(add).receiveResult(map, 230, new Intent().putExtra("addressPoint",
                new ChooseDetailAddressActivity.AddressPoint(new LatLonPoint(30.28, 120.16), "", "杭州市西湖区文三路3号", true)));

        add.findViewById(R.id.tv_next).performClick(); // 确定
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), Host.waitFor(add::isFinishing, 10000));
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("添加成功"), 10000));
        Store store = Host.backend().getStore();
        assertTrue(MainPart.addressNames(store, store.account(phone).companyCode).contains("三号仓库"));
        SourceSteps.back(manage, add);
        manage.onBackPressed();
        SourceSteps.back(choose, manage);

        final ListView list = (ListView) choose.findViewById(R.id.choose_address_lv);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
        SourceSteps.tap(list, "三号仓库");
        SourceSteps.back(send, choose);
        ListView loading = (ListView) send.findViewById(R.id.add_src_lv);
        assertEquals(1, loading.getAdapter().getCount());
        String row = SourceSteps.text(loading.getAdapter().getView(0, null, loading));
        assertTrue(row, row.startsWith("三号仓库") && row.contains("杭州市西湖区文三路3号") && row.contains("15200000072"));
    }
}
