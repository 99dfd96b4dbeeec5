package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.PhotoSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.DriversPart;
import backend.GoodsPart;
import backend.Store;

/** 企业联系人: the partner companies of the address book, and the company rosters (公司分组) kept of them. */
@RunWith(RobolectricTestRunner.class)
public class DDCmyRelationActivityTest {

    private Store store;
    private String mine;

    /** A company that is a partner of mine (合作伙伴), with its holder. */
    private Store.Account partner(String phone, String name) throws Exception {
        Store.Account holder = store.registerCompany(phone, "secret", name, "钱七", null, 30.27, 120.15);
        DriversPart.setPartner(store, mine, holder.companyCode, 34, 34);
        return holder;
    }

    /** A company roster of mine holding the companies of the holders. */
    private DriversPart.Roster roster(String name, Store.Account... holders) throws Exception {
        DriversPart.Roster roster = DriverSteps.roster(mine, 2, name);
        for (Store.Account h : holders) {
            roster.members.add(h.userCode);
        }
        return roster;
    }

    /** The company of {@code phone}, registered in the stand-in. */
    private void company(String phone) throws Exception {
        store = Host.backend().getStore();
        store.registerCompany(phone, "secret", "测试物流" + phone, "张三", null, 30.27, 120.15);
        mine = store.account(phone).companyCode;
    }

    /** Logs in as the company of {@code phone}; its 企业联系人, opened from the address book's header. */
    private static ActivityController<? extends Activity> relations(String phone) throws Exception {
        Host.login(phone, "secret");
        ActivityController<? extends Activity> book = Robolectric.buildActivity(AddressBookActivity_.class).setup();
        Host.tap(book.get(), "企业联系人");
        return DriverSteps.open(book);
    }

    /** Logs in as the company of {@code phone}; the page of its roster that reads {@code row}, with {@code company} shown. */
    private static ActivityController<? extends Activity> rosterPage(String phone, String row, String company) throws Exception {
        ActivityController<? extends Activity> list = relations(phone);
        assertTrue(Host.waitFor(() -> Host.texts(list.get()).contains(row), 10000));
        Host.tap(list.get(), row);
        ActivityController<? extends Activity> page = DriverSteps.open(list);
        assertTrue(Host.waitFor(() -> Host.texts(page.get()).contains(company), 10000));
        return page;
    }

    /** Long-presses the shown row that reads {@code word}. */
    private static void longPress(Activity activity, String word) {
        View v = Host.shown(activity, word);
        while (!v.isLongClickable()) {
            v = (View) v.getParent();
        }
        v.performLongClick();
    }

    @Test
    public void thePartnerCompaniesAreListedAndOneOpensItsCircle() throws Exception {
        company("13800120101");
        partner("13800120102", "顺达合作物流");
        store.registerCompany("13800120103", "secret", "陌生物流", "孙八", null, 30.27, 120.15);

        ActivityController<? extends Activity> list = relations("13800120101");
        final Activity shown = list.get();
        assertTrue(Host.waitFor(() -> Host.texts(shown).contains("顺达合作物流"), 10000));
        assertTrue(Host.texts(shown).contains("1位企业联系人"));
        assertFalse(Host.texts(shown).contains("陌生物流"));

        Host.tap(shown, "顺达合作物流");
        final Activity circle = DriverSteps.open(list).get();
        assertTrue(Host.waitFor(() -> {
            DriverSteps.runOperations();
            return Host.texts(circle).contains("顺达合作物流") && Host.texts(circle).contains("去聊天");
        }, 10000));
    }

    @Test
    public void aCompanyRosterIsCreatedThenRenamedAndDeletedFromItsLongPressMenu() throws Exception {
        company("13800120111");
        ActivityController<? extends Activity> list = relations("13800120111");
        final Activity shown = list.get();
        Host.tap(shown, "创建群组");
        ActivityController<? extends Activity> create = DriverSteps.open(list);
        ((EditText) create.get().findViewById(R.id.carGroup)).setText("华东客户");
        Host.tap(create.get(), "保存");
        assertTrue(Host.waitFor(() -> DriversPart.rosters(store, mine).size() == 1, 10000));
        final DriversPart.Roster roster = DriversPart.rosters(store, mine).get(0);
        assertEquals(2, roster.rostertype);
        assertEquals("华东客户", roster.rostername);
        assertTrue(Host.waitFor(create.get()::isFinishing, 5000));
        PhotoSteps.handBack(shown, create.get());
        list.resume();
        assertTrue(Host.waitFor(() -> Host.texts(shown).contains("华东客户(0)"), 10000));

        longPress(shown, "华东客户(0)");
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        items.performItemClick(items.getChildAt(1), 1, 1);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editET)).setText("华南客户");
        edit.findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> "华南客户".equals(roster.rostername), 10000));
        assertTrue(Host.waitFor(() -> Host.texts(shown).contains("华南客户(0)"), 10000));

        longPress(shown, "华南客户(0)");
        items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        items.performItemClick(items.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> DriversPart.rosters(store, mine).isEmpty(), 10000));
        assertTrue(Host.waitFor(() -> !Host.texts(shown).contains("华南客户(0)"), 10000));
    }

    @Test
    public void partnersArePickedIntoACompanyRosterAndATickedOneRemoved() throws Exception {
        company("13800120121");
        Store.Account shunda = partner("13800120122", "顺达合作物流");
        Store.Account yuantong = partner("13800120123", "远通合作物流");
        final DriversPart.Roster roster = roster("华东客户", shunda);

        ActivityController<? extends Activity> page = rosterPage("13800120121", "华东客户(1)", "顺达合作物流");
        final Activity detail = page.get();
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("企业联系人(1)"), 10000));

        Host.tap(detail, "添加企业");
        ActivityController<? extends Activity> picker = DriverSteps.open(page);
        assertTrue(Host.waitFor(() -> Host.texts(picker.get()).contains("远通合作物流"), 10000));
        DriverSteps.pick(page, picker, "远通合作物流");
        assertTrue(Host.waitFor(() -> roster.members.contains(yuantong.userCode), 10000));
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("远通合作物流")
                && Host.texts(detail).contains("企业联系人(2)"), 10000));

        Host.tap(detail, "编辑");
        final Activity batch = DriverSteps.open(page).get();
        Host.tap(batch, "顺达合作物流");
        Host.tap(batch, "删除");
        assertTrue(Host.waitFor(() -> !roster.members.contains(shunda.userCode), 10000));
        assertTrue(roster.members.contains(yuantong.userCode));
        assertTrue(Host.waitFor(() -> !Host.texts(batch).contains("顺达合作物流")
                && Host.texts(batch).contains("远通合作物流"), 10000));
    }

    @Test
    public void aSourceSentToACompanyRosterReachesItsCompanies() throws Exception {
        SourceSteps.cities();
        company("13800120131");
        Store.Account yuantong = partner("13800120133", "远通合作物流");
        final DriversPart.Roster roster = roster("华东客户", yuantong);

        ActivityController<? extends Activity> page = rosterPage("13800120131", "华东客户(1)", "远通合作物流");
        Host.tap(page.get(), "发货");
        Activity send = DriverSteps.open(page).get();
        SourceSteps.fillStepOne(send);
        SourceSteps.nextStep(send);
        SourceSteps.previewAndSend(send);
        GoodsPart.Stock s = GoodsPart.stock(store, GoodsPart.stockCodes(store, store.account("13800120131")).get(0));
        assertEquals(roster.rostercode, s.param("group2GroupRosters"));

        // the roster's company finds it among the sources sent to it
        final Activity theirs = Host.login("13800120133", "secret");
        theirs.findViewById(R.id.customSourceLayout).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(theirs).toString().contains("上海"), 20000));
    }
}
