package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.MainPart;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DDMyAddressActivityTest {

    @Test
    public void theCompanyAddressesListAndACheckedOneIsDeleted() throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany("13800050201", "secret", "测试物流13800050201", "张三", null, 30.27, 120.15);
        final String company = store.companyOf(store.account("13800050201")).companyCode;
        MainPart.putAddress(store, company, "一号仓库", "杭州市西湖区文一路1号");
        MainPart.putAddress(store, company, "二号货场", "杭州市余杭区良渚路2号");

        Activity main = Host.login("13800050201", "secret");
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.company).performClick();
        Activity detail = Host.follow(main, 5000);
        detail.findViewById(R.id.addressLayout2).performClick();
        final Activity addresses = Host.follow(detail, 5000);
        final ListView list = (ListView) addresses.findViewById(R.id.list);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 2, 10000));
        assertTrue(Host.texts(addresses).contains("一号仓库"));
        assertTrue(Host.texts(addresses).contains("二号货场"));

        DDMainActivityTest.clickText(addresses, "编辑");
        Host.waitFor(() -> addresses.findViewById(R.id.delRL).getVisibility() == View.VISIBLE, 3000);
        list.getChildAt(0).findViewById(R.id.imgRL).performClick();
        addresses.findViewById(R.id.delRL).performClick();
        assertTrue(Host.waitFor(() -> MainPart.addressNames(store, company).size() == 1, 10000));
        assertEquals(Collections.singletonList("二号货场"), MainPart.addressNames(store, company));
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1, 5000));
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("删除成功"), 10000));
    }
}
