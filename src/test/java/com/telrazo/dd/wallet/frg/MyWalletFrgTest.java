package com.telrazo.dd.wallet.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.telrazo.dd.sevice.CheckPayTokenService;
import com.telrazo.dd.sevice.GetWalletService;
import com.telrazo.dd.wallet.activity.PaySuccessActivity;
import com.telrazo.dd.wallet.activity.TiXianCompleteActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.MainPart;
import backend.OrdersPart;
import backend.Store;
import backend.WalletPart;

/** 钱包：余额、提现到银行卡、付款 (after the login, as the user goes). */
@RunWith(RobolectricTestRunner.class)
public class MyWalletFrgTest {

    private static final long YUAN = WalletPart.YUAN;

    /** A certified company (企业认证, 实名认证) with this balance and pay password 123456. */
    private static Store.Account company(String phone, long balance) throws Exception {
        Store store = Host.backend().getStore();
        Store.Account a = store.registerCompany(phone, "pw" + phone, "钱包物流" + phone, "李四", null, 30.27, 120.15);
        a.idCardState = 3;
        MainPart.Certify cf = new MainPart.Certify();
        cf.certifyState = 4;
        store.table("main.certify").put(a.companyCode, cf);
        WalletPart.setBalance(store, a.companyCode, balance);
        WalletPart.setPayPassword(store, a.userCode, "123456");
        return a;
    }

    /** The wallet screen, opened from the "me" tab. */
    private Activity wallet(Store.Account a) throws Exception {
        Activity main = Host.login(a.account, a.password);
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.qianbao).performClick();
        Activity w = next(main);
        assertNotNull("the wallet opens", w);
        return w;
    }

    /** Types the pay password on the keypad of the pop that is up. */
    private static void typePassword(String pwd) throws Exception {
        assertTrue(Host.waitFor(() -> latestPop() != null && latestPop().isShowing(), 10000));
        View keys = latestPop().getContentView();
        int[] ids = {R.id.tvZero, R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour, R.id.tvFive, R.id.tvSix,
                R.id.tvSeven, R.id.tvEight, R.id.tvNine};
        for (char c : pwd.toCharArray()) {
            keys.findViewById(ids[c - '0']).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
    }

    /** Runs the wallet's services that the screens started (Robolectric only records them). */
    private static boolean services() {
        Intent started;
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = started.getComponent() == null ? "" : started.getComponent().getClassName();
            if (name.equals(GetWalletService.class.getName())) {
                Robolectric.buildService(GetWalletService.class, started).create().startCommand(0, 1);
            } else if (name.equals(CheckPayTokenService.class.getName())) {
                Robolectric.buildService(CheckPayTokenService.class, started).create().startCommand(0, 1);
            }
        }
        return false;
    }

    /** Screens this test opened; destroyed after it, so that none hears the next test's events. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** The next screen that {@code from} opens (its services run meanwhile), set up as Android would. */
    private Activity next(final Activity from) throws Exception {
        if (!Host.waitFor(() -> services() || Shadows.shadowOf(from).peekNextStartedActivity() != null, 20000)) {
            return null;
        }
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        opened.add(0, c);
        return c.setup().get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private static PopupWindow latestPop() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View find(View v, int id) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private OrdersPart.Order order;

    /** An order waiting to be paid (待确认), and the pay screen opened from the order list. */
    private Activity payScreen(Store.Account a, long freight) throws Exception {
        Map<String, Object> stock = new HashMap<>();
        stock.put("freightRates", freight);
        stock.put("needPay", true);
        stock.put("sourcename", "杭州");
        stock.put("targetname", "上海");
        stock.put("dispatchdate", String.valueOf(System.currentTimeMillis() + 24 * 3600 * 1000L));
        order = OrdersPart.seedOrder(Host.backend().getStore(), a.companyCode, a.userCode, "王师傅", "13900000000", "浙A12345", stock);
        final Activity main = Host.login(a.account, a.password);
        main.findViewById(R.id.orderLayout).performClick();
        assertTrue(Host.waitFor(() -> find(main.getWindow().getDecorView(), R.id.stateText) != null, 10000));
        find(main.getWindow().getDecorView(), R.id.stateText).performClick();
        Activity pay = next(main);
        assertNotNull("the pay screen opens", pay);
        return pay;
    }

    /** A new app process: Util's last-click time starts afresh (each test's clock starts over). */
    @Before
    public void freshClickTime() throws Exception {
        Field last = Util.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Waits until the pay screen shows its preview (what each way pays, e.g. "支付宝支付￥300.00"). */
    private static void preview(final Activity pay, final String way) throws Exception {
        assertTrue(Host.waitFor(() -> services() || Host.texts(pay).toString().contains(way + "￥"), 10000));
    }

    @Test
    public void theWalletShowsTheBalance() throws Exception {
        final Activity w = wallet(company("13820080001", 123456 * YUAN / 100));
        assertTrue(Host.texts(w).toString(), Host.waitFor(() -> services() || Host.texts(w).contains("1,234.56"), 10000));
    }

    @Test
    public void aWithdrawalToTheBoundCardTakesItFromTheBalance() throws Exception {
        Store.Account a = company("13820080002", 500 * YUAN);
        WalletPart.Card card = new WalletPart.Card();
        card.number = "6222020000000001234";
        card.type = "1";
        card.bankCode = "ICBC";
        card.bankName = "工商银行";
        card.holder = "李四";
        WalletPart.wallet(Host.backend().getStore(), a.companyCode).cards.add(card);
        final Activity w = wallet(a);
        assertTrue(Host.waitFor(() -> services() || Host.texts(w).contains("500.00"), 10000));
        w.findViewById(R.id.rlTixian).performClick();
        Activity tx = next(w);
        assertNotNull("the withdraw screen opens", tx);
        ((EditText) tx.findViewById(R.id.jine)).setText("120");
        tx.findViewById(R.id.next).performClick();
        typePassword("123456");
        Activity done = next(tx);
        assertTrue(String.valueOf(done), done instanceof TiXianCompleteActivity);
        assertEquals(380 * YUAN, WalletPart.wallet(Host.backend().getStore(), a.companyCode).balance);
    }

    @Test
    public void anOrderPaidFromTheBalanceIsPaid() throws Exception {
        Store.Account a = company("13820080003", 1000 * YUAN);
        final Activity pay = payScreen(a, 300 * YUAN);
        preview(pay, "余额支付");
        pay.findViewById(R.id.pay).performClick();
        typePassword("123456");
        Activity done = next(pay);
        assertTrue(String.valueOf(done), done instanceof PaySuccessActivity);
        assertTrue(WalletPart.isOrderPaid(Host.backend().getStore(), order.orderNumber));
    }

    @Test
    public void alipayAndWechatPayAnswerUnpaid() throws Exception {
        Store.Account a = company("13820080004", 0);
        final Activity pay = payScreen(a, 300 * YUAN);
        preview(pay, "余额支付");
        String[] ways = {"支付宝支付", "微信支付"};
        int[] rows = {R.id.zhifubao, R.id.weipay};
        for (int i = 0; i < rows.length; i++) {
            pay.findViewById(rows[i]).performClick();
            preview(pay, ways[i]);
            ShadowToast.reset();
            pay.findViewById(R.id.pay).performClick();
            typePassword("123456");   // 余额 0 元 + 支付宝/微信
            assertTrue(Host.waitFor(() -> services() || ShadowToast.getTextOfLatestToast() != null, 10000));
            assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
            assertFalse(pay.isFinishing());
            Host.waitFor(() -> false, 1100);
        }
        assertFalse(WalletPart.isOrderPaid(Host.backend().getStore(), order.orderNumber));
    }
}
