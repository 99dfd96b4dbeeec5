package com.telrazo.dd.me.frg;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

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
