package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.DriversPart;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DDCarGroupActivityTest {

    private static String company(String phone) throws Exception {
        Store store = Host.backend().getStore();
        return store.companyOf(store.account(phone)).companyCode;
    }

    private static void clickTitleRight(Activity activity) {
        ViewGroup title = (ViewGroup) activity.findViewById(R.id.layout);
        title.getChildAt(title.getChildCount() - 1).performClick();
    }

    @Test
    public void aNewRosterIsStoredAndListed() throws Exception {
        Host.login("13800050301", "secret");
        Activity groups = Robolectric.buildActivity(DDCarGroupActivity_.class).setup().get();
        clickTitleRight(groups);
        Activity create = Host.follow(groups, 5000);
        ((EditText) create.findViewById(R.id.carGroup)).setText("杭州车队");
        DDMainActivityTest.clickText(create, "保存");
        final String company = company("13800050301");
        assertTrue(Host.waitFor(() -> DriversPart.rosters(Host.backend().getStore(), company).size() == 1, 10000));
        assertEquals("杭州车队", DriversPart.rosters(Host.backend().getStore(), company).get(0).rostername);
        assertTrue(Host.waitFor(create::isFinishing, 5000));
    }

    @Test
    public void aRosterIsRenamedFromItsLongPressMenu() throws Exception {
        Host.backend().getStore().registerCompany("13800050302", "secret", "测试物流13800050302", "张三", null, 30.27, 120.15);
        final String company = company("13800050302");
        DriversPart.Roster roster = new DriversPart.Roster();
        roster.rostercode = Host.backend().getStore().newCode("R");
        roster.companyCode = company;
        roster.rostertype = 1;
        roster.rostername = "旧车队";
        Host.backend().getStore().table("drivers.rosters").put(roster.rostercode, roster);

        Host.login("13800050302", "secret");
        final Activity groups = Robolectric.buildActivity(DDCarGroupActivity_.class).setup().get();
        assertTrue(Host.waitFor(() -> Host.texts(groups).toString().contains("旧车队"), 10000));
        ListView list = ((ListView) groups.findViewById(R.id.carGroupList).findViewById(android.R.id.list));
        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(R.id.list);
        items.performItemClick(items.getChildAt(1), 1, 1);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editET)).setText("新车队");
        edit.findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> "新车队".equals(roster.rostername), 10000));
        assertTrue(Host.waitFor(() -> Host.texts(groups).toString().contains("新车队"), 10000));
    }
}
