package com.telrazo.dd.recive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.DialogActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ForceLoginReceiverTest {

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
    public void whenTheAccountIsTakenOnAnotherDeviceTheUserLogsInAgainByForce() throws Exception {
        String phone = "13800000451";
        Activity main = Host.login(phone, "secret1");
        Store store = Host.backend().getStore();
        String device = store.account(phone).deviceNum;
        final String oldSession = UserDB.getUserInfo(main).sessionID;
        store.openSession(store.account(phone), "another-phone");

        // the push channel's KICK: PusherService.onKickUser broadcasts <package>logout
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app.getPackageName() + "logout"));
        final Activity dialog = Host.follow(main, 5000);
        assertTrue(String.valueOf(dialog), dialog instanceof DialogActivity_);
        assertTrue(UserDB.getUserInfo(app).isRemove);
        assertNull(store.session(oldSession));

        dialog.findViewById(R.id.login).performClick();
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return dialog.isFinishing();
            }
        }, 20000));
        assertTrue(Host.waitFor(() -> ShadowToast.showedToast("登录成功"), 10000));
        assertEquals(device, store.account(phone).deviceNum);
        assertNotNull(store.session(UserDB.getUserInfo(app).sessionID));
    }
}
