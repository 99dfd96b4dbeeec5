package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrazo.dd.item.DDSourceItemNew;
import com.telrazo.dd.main.activity.DDSourceRelManActivity_;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.GoodsPart;
import backend.Store;

/** A goods source's detail (SourceDetailActivity2 with GoodsDetailV4Frg): share, forward, grabbing drivers, a removed source. */
@RunWith(RobolectricTestRunner.class)
public class SourceDetailActivity2Test {

    /** 发货物流 (phone) sends 杭州市 → 南京市 to receiver; returns its stockcode. */
    private static String sentTo(String phone, String receiver) throws Exception {
        return sentTo(phone, receiver, "320100", "南京市");
    }

    private static String sentTo(String phone, String receiver, String targetcode, String targetname) throws Exception {
        Store store = Host.backend().getStore();
        store.registerCompany(phone, "pw" + phone, "发货物流", "李四", null, 30.27, 120.15);
        store.registerCompany(receiver, "pw" + receiver, "收货物流", "王五", null, 30.27, 120.15);
        Map<String, String> p = SourceSteps.hangzhouToShanghai();
        p.put("targetcode", targetcode);
        p.put("targetname", targetname);
        p.put("unit", "30吨");
        p.put("userCodes", store.account(receiver).userCode);
        return GoodsPart.seedStock(store, store.account(phone), p);
    }

    /** The receiver logs in and opens the source from the goods tab's 物流圈货源. */
    private static Activity openSentSource(String receiver) throws Exception {
        final Activity main = Host.login(receiver, "pw" + receiver);
        main.findViewById(R.id.customSourceLayout).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(main).toString().contains("南京市"), 20000));
        SourceSteps.find(main.getWindow().getDecorView(), DDSourceItemNew.class).findViewById(R.id.parentLayout).performClick();
        return Host.follow(main, 5000);
    }

    /** Waits until the detail shows the text (the detail service runs as Android would run it). */
    private static void shows(final Activity detail, final String text) throws Exception {
        assertTrue(String.valueOf(detail), detail instanceof SourceDetailActivity2);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> {
            Host.runServices();
            return Host.texts(detail).toString().contains(text);
        }, 20000));
    }

    /** The text view showing the text. */
    private static TextView named(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = named(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Before
    public void freshBus() throws Exception {
        SourceSteps.freshBus();
    }

    @Test
    public void theSourceOnTheShownPageIsSharedBySms() throws Exception {
        sentTo("15500000101", "15500000102");
        sentTo("15500000101", "15500000102", "340100", "合肥市");
        final Activity detail = openSentSource("15500000102");
        shows(detail, "南京");
        assertTrue(Host.waitFor(() -> Host.texts(detail).toString().contains("合肥"), 10000));
        // no carrier: the single freight line shows, the carrier's fee breakdown does not
        assertTrue(detail.findViewById(R.id.yunFeiText).isShown());
        assertFalse(detail.findViewById(R.id.diaoduText).isShown());
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        Host.waitFor(() -> true, 300);
        String second = detail.getIntent().getStringArrayListExtra("codeList").get(1);
        String target = GoodsPart.stock(Host.backend().getStore(), second).param("targetname");

        SourceSteps.clickTitleRight(detail);
        SourceSteps.popup().findViewById(R.id.share_text).performClick();
        SourceSteps.popup().findViewById(R.id.smsLayout).performClick();
        Intent sms = Shadows.shadowOf(detail).getNextStartedActivity();
        assertNotNull(sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("杭州市-" + target + ",") && body.contains("联系电话15500000101"));
    }

    @Test
    public void aSourceSentToMeIsForwardedAsMyOwn() throws Exception {
        String code = sentTo("15500000111", "15500000112");
        Store store = Host.backend().getStore();
        GoodsPart.certified(store, store.account("15500000112").companyCode);
        final Activity detail = openSentSource("15500000112");
        shows(detail, "南京");
        SourceSteps.clickTitleRight(detail);
        SourceSteps.popup().findViewById(R.id.transpond_text).performClick();
        final Activity send = Host.follow(detail, 5000);
        send.findViewById(R.id.tv_is_public).performClick();
        assertTrue(Host.texts(send).toString(), Host.waitFor(() -> {
            Host.runServices();
            return Host.texts(send).toString().contains("30吨");
        }, 10000));
        SourceSteps.nextStep(send);
        SourceSteps.previewAndSend(send);
        java.util.List<String> mine = GoodsPart.stockCodes(store, store.account("15500000112"));
        assertEquals(1, mine.size());
        assertEquals(code, GoodsPart.stock(store, mine.get(0)).param("parentStockCode"));
        assertEquals("南京市", GoodsPart.stock(store, mine.get(0)).param("targetname"));
    }

    @Test
    public void theDriverWhoGrabbedMySourceIsShownAndOpensTheIncomingOrders() throws Exception {
        String phone = "15500000121";
        SourceSteps.company(phone);
        Store store = Host.backend().getStore();
        String code = GoodsPart.seedStock(store, store.account(phone), SourceSteps.hangzhouToShanghai());
        Store.Account driver = new Store.Account();
        driver.account = "15500000122";
        driver.userName = "赵师傅";
        driver.userType = 1;
        store.addAccount(driver);
        GoodsPart.seedReader(store, code, driver.userCode, true);
        final Activity main = Host.login(phone, "pw" + phone);
        assertTrue(Host.waitFor(() -> SourceSteps.find(main.getWindow().getDecorView(), DDSourceItemNew.class) != null, 20000));
        SourceSteps.find(main.getWindow().getDecorView(), DDSourceItemNew.class).findViewById(R.id.parentLayout).performClick();
        Activity detail = Host.follow(main, 5000);
        shows(detail, "上海");
        final TextView driverText = (TextView) detail.findViewById(R.id.driverText);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> driverText.getText().toString().contains("接单司机"), 5000));
        assertEquals("查看1位接单司机", driverText.getText().toString());
        driverText.performClick();
        Activity laidan = Host.follow(detail, 5000);
        assertTrue(String.valueOf(laidan), laidan instanceof com.telrazo.dd.ddorder.activity.LaidanChuliActivity);
    }

    @Test
    public void aSourceRemovedMeanwhileTellsItIsGone() throws Exception {
        String code = sentTo("15500000131", "15500000132");
        final Activity main = Host.login("15500000132", "pw15500000132");
        main.findViewById(R.id.customSourceLayout).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(main).toString().contains("南京市"), 20000));
        GoodsPart.stock(Host.backend().getStore(), code).deleted = true;   // the shipper deletes it
        SourceSteps.find(main.getWindow().getDecorView(), DDSourceItemNew.class).findViewById(R.id.parentLayout).performClick();
        Activity detail = Host.follow(main, 5000);
        assertTrue(String.valueOf(detail), detail instanceof SourceDetailActivity2);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> {
            Host.runServices();
            return ShadowToast.showedToast("货源不存在");
        }, 20000));
    }

    @Test
    public void theShipperSeesUnderCompaniesThatMyCompanyOpenedTheSource() throws Exception {
        String code = sentTo("15500000141", "15500000142");
        shows(openSentSource("15500000142"), "南京");

        Host.login("15500000141", "pw15500000141");
        // 查收情况 as the notice details start it (DDSourceRelManFrgTest)
        Intent intent = DDSourceRelManActivity_.intentBuild(RuntimeEnvironment.getApplication());
        intent.putExtra("stockcode", code);
        intent.putExtra("isSource", true);
        final Activity rel = Robolectric.buildActivity(DDSourceRelManActivity_.class, intent).setup().get();
        ((ViewPager) SourceSteps.find(rel.getWindow().getDecorView(), ViewPager.class)).setCurrentItem(1);
        assertTrue(Host.texts(rel).toString(), Host.waitFor(() -> Host.texts(rel).toString().contains("收货物流")
                && Host.texts(rel).toString().contains("企业(1)"), 20000));
        TextView name = named(rel.getWindow().getDecorView(), "收货物流");
        assertEquals(0xFFE36B46, name.getCurrentTextColor());   // drawn as read
    }
}
