package com.telrazo.ixlebex.sevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.db2.NewCityDao;
import com.telrazo.ixlebex.main.activity.StartActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.MapsPart;

/** The city database: seeded from the asset on the first start, then brought up to the server's list. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNewCityServiceTest {

    @Test
    public void theFirstStartSeedsTheCitiesAndFetchesTheServersNewerList() throws Exception {
        MapsPart.addCity(Host.backend().getStore(), 330199, "测试新区", 330100, "d2", "ceshixinqu", "csxq");
        Activity start = Robolectric.buildActivity(StartActivity_.class).setup().get();
        Intent started;
        do {
            started = Shadows.shadowOf(start).getNextStartedService();
            assertNotNull("UpdateNewCityService not started", started);
        } while (!UpdateNewCityService.class.getName().equals(started.getComponent().getClassName()));

        final Context app = start.getApplicationContext();
        final NewCityDao dao = NewCityDBHelper.getDaoSession(app).getCityDao();
        Robolectric.buildService(UpdateNewCityService.class, started).create().startCommand(0, 1);
        assertTrue("asset seed", Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return dao.count() > 0;
            }
        }, 10000));
        assertEquals("杭州市", dao.getCity(330100).regionName);
        assertTrue(dao.searchCityNew("测试新区").isEmpty());

        assertTrue("server list", Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return !dao.searchCityNew("csxq").isEmpty();
            }
        }, 30000));
        assertEquals("测试新区", dao.searchCityNew("csxq").get(0).regionName);
        assertTrue(app.getSharedPreferences(UpdateNewCityService.SharePre, 0).getInt("versionNumber", -1) > 0);
    }
}
