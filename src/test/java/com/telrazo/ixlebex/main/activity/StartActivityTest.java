package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.telrazo.dd.main.activity.AdvertisementActivity_;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void backend() throws Exception {
        Host.backend();
    }

    @Test
    public void firstStartGoesThroughTheSplashToTheLoginScreen() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity_.class).setup().get();
        Activity splash = Host.follow(start, 20000);
        assertTrue(String.valueOf(splash), splash instanceof AdvertisementActivity_);
        Activity login = Host.follow(splash, 20000);
        assertTrue(String.valueOf(login), login instanceof LoginActivity_);
        assertTrue(Host.texts(login).contains("登录"));
    }

    @Test
    public void withoutNetworkTheStartOffersTheSettings() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);

        Activity start = Robolectric.buildActivity(StartActivity_.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView content = (TextView) dialog.findViewById(R.id.content);
        assertEquals("您当前未连接网络，是否去设置?", content.getText().toString());

        dialog.findViewById(R.id.sureBtn).performClick();
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, next.getAction());
        assertTrue(start.isFinishing());
    }
}
