package com.telrazo.dd.sourcemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

import backend.GoodsPart;
import backend.Store;

/**
 * Signing a trade order's e-contract. Nothing in the app starts SignElectronicContractActivity: it
 * is started here with the extras its build() hands it, after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignElectronicContractActivityTest {

    @Before
    public void freshBus() throws Exception {
        SourceSteps.freshBus();
    }

    private static Activity contract(String tradeId, int version) {
        return Robolectric.buildActivity(SignElectronicContractActivity_.class, SignElectronicContractActivity.build(
                RuntimeEnvironment.getApplication(), tradeId, "PS-" + tradeId, "OD-" + tradeId, "http://127.0.0.1/contract.html", version)).setup().get();
    }

    @Test
    public void theContractIsSignedAndItsTradeNumberReturned() throws Exception {
        String phone = "15200000061";
        Store store = Host.backend().getStore();
        SourceSteps.company(phone);
        String company = store.account(phone).companyCode;
        String trade = GoodsPart.putTradeOrder(store, company, "电煤", 30, "杭州", "上海", "http://127.0.0.1/contract.html");
        Host.login(phone, "pw" + phone);

        final Activity sign = contract(trade, 1);
        sign.findViewById(R.id.btn_agree_sign).performClick();
        assertTrue(Host.waitFor(sign::isFinishing, 10000));
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("签署成功"), 10000));
        assertEquals(999, Shadows.shadowOf(sign).getResultCode());
        assertEquals("PS-" + trade, Shadows.shadowOf(sign).getResultIntent().getStringExtra("tradeId"));
        assertTrue(GoodsPart.tradeSigned(store, company, trade));
    }

    @Test
    public void aContractOfAnotherVersionIsNotSigned() throws Exception {
        String phone = "15200000062";
        Store store = Host.backend().getStore();
        SourceSteps.company(phone);
        String company = store.account(phone).companyCode;
        String trade = GoodsPart.putTradeOrder(store, company, "电煤", 30, "杭州", "上海", "http://127.0.0.1/contract.html");
        Host.login(phone, "pw" + phone);

        final Activity sign = contract(trade, 2);
        sign.findViewById(R.id.btn_agree_sign).performClick();
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("签署失败"), 10000));
        assertFalse(sign.isFinishing());
        assertFalse(GoodsPart.tradeSigned(store, company, trade));
    }
}
