package com.telrazo.dd.wallet.frg;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.telrazo.dd.wallet.activity.TaxBillApplyActivity;
import com.telrazo.dd.wallet.activity.TaxBillApplyActivity_;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.WalletPart;

/** 开票信息 (started directly: no screen of the app opens it): the region must be picked before applying. */
@RunWith(RobolectricTestRunner.class)
public class TaxBillApplyFrgTest {

    @Test
    public void anApplicationWithoutARegionIsAskedToBeCompleted() throws Exception {
        Host.login("13820089001", "secret");
        Activity apply = Robolectric.buildActivity(TaxBillApplyActivity_.class, TaxBillApplyActivity
                .intentBuilder(RuntimeEnvironment.getApplication()).putExtra("money", 300 * WalletPart.YUAN)).setup().get();
        ((EditText) apply.findViewById(R.id.etAddress)).setText("文三路90号");
        ((EditText) apply.findViewById(R.id.etPhone)).setText("13900000000");
        ((EditText) apply.findViewById(R.id.etName)).setText("李四");
        apply.findViewById(R.id.btnCommit).performClick();
        assertEquals("请填写完整开票信息", ShadowToast.getTextOfLatestToast());
    }
}
