package com.garvimex.mobile.etcsdk.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garvimex.mobile.etcsdk.entity.AuthParam;
import com.garvimex.mobile.etcsdk.interfaces.MYRequestCallBack;
import com.telrazo.ixlebex.base.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ETC SDK: a host app's call goes through the platform's app check, which refuses it. */
@RunWith(RobolectricTestRunner.class)
public class GSETCTest {

    @Test
    public void aHostAppsCardQueryGetsTheAppChecksRefusal() throws Exception {
        Host.backend();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GSETC etc = GSETC.getInstance(host);
        etc.iniGSETC(host, new AuthParam("APP_KEY", "user01", "13800000000", "010174"));
        etc.setDebug(false);
        final String[] failed = new String[1];
        final String[] succeeded = new String[1];
        etc.getEtcInfo(host, "3701 1234 4321 1234", new MYRequestCallBack() {
            @Override
            public void onSuccess(String json) {
                succeeded[0] = json;
            }

            @Override
            public void onFailed(String reason) {
                failed[0] = reason;
            }
        });
        assertTrue(Host.waitFor(() -> failed[0] != null || succeeded[0] != null, 20000));
        assertNull(succeeded[0]);
        assertTrue(failed[0], failed[0].contains("应用身份校验未通过"));
        assertTrue(GSETC.token.isEmpty());
    }
}
