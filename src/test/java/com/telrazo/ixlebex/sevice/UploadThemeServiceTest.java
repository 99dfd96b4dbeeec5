package com.telrazo.ixlebex.sevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.db.FailThemeDB;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Posting a theme (发表留言): an upload the server does not take is kept as failed and reported. */
@RunWith(RobolectricTestRunner.class)
public class UploadThemeServiceTest {

    /** As in a new process: no bus subscriber or failure-store handle of an earlier run kept. */
    @Before
    @After
    public void freshProcess() throws Exception {
        SourceSteps.freshBus();
        for (String name : new String[] {"daoMaster", "daoSession"}) {
            Field f = FailThemeDB.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void anUploadAnsweredNotLoggedInIsStoredAsFailedAndReported() throws Exception {
        Host.backend();
        final List<UploadThemeService.UploadThemeEvent> events = new ArrayList<>();
        BusProvider.getInstance().register(new Object() {
            @Subscribe
            public void uploaded(UploadThemeService.UploadThemeEvent event) {
                events.add(event);
            }
        });
        LiuYanInfo info = new LiuYanInfo();
        info.userCode = "u401";
        info.wordContent = "路况良好";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadThemeService.class)
                .putExtra("url", HttpTool.URL + "/user/info_uploadLocation")
                .putExtra("info", info)
                .putExtra("tag", "t401");
        Robolectric.buildService(UploadThemeService.class, intent).create().startCommand(0, 1);

        assertTrue("no upload event", Host.waitFor(() -> !events.isEmpty(), 20000));
        assertTrue(events.get(0).isFail);
        assertEquals("t401", FailThemeDB.getDaoSession(RuntimeEnvironment.getApplication()).getLiuYanInfoDao()
                .getLiuYanList("u401").get(0).tag);
    }
}
