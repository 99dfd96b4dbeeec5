package com.telrazo.dd.ddorder.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.dd.main.activity.AccountPeriodMgrActivity;
import com.telrazo.dd.sevice.GetWalletService;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.MainPart;
import backend.OrdersPart;
import backend.Store;
import backend.WalletPart;

/** 冻结金额 of orders paid later (账期), from the wallet's 账期管理. */
@RunWith(RobolectricTestRunner.class)
public class FrozenMoneyDetailActivityTest {

    private final OrderSteps.Screens screens = new OrderSteps.Screens();

    @After
    public void closeScreens() {
        screens.close();
    }

    /** Runs the wallet service the screens started (Robolectric only records it). */
    private static boolean services() {
        return Host.runServices(GetWalletService.class);
    }

    private Activity next(Activity from) throws Exception {
        return screens.next(from, FrozenMoneyDetailActivityTest::services, 20000);
    }

    @Test
    public void theFrozenMoneyOfALaterPayOrderShowsFromTheWallet() throws Exception {
        String phone = "13810070027";
        Store store = Host.backend().getStore();
        Store.Account a = store.registerCompany(phone, "pw" + phone, "账期物流" + phone, "张三", null, 30.27, 120.15);
        a.idCardState = 3;
        MainPart.Certify cf = new MainPart.Certify();
        cf.certifyState = 4;
        store.table("main.certify").put(a.companyCode, cf);
        WalletPart.openLaterPay(store, a.companyCode, 100000000L, 30);
        Map<String, Object> stock = new LinkedHashMap<>();
        stock.put("sourcename", "杭州市");
        stock.put("targetname", "上海市");
        stock.put("freightRates", 20000000L);
        OrdersPart.Order o = OrdersPart.seedOrder(store, a.companyCode, null, "李四", "13900000001", "浙A12345", stock);
        OrdersPart.setState(store, o.orderNumber, 4);
        o.laterPayAmount = 20000000L;
        o.laterPayDate = System.currentTimeMillis();

        Activity main = Host.login(phone, "pw" + phone);
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.qianbao).performClick();
        final Activity wallet = next(main);
        assertTrue(Host.waitFor(() -> services() || wallet.findViewById(R.id.accountPeriodLayout).isShown(), 10000));
        wallet.findViewById(R.id.accountPeriodLayout).performClick();
        Activity period = next(wallet);
        assertTrue(String.valueOf(period), period instanceof AccountPeriodMgrActivity);
        period.findViewById(R.id.tv_available_money).performClick();
        final Activity frozen = next(period);
        assertTrue(String.valueOf(frozen), frozen instanceof FrozenMoneyDetailActivity);
        assertTrue(Host.waitFor(() -> Host.texts(frozen).contains("运单号：" + o.orderNumber), 10000));
        assertTrue(Host.texts(frozen).toString(), Host.texts(frozen).contains("¥2,000.00"));
    }
}
