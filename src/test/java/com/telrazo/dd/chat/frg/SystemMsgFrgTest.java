package com.telrazo.dd.chat.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.PushChannel;
import backend.Store;

/** 系统消息：a platform notice pushed to the company shows as 系统消息 and opens in its list. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgFrgTest {

    @Test
    public void aSystemNoticeShowsInTheSystemMessages() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany("13820100031", "pw100031", "系统物流", "蒋二", null, 30.27, 120.15);
        String notice = "{\"cardmsgcode\":\"S1\",\"createtime\":" + System.currentTimeMillis()
                + ",\"details\":[{\"title\":\"平台升级公告\",\"content\":\"今晚零点至两点系统维护\",\"ishead\":true}]}";
        Host.backend().getPush().pushToUser(company.userCode, PushChannel.message(store.getAppCode(),
                store.getAppCode(), store.getAppCode(), company.userCode, 0x6666, notice, null, "系统通知", "平台升级公告"));
        final Activity main = Host.login(company.account, company.password);
        main.findViewById(R.id.tab3).performClick();
        assertTrue(Host.texts(main).toString(), Host.waitFor(() -> Host.texts(main).contains("系统消息")
                && Host.texts(main).contains("平台升级公告"), 20000));
        ListView list = (ListView) main.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Activity system = Host.follow(main, 5000);
        assertNotNull(system);
        assertTrue(Host.texts(system).toString(), Host.waitFor(() -> Host.texts(system).contains("平台升级公告")
                && Host.texts(system).contains("今晚零点至两点系统维护"), 10000));
    }

    /** Pushes a notice whose one detail has the title and the JSON fields, logs in and opens it in 系统消息. */
    private static Activity systemMessages(String phone, final String title, String fields) throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany(phone, "pw" + phone, "系统物流" + phone, "韩五", null, 30.27, 120.15);
        String notice = "{\"cardmsgcode\":\"S" + phone + "\",\"createtime\":" + System.currentTimeMillis()
                + ",\"details\":[{\"title\":\"" + title + "\"," + fields + "\"ishead\":true}]}";
        Host.backend().getPush().pushToUser(company.userCode, PushChannel.message(store.getAppCode(),
                store.getAppCode(), store.getAppCode(), company.userCode, 0x6666, notice, null, "系统通知", title));
        final Activity main = Host.login(company.account, company.password);
        main.findViewById(R.id.tab3).performClick();
        assertTrue(Host.texts(main).toString(), Host.waitFor(() -> Host.texts(main).contains(title), 20000));
        ListView list = (ListView) main.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final Activity system = Host.follow(main, 5000);
        assertTrue(Host.texts(system).toString(), Host.waitFor(() -> Host.texts(system).contains(title), 10000));
        return system;
    }

    /** A notice linking to another site opens that page as it is, without the session. */
    @Test
    public void aNoticeLinkToAnotherSiteOpensWithoutTheSession() throws Exception {
        String link = "http://www.example.com/news/7.html";
        Activity system = systemMessages("13820100032", "油价调整", "\"content\":\"详见链接\",\"linkurl\":\"" + link + "\",");
        Host.tap(system, "查看详情");
        assertEquals(link, Shadows.shadowOf(system).getNextStartedActivity().getStringExtra("url"));
    }

    /** A notice of a title only, without a text, lists with its title. */
    @Test
    public void aNoticeWithoutTextShowsItsTitle() throws Exception {
        systemMessages("13820100033", "端午放假", "");
    }
}
