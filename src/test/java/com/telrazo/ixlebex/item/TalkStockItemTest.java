package com.telrazo.ixlebex.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.telrazo.dd.sevice.CreateTalkService;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.DriversPart;
import backend.PushChannel;
import backend.Store;

/** 货源消息：a source card a driver sent in the talk shows its route and opens the source. */
@RunWith(RobolectricTestRunner.class)
public class TalkStockItemTest {

    @Test
    public void aSourceSentInTheTalkOpensItsDetail() throws Exception {
        SourceSteps.freshBus();
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany("15400000211", "pw15400000211", "货源物流", "沈四", null, 30.27, 120.15);
        Store.Account driver = DriversPart.addDriver(store, company.companyCode, "15400000212", "韩师傅", "浙A00212");
        String card = "{\"stockcode\":\"S00212\",\"sourcename\":\"杭州\",\"targetname\":\"上海\",\"createdate\":\"" + System.currentTimeMillis() + "\"}";
        Host.backend().getPush().pushToUser(company.userCode, PushChannel.message(store.getAppCode(),
                store.getAppCode(), driver.userCode, company.userCode, 8194, card, null, "韩师傅", "[货源]"));
        final Activity main = Host.login(company.account, company.password);
        main.findViewById(R.id.tab3).performClick();
        assertTrue(Host.waitFor(() -> Host.runServices(CreateTalkService.class) || Host.texts(main).contains("韩师傅"), 20000));
        ListView talks = (ListView) main.findViewById(R.id.listView);
        talks.performItemClick(talks.getChildAt(0), 0, 0);
        final Activity talk = Host.follow(main, 5000);
        assertTrue(Host.waitFor(() -> Host.texts(talk).contains("杭州-上海"), 10000));
        SourceSteps.find(talk.getWindow().getDecorView(), R.id.contentLayout).performClick();

        Intent open = Shadows.shadowOf(talk).getNextStartedActivity();
        assertEquals("S00212", open.getStringArrayListExtra("codeList").get(0));
    }
}
