package com.telrazo.ixlebex.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.ixlebex.amap.frg.AMapFrgTest;
import com.telrazo.dd.sevice.CreateTalkService;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.DriversPart;
import backend.PushChannel;
import backend.Store;

/** 位置消息：a place a driver sent in the talk opens on the map (action com.telrazo.ixlebex.amap.DrawPoint). */
@RunWith(RobolectricTestRunner.class)
public class TalkLocationItemTest {

    @Test
    public void aPlaceSentInTheTalkOpensOnTheMap() throws Exception {
        String place = "{\"address\":\"浙江省杭州市西湖区文三路90号\",\"latitude\":30.2781,\"longitude\":120.1432}";
        Activity talk = openTalk("15400000201", 4099, place, "[位置]", "浙江省杭州市西湖区文三路90号");
        SourceSteps.find(talk.getWindow().getDecorView(), R.id.contentLayout).performClick();

        // the action resolves through the manifest, as Android resolves it
        Intent open = Shadows.shadowOf(talk).getNextStartedActivity();
        ResolveInfo screen = talk.getPackageManager().resolveActivity(open, 0);
        assertNotNull(open.getAction(), screen);
        Activity map = Robolectric.buildActivity(Class.forName(screen.activityInfo.name).asSubclass(Activity.class), open)
                .setup().get();
        assertEquals("浙江省杭州市西湖区文三路90号", SourceSteps.text(map.findViewById(R.id.titleContent)));
        // the marker's window: the address and the way to navigate there
        View window = AMapFrgTest.infoWindow(map);
        assertEquals("浙江省杭州市西湖区文三路90号", SourceSteps.text(window.findViewById(R.id.title)));
        assertEquals(View.VISIBLE, window.findViewById(R.id.goNavRL).getVisibility());
    }

    /**
     * The company (phone) gets a message of this type and data from its driver (phone + 1), opens
     * their talk and waits for shown there.
     */
    public static Activity openTalk(String phone, int type, String data, String subTitle, final String shown) throws Exception {
        SourceSteps.freshBus();
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany(phone, "pw" + phone, "消息物流" + phone, "沈四", null, 30.27, 120.15);
        Store.Account driver = DriversPart.addDriver(store, company.companyCode,
                String.valueOf(Long.parseLong(phone) + 1), "韩师傅", "浙A" + phone.substring(6));
        Host.backend().getPush().pushToUser(company.userCode, PushChannel.message(store.getAppCode(),
                store.getAppCode(), driver.userCode, company.userCode, type, data, null, "韩师傅", subTitle));
        final Activity main = Host.login(company.account, company.password);
        main.findViewById(R.id.tab3).performClick();
        assertTrue(Host.waitFor(() -> Host.runServices(CreateTalkService.class) || Host.texts(main).contains("韩师傅"), 20000));
        ListView talks = (ListView) main.findViewById(R.id.listView);
        talks.performItemClick(talks.getChildAt(0), 0, 0);
        final Activity talk = Host.follow(main, 5000);
        assertTrue(Host.waitFor(() -> Host.texts(talk).contains(shown), 10000));
        return talk;
    }
}
