package com.telrazo.dd.me.frg;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.DDSettingActivity_;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.LoginActivity_;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DDSetFrgTest {

    @Before
    public void backend() throws Exception {
        Host.backend();
    }

    /** UserDB keeps the logged-in user in static fields, which outlive the test's application. */
    @After
    public void forgetTheUser() {
        UserDB.deleteAll(RuntimeEnvironment.getApplication());
    }

    /** 检查更新 with a newer version published: its dialog shows and the loading dialog goes. */
    @Test
    public void checkingForUpdatesShowsTheNewerVersion() throws Exception {
        Activity main = Host.login("13800000462", "secret2");
        Store.AppVersion v = Host.backend().getStore().publishVersion(99999, "v-9.99", "修复若干问题", null);
        try {
            main.findViewById(R.id.tab4).performClick();
            main.findViewById(R.id.set).performClick();
            Activity settings = Host.follow(main, 5000);
            settings.findViewById(R.id.version).performClick();
            // the answer comes on the main looper after a turn of the request thread: wait for what shows
            assertTrue(Host.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                    && d.findViewById(R.id.title) instanceof TextView
                    && "发现新版本v-9.99".equals(((TextView) d.findViewById(R.id.title)).getText().toString())), 10000));
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                    && d.findViewById(R.id.loadImage) != null));   // the loading dialog is gone
        } finally {
            v.verCode = 0;   // no newer version for the tests after this one
        }
    }

    @Test
    public void loggingOutEndsTheSessionAndShowsTheLoginScreen() throws Exception {
        String phone = "13800000461";
        Activity main = Host.login(phone, "secret1");
        String session = UserDB.getUserInfo(main).sessionID;
        // the user looks at the main screen a moment before opening the settings
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity settings = Robolectric.buildActivity(DDSettingActivity_.class).setup().get();
        assertTrue(Host.texts(settings).contains("张三"));

        settings.findViewById(R.id.exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sureBtn).performClick();
        final Activity login = Host.follow(settings, 20000);
        assertTrue(String.valueOf(login), login instanceof LoginActivity_);
        assertNull(Host.backend().getStore().session(session));
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return UserDB.getUserInfo(login) == null;
            }
        }, 5000));
    }
}
