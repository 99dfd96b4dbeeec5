package com.telrazo.dd.tongzhi.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.telrazo.dd.item.DD_TongZhi_Item;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.ChatPart;
import backend.DriversPart;
import backend.Store;

/** 通知：the company sends a notice to its drivers from 我的应用; it lists with its counts. */
@RunWith(RobolectricTestRunner.class)
public class DDTongZhiListFrgTest {

    /** Logs in and opens 我的应用 → 通知. */
    private static Activity noticeList(Store.Account company) throws Exception {
        Activity main = Host.login(company.account, company.password);
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.customFeatureLayout).performClick();
        final Activity apps = Host.follow(main, 5000);
        apps.findViewById(R.id.vision19_mytongzhi).performClick();
        Activity list = Host.follow(apps, 5000);
        assertNotNull(list);
        return list;
    }

    /** 发布 on the list, fills the notice and sends it; returns the edit page. */
    private static Activity send(Activity list, String title, String content) throws Exception {
        list.findViewById(R.id.fabuTV).performClick();
        Activity edit = Host.follow(list, 5000);
        ((EditText) edit.findViewById(R.id.tongzhiTitle)).setText(title);
        ((EditText) edit.findViewById(R.id.neirongET)).setText(content);
        edit.findViewById(R.id.send).performClick();
        return edit;
    }

    @Test
    public void aNoticeWithNobodyToReceiveItIsRefused() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany("13820100052", "pw100052", "无车物流", "杨三", null, 30.27, 120.15);
        final int before = ChatPart.cards(store).size();
        final Activity edit = send(noticeList(company), "明日停运", "全部车辆停运一天");
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("发送通知失败"), 10000));
        assertFalse(edit.isFinishing());
        assertEquals(before, ChatPart.cards(store).size());
    }

    @Test
    public void aNoticeSentToAllDriversReachesThemAndIsListed() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany("13820100051", "pw100051", "通知物流", "郑十", null, 30.27, 120.15);
        Store.Account d1 = DriversPart.addDriver(store, company.companyCode, "13920100051", "冯师傅", "浙A50601");
        Store.Account d2 = DriversPart.addDriver(store, company.companyCode, "13920100052", "陈师傅", "浙A50602");

        final Activity list = noticeList(company);
        final Activity edit = send(list, "明日停运", "明天暴雨，全部车辆停运一天");
        assertTrue(Host.waitFor(edit::isFinishing, 10000));
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("发送通知成功"), 10000));

        List<ChatPart.Card> cards = ChatPart.cards(store);
        ChatPart.Card card = cards.get(cards.size() - 1);
        assertEquals("明日停运", card.title);
        assertTrue(card.receivers.contains(d1.userCode) && card.receivers.contains(d2.userCode));
        assertTrue(Host.backend().getPush().takeOffline(d2.userCode).get(0).contains("明天暴雨"));

        // the list screen gets the result and shows the new notice
        Shadows.shadowOf(list).receiveResult(Shadows.shadowOf(list).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(edit).getResultCode(), null);
        assertTrue(Host.texts(list).toString(), Host.waitFor(() -> Host.texts(list).contains("明日停运"), 10000));

        // 冯师傅 has read it (card_read from his app): 查阅情况 from the notice's detail
        card.readers.add(d1.userCode);
        SourceSteps.find(list.getWindow().getDecorView(), DD_TongZhi_Item.class).performClick();
        Activity detail = Host.follow(list, 5000);
        SourceSteps.clickTitleRight(detail);
        final Activity rel = Host.follow(detail, 5000);
        assertTrue(Host.texts(rel).toString(), Host.waitFor(() -> Host.texts(rel).containsAll(
                Arrays.asList("司机(2)", "企业(0)", "冯师傅", "陈师傅", "1")), 20000));

        // the edit bar shows only after a long press on a notice, with 删除 and 重发
        assertFalse(list.findViewById(R.id.botRL).isShown());
        SourceSteps.find(list.getWindow().getDecorView(), DD_TongZhi_Item.class).performLongClick();
        assertNotNull(Host.shown(list.findViewById(R.id.botRL), "删除"));
        assertNotNull(Host.shown(list.findViewById(R.id.botRL), "重发"));
    }
}
