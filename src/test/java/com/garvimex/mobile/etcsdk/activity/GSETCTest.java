package com.garvimex.mobile.etcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garvimex.mobile.etcsdk.entity.AuthParam;
import com.garvimex.mobile.etcsdk.interfaces.MYRequestCallBack;
import com.garvimex.mobile.http.URLUtils;
import com.telrazo.ixlebex.base.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ETC SDK: a host app's calls go through the platform's app check, which refuses them. */
@RunWith(RobolectricTestRunner.class)
public class GSETCTest {

    /** What the callback heard: [success, failure]. */
    private static String[] answer(final Runnable call, final String[] heard) throws Exception {
        call.run();
        assertTrue(Host.waitFor(() -> heard[0] != null || heard[1] != null, 20000));
        return heard;
    }

    private static MYRequestCallBack into(final String[] heard) {
        return new MYRequestCallBack() {
            @Override
            public void onSuccess(String json) {
                heard[0] = json;
            }

            @Override
            public void onFailed(String reason) {
                heard[1] = reason;
            }
        };
    }

    @Test
    public void aHostAppsCallsGetTheAppChecksRefusal() throws Exception {
        Host.backend();
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final GSETC etc = GSETC.getInstance(host);
        etc.iniGSETC(host, new AuthParam("APP_KEY", "user01", "13800000000", "010174"));
        etc.setDebug(false);

        final String[] check = new String[2];
        answer(() -> etc.checkApp(host, null, into(check)), check);
        assertNull(check[0]);
        assertTrue(check[1], check[1].contains("应用身份校验未通过"));

        final String[] card = new String[2];
        answer(() -> etc.getEtcInfo(host, "3701 1234 4321 1234", into(card)), card);
        assertNull(card[0]);
        assertEquals("fail", card[1]);
        assertEquals("", GSETC.token);
    }

    @Test
    public void anUnreachablePlatformFailsTheAppCheck() throws Exception {
        Host.backend();
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final GSETC etc = GSETC.getInstance(host);
        etc.iniGSETC(host, new AuthParam("APP_KEY", "user01", "13800000000", "010174"));
        etc.setDebug(false);
        final String platform = URLUtils.HOST;
        URLUtils.HOST = "http://127.0.0.1:1/baseWeb";   // nothing listens there: no network answer
        try {
            final String[] check = new String[2];
            answer(() -> etc.checkApp(host, null, into(check)), check);
            assertNull(check[0]);
            assertEquals("fail", check[1]);
        } finally {
            URLUtils.HOST = platform;
        }
    }
}
