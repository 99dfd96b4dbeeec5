package com.telrazo.dd.sourcemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.dd.item.DDSourceItemNew;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.GoodsPart;
import backend.Store;

/** Publishing a goods source: SendSourceAct's first step, the next step and the preview. */
@RunWith(RobolectricTestRunner.class)
public class SendSourceActTest {

    private static Activity certifiedLogin(String phone, boolean certified) throws Exception {
        SourceSteps.company(phone);
        Store store = Host.backend().getStore();
        if (certified) GoodsPart.certified(store, store.account(phone).companyCode);
        return Host.login(phone, "pw" + phone);
    }

    @Before
    public void freshBus() throws Exception {
        SourceSteps.freshBus();
    }

    @Test
    public void aSourceIsPublishedAndShowsInMySources() throws Exception {
        SourceSteps.cities();
        Activity main = certifiedLogin("13810060031", true);
        main.findViewById(R.id.sendSource).performClick();
        final Activity send = Host.follow(main, 5000);
        assertTrue(String.valueOf(send), send instanceof SendSourceAct);

        send.findViewById(R.id.tv_is_public).performClick();
        SourceSteps.fillStepOne(send);
        SourceSteps.nextPreviewAndSend(send, main, "上海");

        Store store = Host.backend().getStore();
        GoodsPart.Stock s = GoodsPart.stock(store, GoodsPart.stockCodes(store, store.account("13810060031")).get(0));
        assertEquals("20吨", s.param("unit"));
        assertTrue(s.param("sourcename"), s.param("sourcename").startsWith("杭州"));
        assertTrue(s.param("targetname"), s.param("targetname").startsWith("上海"));
    }

    @Test
    public void mySourceIsEditedFromMySources() throws Exception {
        Store store = Host.backend().getStore();
        SourceSteps.company("13810060032");
        GoodsPart.certified(store, store.account("13810060032").companyCode);
        Map<String, String> p = SourceSteps.hangzhouToShanghai();
        p.put("price", "面议");
        p.put("openable", "true");
        p.put("dispatchdate", String.valueOf(System.currentTimeMillis() + 3600000));
        String code = GoodsPart.seedStock(store, store.account("13810060032"), p);
        final Activity main = Host.login("13810060032", "pw13810060032");
        final View[] edit = new View[1];
        assertTrue(Host.waitFor(() -> (edit[0] = SourceSteps.find(main.getWindow().getDecorView(), DDSourceItemNew.class)) != null, 20000));
        edit[0] = edit[0].findViewById(R.id.tv_send_source);
        edit[0].performClick();
        final Activity send = Host.follow(main, 5000);
        assertTrue(String.valueOf(send), send instanceof SendSourceAct);
        assertTrue(Host.waitFor(() -> {
            Host.runServices();
            return Host.texts(send).toString().contains("20吨");
        }, 10000));
        send.findViewById(R.id.ll_unit).performClick();
        GridView keys = (GridView) SourceSteps.find(SourceSteps.popup(), GridView.class);
        SourceSteps.tap(keys, "3");
        SourceSteps.tap(keys, "0");
        SourceSteps.tap(keys, "吨");
        SourceSteps.nextPreviewAndSend(send, main, "30吨");
        assertEquals("30吨", GoodsPart.stock(store, code).param("unit"));
        assertEquals(1, GoodsPart.stockCodes(store, store.account("13810060032")).size());
    }

    @Test
    public void anUncertifiedCompanyCannotPublishToTheHallAndStepOneNeedsItsFields() throws Exception {
        Activity main = certifiedLogin("13810060033", false);
        main.findViewById(R.id.sendSource).performClick();
        final Activity send = Host.follow(main, 5000);
        send.findViewById(R.id.tv_is_public).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().contains("未认证"));
        dialog.dismiss();
        assertFalse(send.findViewById(R.id.tv_is_public).isSelected());
        send.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择发布到货源大厅,或指定联系人", ShadowToast.getTextOfLatestToast());

        Activity certified = certifiedLogin("13810060034", true);
        certified.findViewById(R.id.sendSource).performClick();
        final Activity send2 = Host.follow(certified, 5000);
        send2.findViewById(R.id.tv_is_public).performClick();
        send2.findViewById(R.id.tv_next).performClick();
        assertEquals("装货地不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((SendSourceAct) send2).getSupportFragmentManager().findFragmentByTag(
                com.telrazo.dd.sourcemanager.frg.SendSourceNextStepFrg.class.getName()));
    }

    @Test
    public void aNonPublicSourceGoesToTheChosenAgent() throws Exception {
        SourceSteps.cities();
        Store store = Host.backend().getStore();
        SourceSteps.company("13810060035");
        String companyCode = store.account("13810060035").companyCode;
        store.company(companyCode).config.put("supportAgentStockPub", true);
        String agent = GoodsPart.putAgent(store, companyCode, "赵经纪", "13900000035");
        Activity main = Host.login("13810060035", "pw13810060035");
        main.findViewById(R.id.sendSource).performClick();
        final Activity send = Host.follow(main, 5000);

        send.findViewById(R.id.tv_is_chosen_agency).performClick();
        Activity nonPublic = Host.follow(send, 5000);
        assertTrue(String.valueOf(nonPublic), nonPublic instanceof NonPublicSrcActivity);
        nonPublic.findViewById(R.id.ll_jjr).performClick();
        final Activity agents = Host.follow(nonPublic, 5000);
        assertTrue(Host.waitFor(() -> Host.texts(agents).toString().contains("赵经纪"), 10000));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) agents.findViewById(R.id.lv_agency)).getRefreshableView();
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // the chosen row shows its check mark
        assertTrue(Host.waitFor(() -> {
            View mark = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.iv_check_state);
            return mark.isSelected() && Host.drawn(mark);
        }, 5000));
        agents.findViewById(R.id.tv_commit).performClick();
        SourceSteps.back(nonPublic, agents);
        nonPublic.findViewById(R.id.tv_title_confirm).performClick();
        SourceSteps.back(send, nonPublic);
        assertTrue(send.findViewById(R.id.tv_is_chosen_agency).isSelected());

        SourceSteps.fillStepOne(send);
        SourceSteps.nextPreviewAndSend(send, main, "上海");
        GoodsPart.Stock s = GoodsPart.stock(store, GoodsPart.stockCodes(store, store.account("13810060035")).get(0));
        assertEquals(agent, s.param("agentCodes"));
        assertEquals("false", s.param("openable"));
    }

    @Test
    public void aTemplateIsSavedAndPickedWhenPublishing() throws Exception {
        SourceSteps.cities();
        Activity main = certifiedLogin("13810060036", true);
        main.findViewById(R.id.sendSource).performClick();
        final Activity send = Host.follow(main, 5000);
        send.findViewById(R.id.tv_view_tmpl).performClick();
        Activity tmpls = Host.follow(send, 5000);
        assertTrue(String.valueOf(tmpls), tmpls instanceof StockTmplMgrAct);
        tmpls.findViewById(R.id.ll_add_tmpl).performClick();
        final Activity add = Host.follow(tmpls, 5000);
        SourceSteps.fillStepOne(add);
        SourceSteps.nextStep(add);
        add.findViewById(R.id.tv_publish).performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), Host.waitFor(add::isFinishing, 10000));
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("货源模板保存成功"), 10000));

        // 再次打开模板列表（回到列表时重新查询），选用刚存的模板
        send.findViewById(R.id.tv_view_tmpl).performClick();
        final Activity again = Host.follow(send, 5000);
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) again.findViewById(R.id.lv_tmpl)).getRefreshableView();
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000));
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        SourceSteps.back(send, again);
        String shown = Host.texts(send).toString();
        assertTrue(shown, shown.contains("杭州") && shown.contains("20吨"));
    }
}
