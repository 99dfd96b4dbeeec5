package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.telrazo.dd.sevice.CreateTalkService;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import backend.ChatPart;
import backend.DriversPart;
import backend.PushChannel;
import backend.Store;

/** 单聊：the company answers a driver from the messages tab; the driver gets the text pushed. */
@RunWith(RobolectricTestRunner.class)
public class DDTalkActivityTest {

    /** Runs the talk service the dispatcher starts (Robolectric only records started services). */
    private static boolean services() {
        return Host.runServices(CreateTalkService.class);
    }

    /** Logs in, lets the driver's message come in, and opens its talk from the messages tab. */
    private static Activity openTalk(Store.Account company, Store.Account driver, String text) throws Exception {
        return openTalk(company, driver, text, driver.userName);
    }

    /** The same, waiting for the talk listed under the name shown. */
    private static Activity openTalk(Store.Account company, Store.Account driver, String text, String shown) throws Exception {
        Store store = Host.backend().getStore();
        Host.backend().getPush().pushToUser(company.userCode, PushChannel.message(store.getAppCode(),
                store.getAppCode(), driver.userCode, company.userCode, 0x1000, text, null, driver.userName, text));
        final Activity main = Host.login(company.account, company.password);
        main.findViewById(R.id.tab3).performClick();
        assertTrue(Host.waitFor(() -> services() || Host.texts(main).contains(shown), 20000));
        ListView list = (ListView) main.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity talk = Host.follow(main, 5000);
        assertNotNull(talk);
        return talk;
    }

    private static void send(Activity talk, String text) {
        ((EditText) talk.findViewById(R.id.msg)).setText(text);
        talk.findViewById(R.id.send).performClick();
    }

    @Test
    public void aTextSentInTheTalkReachesTheDriver() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany("13820100011", "pw100011", "回复物流", "钱七", null, 30.27, 120.15);
        Store.Account driver = DriversPart.addDriver(store, company.companyCode, "13920100011", "李师傅", "浙A10011");
        final Activity talk = openTalk(company, driver, "货到了吗？");
        send(talk, "下午三点到");
        final List<String> pushed = new java.util.ArrayList<>();
        assertTrue(Host.waitFor(() -> {
            pushed.addAll(Host.backend().getPush().takeOffline(driver.userCode));
            return !pushed.isEmpty() && Host.texts(talk).contains("下午三点到");
        }, 10000));
        assertTrue(pushed.get(0), pushed.get(0).contains("下午三点到"));
        // a delivered message shows no 重发: the word takes the height of the hidden fail picture
        assertTrue(Host.shown(talk, "下午三点到").getHeight() > 0);
        assertEquals(0, Host.shown(talk, "重发").getHeight());
        List<Map<String, Object>> sent = ChatPart.messages(store);
        Map<String, Object> last = sent.get(sent.size() - 1);
        assertEquals(driver.userCode, last.get("targetCode"));
        assertEquals(company.userCode, last.get("fromCode"));
        assertEquals("下午三点到", last.get("message"));
    }

    /** 物流圈：a partner company's holder writes; the talk opens as a group talk and the answer reaches them. */
    @Test
    public void aTextSentInAGroupTalkReachesThePartnerCompany() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany("13820100013", "pw100013", "圈主物流", "吴九", null, 30.27, 120.15);
        Store.Account partner = store.registerCompany("13820100014", "pw100014", "伙伴物流", "郑十", null, 30.28, 120.16);
        store.table("drivers.partners").put(company.companyCode + "|" + partner.companyCode, 34);
        store.table("drivers.partners").put(partner.companyCode + "|" + company.companyCode, 34);
        final Activity talk = openTalk(company, partner, "明天有车吗？", "郑十-伙伴物流");
        com.telrazo.ixlebex.bean.Talk t = talk.getIntent().getParcelableExtra("talk");
        assertEquals(com.telrazo.ixlebex.bean.Talk.GROUP_TYPE, t.type);
        assertEquals("郑十-伙伴物流", t.targetName);
        send(talk, "有两台车");
        final List<String> pushed = new java.util.ArrayList<>();
        assertTrue(Host.waitFor(() -> {
            pushed.addAll(Host.backend().getPush().takeOffline(partner.userCode));
            return !pushed.isEmpty() && Host.texts(talk).contains("有两台车");
        }, 10000));
        assertTrue(pushed.get(0), pushed.get(0).contains("有两台车"));
        List<Map<String, Object>> sent = ChatPart.messages(store);
        Map<String, Object> last = sent.get(sent.size() - 1);
        assertEquals(partner.userCode, last.get("targetCode"));
        assertEquals("有两台车", last.get("message"));
    }

    @Test
    public void aDriverOutsideTheAddressBookIsOfferedAnInvitation() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany("13820100012", "pw100012", "邀请物流", "孙八", null, 30.27, 120.15);
        Store.Account driver = new Store.Account();
        driver.account = "13920100012";
        driver.userName = "周师傅";
        driver.userType = 1;
        store.addAccount(driver);
        final Activity talk = openTalk(company, driver, "有货吗？");
        send(talk, "有");
        assertTrue(Host.waitFor(() -> Host.dialog("该司机不在您的物流圈中，是否邀请加入？") != null, 10000));
        assertTrue(Host.backend().getPush().takeOffline(driver.userCode).isEmpty());
    }

    /** 链接消息：the link of a custom message in the talk, on another site, opens as it is, without the session. */
    @Test
    public void aLinkToAnotherSiteOpensWithoutTheSession() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany("13820100015", "pw100015", "链接物流", "王五", null, 30.27, 120.15);
        Store.Account driver = DriversPart.addDriver(store, company.companyCode, "13920100015", "赵师傅", "浙A10015");
        String link = "http://www.example.com/road.html?n=";
        int[] types = {Message.CUSTOM_TYPE1, Message.CUSTOM_TYPE2, Message.CUSTOM_TYPE5};
        String[] contents = {"{\"head\":\"路况1\",\"body\":\"畅通\",\"url\":\"" + link + "1\"}",
                "{\"head\":\"路况2\",\"rows\":[],\"url\":\"" + link + "2\"}",
                "{\"cardmsgcode\":\"C15\",\"details\":[{\"title\":\"路况3\",\"content\":\"畅通\",\"linkurl\":\"" + link + "3\"}]}"};
        for (int i = 0; i < types.length; i++) {
            Host.backend().getPush().pushToUser(company.userCode, PushChannel.message(store.getAppCode(),
                    store.getAppCode(), driver.userCode, company.userCode, types[i], contents[i], null, driver.userName, "路况"));
        }
        final Activity talk = openTalk(company, driver, "看下路况");
        for (int n = 1; n <= 3; n++) {
            final String title = "路况" + n;
            assertTrue(Host.texts(talk).toString(), Host.waitFor(() -> Host.texts(talk).contains(title), 10000));
            Host.tap(talk, title);
            assertEquals(link + n, Shadows.shadowOf(talk).getNextStartedActivity().getStringExtra("url"));
        }
    }

}
