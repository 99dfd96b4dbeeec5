package com.telrazo.dd.chat.frg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
