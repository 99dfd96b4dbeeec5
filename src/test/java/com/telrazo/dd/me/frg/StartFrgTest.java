package com.telrazo.dd.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.AdvertisementActivity_;
import com.telrazo.dd.main.activity.DDMainActivity_;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;
import com.telrazo.ixlebex.main.activity.LoginActivity_;
import com.telrazo.ixlebex.main.activity.StartActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** The next start of the app with a saved user. */
@RunWith(RobolectricTestRunner.class)
public class StartFrgTest {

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
    public void theSavedUserGoesStraightToTheMainScreenAgain() throws Exception {
        String phone = "13800000441";
        Host.login(phone, "secret1");
        // the session ended meanwhile: the start logs in again by itself (account.login.auto)
        Store store = Host.backend().getStore();
        store.expireSessions(phone);

        Activity start = Robolectric.buildActivity(StartActivity_.class).setup().get();
        Activity splash = Host.follow(start, 20000);
        assertTrue(String.valueOf(splash), splash instanceof AdvertisementActivity_);
        Activity main = Host.follow(splash, 20000);
        assertTrue(String.valueOf(main), main instanceof DDMainActivity_);
        final Store live = store;
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return live.session(UserDB.getUserInfo(RuntimeEnvironment.getApplication()).sessionID) != null;
            }
        }, 5000));
    }

    @Test
    public void aSavedUserWithAVehicleIsStillSavedAtTheNextStart() throws Exception {
        Activity main = Host.login("13800000443", "secret1");
        UserInfo user = UserDB.getUserInfo(main);
        user.vehicleInfo = new Vehicle(user.userCode);
        user.vehicleInfo.plateCode = "浙A12345";
        UserDB.updateUserInfo(main, user);

        Host.backend();   // the next start of the app
        UserInfo saved = UserDB.getUserInfo(RuntimeEnvironment.getApplication());
        assertNotNull(saved);
        assertEquals("浙A12345", saved.vehicleInfo.plateCode);
    }

    @Test
    public void aSavedUserLoggedInOnAnotherDeviceIsSentToTheLoginScreen() throws Exception {
        String phone = "13800000442";
        Host.login(phone, "secret1");
        Store store = Host.backend().getStore();
        store.openSession(store.account(phone), "another-phone");

        Activity start = Robolectric.buildActivity(StartActivity_.class).setup().get();
        Activity next = Host.follow(start, 20000);
        assertTrue(String.valueOf(next), next instanceof LoginActivity_);
    }
}
