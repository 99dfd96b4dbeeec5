package com.telrazo.dd.wallet.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.dd.item.AccountPeriodItem;
import com.telrazo.dd.sevice.CheckPayTokenService;
import com.telrazo.dd.sevice.GetWalletService;
import com.telrazo.dd.wallet.activity.ApplyBillSuccessActivity_;
import com.telrazo.dd.wallet.activity.BankCardActivity_;
import com.telrazo.dd.wallet.activity.CheckPayActivity_;
import com.telrazo.dd.wallet.activity.MyWalletActivity_;
import com.telrazo.dd.wallet.activity.PaySuccessActivity;
import com.telrazo.dd.wallet.activity.SecurityActivity_;
import com.telrazo.dd.wallet.activity.TiXianCompleteActivity;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import backend.MainPart;
import backend.OrdersPart;
import backend.Store;
import backend.WalletPart;

/**
 * 钱包：余额、提现到银行卡、付款、账户明细、充值、银行卡、支付密码、余额提醒、信用、账期、发票
 * (after the login, from the wallet screen, as the user goes).
 */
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
        return Host.runServices(GetWalletService.class, CheckPayTokenService.class, CheckPayPwdService.class);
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

    private static View text(Activity a, String text) {
        return OrderSteps.find(a.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    /** A shown dialog has a text that reads {@code text}. */
    private static boolean dialogShows(String text) {
        Dialog d = Host.dialog(text);
        return d != null && Host.shown(d.getWindow().getDecorView(), text) != null;
    }

    /** The wallet screen once it shows what the server answered. */
    private Activity loadedWallet(Store.Account a) throws Exception {
        final Activity w = wallet(a);
        assertTrue(Host.waitFor(() -> services()
                || ((TextView) w.findViewById(R.id.creditText)).getText().length() > 0, 10000));
        return w;
    }

    /** Hands the result that {@code child} finished with to {@code parent}, as Android would. */
    private static void result(Activity parent, Activity child) {
        ShadowActivity c = Shadows.shadowOf(child);
        assertTrue(child.isFinishing());
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }

    private static boolean toast(String text) {
        return services() || ShadowToast.showedToast(text);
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
        assertTrue(Host.waitFor(() -> OrderSteps.find(main.getWindow().getDecorView(), v -> v.getId() == R.id.stateText) != null, 10000));
        OrderSteps.find(main.getWindow().getDecorView(), v -> v.getId() == R.id.stateText).performClick();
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
        Host.tap(w, "提现");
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
            assertTrue(Host.waitFor(() -> toast("支付未完成"), 10000));
            assertFalse(pay.isFinishing());
            Host.waitFor(() -> false, 1100);
        }
        assertFalse(WalletPart.isOrderPaid(Host.backend().getStore(), order.orderNumber));
    }

    private static WalletPart.MoneyChange change(Store.Account a, long time, long money, int expenseType) throws Exception {
        WalletPart.MoneyChange c = new WalletPart.MoneyChange();
        c.tradeId = "T" + time;
        c.time = time;
        c.money = money;
        c.expenseType = expenseType;
        c.desc = expenseType == 1 ? "充值" : "订单付款";
        WalletPart.wallet(Host.backend().getStore(), a.companyCode).changes.add(0, c);   // newest first
        return c;
    }

    @Test
    public void theStatementListsThisMonthsLinesOpensOneAndTurnsToAnotherMonth() throws Exception {
        Store.Account a = company("13820081001", 80 * YUAN);
        WalletPart.MoneyChange c = change(a, System.currentTimeMillis(), 20 * YUAN, 2);
        c.payMethodDesc = "余额支付";
        c.orderNumber = "D-LOG-1";
        final Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        change(a, yearAgo.getTimeInMillis(), 50 * YUAN, 1);
        Activity w = loadedWallet(a);
        Host.tap(w, "账户余额");
        final Activity log = next(w);
        assertNotNull("the statement opens", log);
        assertTrue(Host.texts(log).toString(), Host.waitFor(() -> Host.texts(log).contains("-￥20.00"), 10000));
        ((PullToRefreshListView) log.findViewById(R.id.list)).getRefreshableView().performItemClick(null, 1, 0);
        final Activity detail = next(log);
        assertNotNull("the detail opens", detail);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> Host.texts(detail).contains("D-LOG-1")
                && Host.texts(detail).contains("余额支付"), 10000));
        log.findViewById(R.id.timeRel).performClick();   // 选择月份: a year back
        final Activity months = next(log);
        View year = months.findViewById(R.id.loopView_year);
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1, 0));
        assertTrue(Host.waitFor(() -> ((TextView) months.findViewById(R.id.tv_start_time)).getText().toString()
                .startsWith(String.valueOf(yearAgo.get(Calendar.YEAR))), 10000));
        months.findViewById(R.id.complete).performClick();
        result(log, months);
        assertTrue(Host.texts(log).toString(), Host.waitFor(() -> Host.texts(log).contains("+￥50.00")
                && !Host.texts(log).contains("-￥20.00"), 10000));
    }

    @Test
    public void aRechargeByAlipayStaysUnpaid() throws Exception {
        Store.Account a = company("13820084001", 80 * YUAN);
        Activity w = loadedWallet(a);
        Host.tap(w, "充值");
        Activity recharge = next(w);
        assertNotNull("the recharge screen opens", recharge);
        Host.tap(recharge, "500元");
        Host.tap(recharge, "支付宝支付");
        ShadowToast.reset();
        Host.tap(recharge, "立即充值");
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("支付未完成"), 10000));
        assertFalse(recharge.isFinishing());
        WalletPart.WalletAccount account = WalletPart.wallet(Host.backend().getStore(), a.companyCode);
        assertEquals(500 * YUAN, account.recharges.get(0).money);
        assertEquals(3, account.recharges.get(0).payType);
        assertFalse(account.recharges.get(0).paid);
        assertEquals(80 * YUAN, account.balance);
    }

    @Test
    public void theRechargeScreenOutlivesARotation() throws Exception {
        Activity w = loadedWallet(company("13820084002", 80 * YUAN));
        Host.tap(w, "充值");
        assertNotNull("the recharge screen opens", next(w));
        Activity again = opened.get(0).recreate().get();
        assertTrue(Host.texts(again).toString(), Host.texts(again).contains("500元"));
    }

    @Test
    public void theWithdrawScreenTakesAnotherCardAndListsPastWithdrawals() throws Exception {
        Store.Account a = company("13820082003", 500 * YUAN);
        WalletPart.WalletAccount account = WalletPart.wallet(Host.backend().getStore(), a.companyCode);
        for (String n : new String[]{"6222020000001111", "6228480000002222"}) {
            WalletPart.Card card = new WalletPart.Card();
            card.number = n;
            card.type = "1";
            card.bankName = n.startsWith("6222") ? "中国工商银行" : "中国农业银行";
            account.cards.add(card);
        }
        WalletPart.Withdrawal past = new WalletPart.Withdrawal();
        past.id = "W-TX-1";
        past.card = account.cards.get(0);
        past.money = 120 * YUAN;
        past.created = System.currentTimeMillis();
        past.updated = past.created;
        past.state = 3;   // 已到账
        account.withdrawals.add(past);
        Activity w = loadedWallet(a);
        Host.tap(w, "提现");
        final Activity tx = next(w);
        tx.findViewById(R.id.depositNormal).performClick();
        final Activity choose = next(tx);
        assertTrue(Host.waitFor(() -> Host.texts(choose).contains("中国农业银行(2222)"), 10000));
        ((ListView) choose.findViewById(R.id.lvCard)).performItemClick(null, 1, 0);
        result(tx, choose);
        assertTrue(Host.texts(tx).toString(), Host.texts(tx).contains("中国农业银行(2222)"));
        ((View) text(tx, "提现记录").getParent()).performClick();
        final Activity list = next(tx);
        assertTrue(Host.texts(list).toString(), Host.waitFor(() -> Host.texts(list).contains("提现成功"), 10000));
        ((PullToRefreshListView) list.findViewById(R.id.list)).getRefreshableView().performItemClick(null, 1, 0);
        final Activity detail = next(list);
        assertTrue(Host.texts(detail).toString(), Host.texts(detail).contains("￥120.00"));
    }

    @Test
    public void aCardIsAddedWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception {
        Store.Account a = company("13820082001", 0);
        final Store store = Host.backend().getStore();
        MainPart.Certify certify = (MainPart.Certify) store.table("main.certify").get(a.companyCode);
        certify.fields.put("companyManIdcard", "330106198001011234");
        certify.fields.put("companyManName", a.userName);
        Activity w = loadedWallet(a);
        Host.tap(w, "银行卡");
        Activity cards = next(w);
        cards.findViewById(R.id.rlAddCard).performClick();
        Activity check = next(cards);
        assertNotNull("the pay password is asked", check);
        typePassword("123456");
        final Activity add = next(check);
        assertNotNull("the card form opens", add);
        assertTrue(Host.waitFor(() -> Host.texts(add).contains("33010619******234"), 10000));
        ((EditText) add.findViewById(R.id.etCardNo)).setText("6222020000005678");
        add.findViewById(R.id.tvNext).performClick();
        Activity code = next(add);
        assertNotNull("the SMS code screen opens", code);
        code.findViewById(R.id.tvGetCode).performClick();
        assertTrue(Host.waitFor(() -> WalletPart.lastCardSmsCode(store, a.userCode) != null, 10000));
        String sent = WalletPart.lastCardSmsCode(store, a.userCode);
        ((EditText) code.findViewById(R.id.etCode)).setText(sent.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Host.waitFor(() -> toast("验证码错误"), 10000));
        assertTrue(WalletPart.wallet(store, a.companyCode).cards.isEmpty());
        Host.waitFor(() -> false, 1100);
        ((EditText) code.findViewById(R.id.etCode)).setText(sent);
        code.findViewById(R.id.btnSubmit).performClick();
        assertEquals(BankCardActivity_.class, next(code).getClass());
        assertEquals("6222020000005678", WalletPart.wallet(store, a.companyCode).cards.get(0).number);
    }

    /** 扫描银行卡: a scan that read the number but not the issuing bank (no 发卡行) leaves the typed number. */
    @Test
    public void aCardScanWithoutTheIssuerLeavesTheTypedNumber() throws Exception {
        Activity w = loadedWallet(company("13820082004", 0));
        Host.tap(w, "银行卡");
        Activity cards = next(w);
        cards.findViewById(R.id.rlAddCard).performClick();
        Activity check = next(cards);
        typePassword("123456");
        Activity add = next(check);
        assertNotNull("the card form opens", add);
        ((EditText) add.findViewById(R.id.etCardNo)).setText("6222020000005678");
        add.findViewById(R.id.tvScanBankCard).performClick();
        Shadows.shadowOf(add).receiveResult(Shadows.shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", "银行卡号: 6228 4800 0000 2222"));
        assertEquals("6222020000005678", ((EditText) add.findViewById(R.id.etCardNo)).getText().toString());
    }

    @Test
    public void aCardIsRemoved() throws Exception {
        Store.Account a = company("13820082002", 0);
        WalletPart.Card card = new WalletPart.Card();
        card.number = "6222020000001234";
        card.type = "1";
        card.bankName = "中国工商银行";
        final Store store = Host.backend().getStore();
        WalletPart.wallet(store, a.companyCode).cards.add(card);
        Activity w = loadedWallet(a);
        Host.tap(w, "银行卡");
        final Activity cards = next(w);
        assertTrue(Host.waitFor(() -> Host.texts(cards).contains("**** **** **** 1234"), 10000));
        ((ListView) cards.findViewById(R.id.lvCard)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancelBind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        assertTrue(Host.waitFor(() -> WalletPart.wallet(store, a.companyCode).cards.isEmpty(), 10000));
        assertTrue(Host.waitFor(() -> !Host.texts(cards).contains("**** **** **** 1234"), 10000));
    }

    @Test
    public void theFirstPayPasswordIsSetAfterTheSmsCheck() throws Exception {
        Store.Account a = company("13820083001", 0);
        final Store store = Host.backend().getStore();
        WalletPart.setPayPassword(store, a.userCode, null);
        Activity w = loadedWallet(a);
        Host.tap(w, "充值");   // no pay password yet: "去设置"
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        Activity phone = next(next(w));   // IdentityActivity hands on to the phone check
        assertNotNull("the phone check opens", phone);
        assertTrue(Host.waitFor(() -> WalletPart.lastSmsCode(store, a.userCode) != null, 10000));
        ((EditText) phone.findViewById(R.id.inputCode)).setText(WalletPart.lastSmsCode(store, a.userCode));
        phone.findViewById(R.id.next).performClick();
        Activity step1 = next(phone);
        assertNotNull("the new password is asked", step1);
        typePassword("246810");
        Activity step2 = next(step1);
        typePassword("246810");
        assertEquals(MyWalletActivity_.class, next(step2).getClass());
        assertEquals("246810", WalletPart.payPassword(store, a.userCode));
    }

    @Test
    public void thePayPasswordIsChangedWithTheOldOneAndAWrongOneIsRefused() throws Exception {
        Store.Account a = company("13820083002", 0);
        Activity w = loadedWallet(a);
        Host.tap(w, "安全设置");
        Activity security = next(w);
        security.findViewById(R.id.setPwdRow).performClick();
        Activity step1 = next(security);
        assertNotNull("the old password is asked", step1);
        typePassword("000000");
        assertTrue(Host.waitFor(() -> toast("支付密码错误"), 10000));
        step1.findViewById(R.id.views).performClick();
        typePassword("123456");
        Activity step2 = next(step1);
        assertNotNull("the new password is asked", step2);
        typePassword("135790");
        final Activity step3 = next(step2);
        typePassword("135790");
        // back to the security screen that is open (CLEAR_TOP | SINGLE_TOP)
        assertTrue(Host.waitFor(() -> services() || Shadows.shadowOf(step3).peekNextStartedActivity() != null, 10000));
        assertEquals(SecurityActivity_.class.getName(),
                Shadows.shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("修改成功"), 10000));
        assertEquals("135790", WalletPart.payPassword(Host.backend().getStore(), a.userCode));
    }

    /** 忘记密码 on the pay-password screen: the certified person's ID (a wrong one refused), the SMS code, the new one twice. */
    @Test
    public void aForgottenPayPasswordIsSetAnewAfterTheIdentityAndSmsChecks() throws Exception {
        Store.Account a = company("13820083003", 0);
        final Store store = Host.backend().getStore();
        a.idCard = "330106198001011234";
        Map<String, String> certified = ((MainPart.Certify) store.table("main.certify").get(a.companyCode)).fields;
        certified.put("companyManName", a.userName);
        certified.put("companyManIdcard", a.idCard);
        Activity w = loadedWallet(a);
        Host.tap(w, "银行卡");
        Activity cards = next(w);
        cards.findViewById(R.id.rlAddCard).performClick();
        Activity check = next(cards);
        check.findViewById(R.id.tvForgetPwd).performClick();
        final Activity identity = next(check);
        final EditText name = (EditText) identity.findViewById(R.id.et_name);
        assertTrue(Host.waitFor(() -> a.userName.equals(name.getText().toString()) && !name.isEnabled(), 10000));
        ((EditText) identity.findViewById(R.id.etCardNo)).setText("330106198001019999");
        identity.findViewById(R.id.bt).performClick();
        assertTrue(Host.waitFor(() -> toast("验证失败"), 10000));
        ((EditText) identity.findViewById(R.id.etCardNo)).setText(a.idCard);
        identity.findViewById(R.id.bt).performClick();
        Activity phone = next(identity);
        assertTrue(Host.waitFor(() -> WalletPart.lastSmsCode(store, a.userCode) != null, 10000));
        ((EditText) phone.findViewById(R.id.inputCode)).setText(WalletPart.lastSmsCode(store, a.userCode));
        phone.findViewById(R.id.next).performClick();
        Activity step1 = next(phone);
        typePassword("975310");
        Activity step2 = next(step1);
        typePassword("975310");
        assertEquals(CheckPayActivity_.class, next(step2).getClass());   // back to the pay-password screen
        assertEquals("975310", WalletPart.payPassword(store, a.userCode));
    }

    @Test
    public void aBalanceReminderIsSetWithANotifierAndATriggerAmount() throws Exception {
        Store.Account a = company("13820085001", 80 * YUAN);
        Activity w = loadedWallet(a);
        Host.tap(w, "余额提醒");
        final Activity remind = next(w);
        assertTrue(Host.waitFor(() -> remind.findViewById(R.id.ll_balance_remind).isShown(), 10000));
        remind.findViewById(R.id.ll_balance_remind).performClick();
        Activity set = next(remind);
        set.findViewById(R.id.tv_add_notifier).performClick();
        Activity add = next(set);
        add.findViewById(R.id.tv_choose_other_notifier).performClick();
        Activity other = next(add);
        ((EditText) other.findViewById(R.id.et_name)).setText("王五");
        ((EditText) other.findViewById(R.id.et_phone)).setText("13911112222");
        other.findViewById(R.id.tv_confirm).performClick();
        result(add, other);
        result(set, add);
        assertTrue(Host.texts(set).toString(), Host.texts(set).contains("王五"));
        set.findViewById(R.id.tv_confirm).performClick();
        final WalletPart.Alert alert = WalletPart.wallet(Host.backend().getStore(), a.companyCode).alerts.get(1);
        assertTrue(Host.waitFor(() -> alert.people.size() == 1, 10000));
        assertEquals("13911112222", alert.people.get(0).get("alertpeoplemobile"));
        set.findViewById(R.id.tv_edit).performClick();
        set.findViewById(R.id.ll_set_trigger_money).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editET)).setText("100");
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        set.findViewById(R.id.sb_open_remind).performClick();
        set.findViewById(R.id.tv_confirm).performClick();
        assertTrue(Host.waitFor(() -> alert.isOpen == 1 && alert.money == 100 * YUAN, 10000));
    }

    @Test
    public void aCancelledEditOfTheBalanceReminderIsNotSent() throws Exception {
        Store.Account a = company("13820085002", 80 * YUAN);
        final WalletPart.Alert alert = new WalletPart.Alert();
        alert.type = 1;
        alert.money = 50 * YUAN;
        alert.people.add(Collections.singletonMap("alertpeoplemobile", "13911112222"));
        WalletPart.wallet(Host.backend().getStore(), a.companyCode).alerts.put(1, alert);
        Activity w = loadedWallet(a);
        Host.tap(w, "余额提醒");
        final Activity remind = next(w);
        assertTrue(Host.waitFor(() -> remind.findViewById(R.id.ll_balance_remind).isShown(), 10000));
        remind.findViewById(R.id.ll_balance_remind).performClick();
        final Activity set = next(remind);
        set.findViewById(R.id.tv_edit).performClick();
        set.findViewById(R.id.ll_set_trigger_money).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editET)).setText("100");
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        set.findViewById(R.id.tv_edit).performClick();   // 取消
        set.findViewById(R.id.tv_edit).performClick();   // 编辑 again, then 确定
        set.findViewById(R.id.tv_confirm).performClick();
        assertTrue(Host.waitFor(() -> !set.findViewById(R.id.rl_operate_bar).isShown(), 10000));
        assertEquals(50 * YUAN, alert.money);
    }

    @Test
    public void theCreditShowsWhatIsOwedTheBillsAndTheRepayments() throws Exception {
        Store.Account a = company("13820086001", 80 * YUAN);
        Store store = Host.backend().getStore();
        WalletPart.Credit credit = WalletPart.openCredit(store, a.companyCode, 10000 * YUAN);
        Map<String, Object> stock = new HashMap<>();
        stock.put("sourcename", "杭州");
        stock.put("targetname", "上海");
        stock.put("stockkind", "普货");
        stock.put("unit", "20吨");
        OrdersPart.Order paid = OrdersPart.seedOrder(store, a.companyCode, a.userCode, "王师傅", "13900000000", "浙A12345", stock);
        WalletPart.Loan loan = new WalletPart.Loan();
        loan.loanNo = "L-CR-1";
        loan.orderNumber = paid.orderNumber;
        loan.money = 3000 * YUAN;
        loan.bizdate = System.currentTimeMillis();
        loan.endtime = loan.bizdate + 30L * 24 * 3600 * 1000;
        credit.loans.add(loan);
        credit.used = loan.money;
        WalletPart.repayCredit(store, a.companyCode, 1000 * YUAN, null);
        Activity w = loadedWallet(a);
        Host.tap(w, "信用账户");
        final Activity overview = next(w);
        assertTrue(Host.texts(overview).toString(), Host.waitFor(() -> Host.texts(overview).contains("2,000.00")
                && Host.texts(overview).contains("8,000.00"), 10000));
        overview.findViewById(R.id.accountRow).performClick();
        final Activity bills = next(overview);
        assertTrue(Host.texts(bills).toString(), Host.waitFor(() -> Host.texts(bills).contains("3000.00"), 10000));
        ExpandableListView list = ((PullToRefreshExpandableListView) bills.findViewById(R.id.list)).getRefreshableView();
        list.performItemClick(null, 1, 0);   // the day, its bill
        final Activity bill = next(bills);
        assertTrue(Host.texts(bill).toString(), Host.texts(bill).contains(paid.orderNumber));
        assertTrue(Host.texts(bill).toString(), Host.waitFor(() -> Host.texts(bill).contains("杭州-上海 普货20吨"), 10000));
        bill.findViewById(R.id.rlItemReceipt).performClick();   // the loan agreement
        assertTrue(Host.waitFor(() -> dialogShows("L-CR-1"), 10000));
        ((View) text(bills, "还款记录").getParent()).performClick();
        final Activity repaid = next(bills);
        assertTrue(Host.texts(repaid).toString(), Host.waitFor(() -> Host.texts(repaid).contains("1000.00"), 10000));
    }

    @Test
    public void anOrderPaidOnCreditAfterTheLoanAgreementBecomesACreditBill() throws Exception {
        Store.Account a = company("13820086002", 0);
        WalletPart.Credit credit = WalletPart.openCredit(Host.backend().getStore(), a.companyCode, 1000 * YUAN);
        final Activity pay = payScreen(a, 300 * YUAN);
        preview(pay, "余额支付");
        pay.findViewById(R.id.creditRow).performClick();
        preview(pay, "信用支付");
        pay.findViewById(R.id.xieyiText).performClick();   // 借款协议
        assertTrue(Host.waitFor(() -> dialogShows("300.00元"), 10000));
        pay.findViewById(R.id.pay).performClick();
        typePassword("123456");
        assertTrue(next(pay) instanceof PaySuccessActivity);
        assertTrue(WalletPart.isOrderPaid(Host.backend().getStore(), order.orderNumber));
        assertEquals(order.orderNumber, credit.loans.get(0).orderNumber);
        assertEquals(300 * YUAN, credit.loans.get(0).money);
        assertEquals(700 * YUAN, credit.totalLimits - credit.used);
    }

    @Test
    public void theDeferredPayAccountShowsItsPeriodAndTurnsAutoPayOn() throws Exception {
        Store.Account a = company("13820087001", 80 * YUAN);
        Store store = Host.backend().getStore();
        final WalletPart.LaterPay later = WalletPart.openLaterPay(store, a.companyCode, 5000 * YUAN, 30);
        Map<String, Object> order = new HashMap<>();
        order.put("ordernum", "D-LP-1");
        order.put("realMoney", 1200 * YUAN);
        order.put("stockname", "杭州-上海");
        long now = System.currentTimeMillis();
        WalletPart.addLaterPayPeriod(store, a.companyCode, now - 86400000L, now, now + 10 * 86400000L,
                Collections.singletonList(order));
        Activity w = loadedWallet(a);
        Host.tap(w, "账期管理");
        final Activity mgr = next(w);
        assertTrue(Host.texts(mgr).toString(), Host.waitFor(() -> Host.texts(mgr).contains("3,800.00")
                && Host.texts(mgr).contains("余额不足"), 10000));
        View sw = mgr.findViewById(R.id.switch_auto_pay);
        mgr.findViewById(R.id.layout_switch).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (sw.getLeft() + sw.getRight()) / 2f, (sw.getTop() + sw.getBottom()) / 2f, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();   // 我知道了
        assertTrue(Host.waitFor(() -> later.auto, 10000));
        mgr.findViewById(R.id.tv_frozen_money).performClick();
        final Activity periods = next(mgr);
        assertTrue(Host.waitFor(() -> OrderSteps.find(periods.getWindow().getDecorView(), v -> v instanceof AccountPeriodItem) != null, 10000));
        assertTrue(Host.texts(periods).toString(), Host.texts(periods).contains("￥1,200.00"));
        OrderSteps.find(periods.getWindow().getDecorView(), v -> v instanceof AccountPeriodItem).performClick();
        final Activity bill = next(periods);
        assertTrue(Host.texts(bill).toString(), Host.waitFor(() -> Host.texts(bill).contains("杭州-上海"), 10000));
    }

    @Test
    public void aPaidOrderIsAppliedForAndShowsInTheInvoiceRecords() throws Exception {
        Store.Account a = company("13820088001", 80 * YUAN);
        Store store = Host.backend().getStore();
        Map<String, Object> stock = new HashMap<>();
        stock.put("freightRates", 300 * YUAN);
        stock.put("sourcename", "杭州");
        stock.put("targetname", "上海");
        OrdersPart.Order paid = OrdersPart.seedOrder(store, a.companyCode, a.userCode, "王师傅", "13900000000", "浙A12345", stock);
        WalletPart.OrderDue due = WalletPart.orderDue(store, paid.orderNumber);
        due.paid = true;
        due.paidTime = System.currentTimeMillis();
        Activity w = loadedWallet(a);
        Host.tap(w, "发票");
        final Activity orders = next(w);
        // the pager holds a list a tab: the one of 可开票 gets the order
        Predicate<View> filled = v -> v instanceof PullToRefreshListView
                && ((PullToRefreshListView) v).getRefreshableView().getCount() > 1;
        assertTrue(Host.waitFor(() -> OrderSteps.find(orders.getWindow().getDecorView(), filled) != null, 10000));
        ListView list = ((PullToRefreshListView) OrderSteps.find(orders.getWindow().getDecorView(), filled)).getRefreshableView();
        list.getAdapter().getView(1, null, list).findViewById(R.id.checkImage).performClick();   // the order's row
        View page = list;
        while (page.findViewById(R.id.next) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        final Activity apply = next(orders);
        assertTrue(Host.texts(apply).toString(), Host.waitFor(() -> Host.texts(apply).contains("提交开票（￥300.00）"), 10000));
        apply.findViewById(R.id.submit).performClick();
        assertEquals(ApplyBillSuccessActivity_.class, next(apply).getClass());
        WalletPart.Invoice invoice = WalletPart.wallet(store, a.companyCode).invoices.get(0);
        assertEquals(paid.orderNumber, invoice.orderNumber);
        assertEquals(300 * YUAN, invoice.money);
        ((View) text(orders, "开票记录").getParent()).performClick();
        final Activity records = next(orders);
        assertTrue(Host.texts(records).toString(), Host.waitFor(() -> Host.texts(records).contains("已申请"), 10000));
        ((PullToRefreshListView) records.findViewById(R.id.list)).getRefreshableView().performItemClick(null, 1, 0);
        final Activity detail = next(records);
        assertTrue(Host.texts(detail).toString(), Host.waitFor(() -> Host.texts(detail).contains(invoice.flowId), 10000));
    }
}
