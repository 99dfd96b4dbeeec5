package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.item.TalkStockItem;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.main.activity.StockReleasedRecentlyActivity;
import com.telrazo.ixlebex.main.activity.StockReleasedRecentlyActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.GoodsPart;
import backend.Store;

/**
 * 最近发布的货源 of one company (StockReleasedRecentlyActivity: nothing in the app starts it; started
 * here with the extras it reads, groupCode and tel).
 */
@RunWith(RobolectricTestRunner.class)
public class StockReleasedRecentlyFrgTest {

    private static void sendTo(Store store, String from, String to, String targetName) {
        Map<String, String> p = SourceSteps.hangzhouToShanghai();
        p.put("targetname", targetName);
        p.put("userCodes", store.account(to).userCode);
        GoodsPart.seedStock(store, store.account(from), p);
    }

    @Test
    public void theCompanysRecentSourcesShowAndOpenTheirDetail() throws Exception {
        SourceSteps.freshBus();
        Store store = Host.backend().getStore();
        SourceSteps.company("15600000721");
        SourceSteps.company("15600000722");
        SourceSteps.company("15600000723");
        sendTo(store, "15600000721", "15600000723", "南京市");
        sendTo(store, "15600000722", "15600000723", "苏州市");
        Host.login("15600000723", "pw15600000723");

        String group = store.companyOf(store.account("15600000721")).groupCode;
        final Activity recent = Robolectric.buildActivity(StockReleasedRecentlyActivity_.class,
                StockReleasedRecentlyActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("groupCode", group))
                .setup().get();
        assertTrue(Host.waitFor(() -> Host.texts(recent).toString().contains("南京"), 20000));
        assertFalse(Host.texts(recent).toString(), Host.texts(recent).toString().contains("苏州"));

        SourceSteps.find(recent.getWindow().getDecorView(), TalkStockItem.class).performClick();
        final Activity detail = Host.follow(recent, 5000);
        assertTrue(String.valueOf(detail), detail instanceof SourceDetailActivity2);
        assertTrue(Host.waitFor(() -> {
            Host.runServices();
            return Host.texts(detail).toString().contains("南京");
        }, 20000));
    }
}
