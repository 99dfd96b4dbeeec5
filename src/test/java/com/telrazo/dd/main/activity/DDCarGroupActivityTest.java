package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlebex.amap.LocationService;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.view.PullToRefreshStickListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.DriversPart;
import backend.Store;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class DDCarGroupActivityTest {

    private static String company(String phone) throws Exception {
        Store store = Host.backend().getStore();
        return store.companyOf(store.account(phone)).companyCode;
    }

    @Test
    public void aNewRosterIsStoredAndListed() throws Exception {
        Host.login("13800050301", "secret");
        Activity groups = Robolectric.buildActivity(DDCarGroupActivity_.class).setup().get();
        DriverSteps.clickTitleRight(groups);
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
        DriversPart.Roster roster = DriverSteps.roster(company("13800050302"), 1, "旧车队");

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

    @Test
    public void aDriverIsPickedIntoARosterAndAMemberTickedAndRemoved() throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany("13800050303", "secret", "测试物流13800050303", "张三", null, 30.27, 120.15);
        final String company = company("13800050303");
        Store.Account wang = DriversPart.addDriver(store, company, "13700050303", "王师傅", "浙A50303");
        Store.Account li = DriversPart.addDriver(store, company, "13700050304", "李师傅", "浙A50304");
        Store.Account zhao = DriversPart.addDriver(store, company, "13700050305", "赵师傅", "浙A50305");
        DriversPart.Roster roster = DriverSteps.roster(company, 1, "城配车队");
        roster.members.add(wang.userCode);
        roster.members.add(li.userCode);

        Host.login("13800050303", "secret");
        ActivityController<? extends Activity> book = Robolectric.buildActivity(AddressBookActivity_.class).setup();
        Host.tap(book.get(), "车队");
        ActivityController<? extends Activity> groups = DriverSteps.open(book);
        assertTrue(Host.waitFor(() -> Host.texts(groups.get()).toString().contains("城配车队"), 10000));
        ListView rosters = ((ListView) groups.get().findViewById(R.id.carGroupList).findViewById(android.R.id.list));
        rosters.getChildAt(rosters.getHeaderViewsCount()).performClick();
        ActivityController<? extends Activity> page = DriverSteps.open(groups);
        final Activity detail = page.get();
        assertTrue(Host.texts(detail).toString(), Host.texts(detail).contains("城配车队(2人)"));
        assertTrue(Host.waitFor(() -> {
            Host.runServices(LocationService.class);
            return Host.texts(detail).contains("王师傅") && Host.texts(detail).contains("李师傅");
        }, 10000));

        Host.tap(detail, "添加司机");
        ActivityController<? extends Activity> picker = DriverSteps.open(page);
        StickyListHeadersListView drivers = ((PullToRefreshStickListView) picker.get().findViewById(R.id.stickyList)).getRefreshableView();
        // the roster and the company's three drivers; the last of them is scrolled to
        assertTrue(Host.waitFor(() -> Host.runServices() || drivers.getAdapter().getCount() == 4, 15000));
        drivers.setSelection(3);
        assertTrue(Host.waitFor(() -> Host.texts(picker.get()).contains("赵师傅"), 5000));
        DriverSteps.pick(page, picker, "赵师傅");
        assertTrue(Host.waitFor(() -> roster.members.contains(zhao.userCode), 10000));
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("城配车队(3人)"), 10000));

        Host.tap(detail, "编辑");
        final Activity batch = DriverSteps.open(page).get();
        Host.tap(batch, "王师傅");
        Host.tap(batch, "删除");
        assertTrue(Host.waitFor(() -> !roster.members.contains(wang.userCode), 10000));
        assertTrue(roster.members.contains(li.userCode));
        assertTrue(Host.waitFor(() -> !Host.texts(batch).contains("王师傅") && Host.texts(batch).contains("李师傅"), 10000));
    }

    @Test
    public void theRostersDriversReachTheEditorThroughAParcel() throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany("13800050306", "secret", "测试物流13800050306", "张三", null, 30.27, 120.15);
        String company = company("13800050306");
        DriverSteps.roster(company, 1, "城配车队").members.add(DriversPart.addDriver(store, company, "13700050306", "王师傅", "浙A50306").userCode);

        Host.login("13800050306", "secret");
        ActivityController<? extends Activity> groups = Robolectric.buildActivity(DDCarGroupActivity_.class).setup();
        assertTrue(Host.waitFor(() -> Host.texts(groups.get()).toString().contains("城配车队"), 10000));
        ListView rosters = ((ListView) groups.get().findViewById(R.id.carGroupList).findViewById(android.R.id.list));
        rosters.getChildAt(rosters.getHeaderViewsCount()).performClick();
        ActivityController<? extends Activity> page = DriverSteps.open(groups);
        final Activity detail = page.get();
        assertTrue(Host.waitFor(() -> {
            Host.runServices(LocationService.class);
            return Host.texts(detail).contains("王师傅");
        }, 10000));
        Host.tap(detail, "编辑");
        // Android parcels the intent that starts the editor, the drivers' list with it
        Parcel parcel = Parcel.obtain();
        Shadows.shadowOf(detail).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent editor = Intent.CREATOR.createFromParcel(parcel);
        editor.setExtrasClassLoader(DDBigDriver_V2.class.getClassLoader());
        assertEquals("王师傅", ((DDBigDriver_V2) editor.getParcelableArrayListExtra("driverList").get(0)).userName);
        // the detail's location receiver would outlive the test otherwise
        page.pause().stop().destroy();
    }
}
