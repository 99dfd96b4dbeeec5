package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.ddorder.OrderSteps;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchGroupActivityTest {

    @Test
    public void aKeywordFindsOtherCompaniesCircles() throws Exception {
        Host.backend().getStore().registerCompany("13800050401", "secret", "顺风冷链物流", "钱七", null, 30.27, 120.15);
        Host.backend().getStore().registerCompany("13800050402", "secret", "远达货运", "孙八", null, 30.27, 120.15);
        Host.login("13800050403", "secret");
        final Activity search = Robolectric.buildActivity(SearchGroupActivity_.class).setup().get();
        ((EditText) search.findViewById(R.id.searchContent)).setText("冷链");
        search.findViewById(R.id.toSearch).performClick();
        assertTrue(Host.waitFor(() -> Host.texts(search).contains("顺风冷链物流"), 10000));
        assertFalse(Host.texts(search).contains("远达货运"));
    }

    @Test
    public void aNumberThatFindsNoCircleIsOfferedAnInvitation() throws Exception {
        Host.login("13800050404", "secret");
        final Activity search = Robolectric.buildActivity(SearchGroupActivity_.class).setup().get();
        ((EditText) search.findViewById(R.id.searchContent)).setText("13900050405");
        search.findViewById(R.id.toSearch).performClick();
        assertTrue(Host.waitFor(() -> Host.dialog("号码[13900050405]可能还不是司机宝用户") != null, 10000));
    }

    /** A next page of circles that failed to load (no network) comes with the next pull-up. */
    @Test
    public void aPageThatFailedToLoadComesWithTheNextPullUp() throws Exception {
        for (int i = 0; i < 11; i++) {
            Host.backend().getStore().registerCompany(String.valueOf(13800050640L + i), "secret", "甲乙冷库" + i, "钱七", null, 30.27, 120.15);
        }
        Host.login("13800050660", "secret");
        final Activity search = Robolectric.buildActivity(SearchGroupActivity_.class).setup().get();
        ((EditText) search.findViewById(R.id.searchContent)).setText("甲乙冷库");
        search.findViewById(R.id.toSearch).performClick();
        assertTrue(Host.waitFor(() -> rows(search) == 10, 10000));
        final PullToRefreshListView list = (PullToRefreshListView) OrderSteps.find(search.getWindow().getDecorView(),
                v -> v instanceof PullToRefreshListView);
        String otherUrl = HttpTool.OTHER_URL;
        HttpTool.OTHER_URL = "http://127.0.0.1:1/";
        try {
            OrderSteps.pullUp(list);
            assertTrue(Host.waitFor(() -> !list.isRefreshing(), 20000));
        } finally {
            HttpTool.OTHER_URL = otherUrl;
        }
        OrderSteps.pullUp(list);
        assertTrue(Host.waitFor(() -> rows(search) == 11, 10000));
    }

    /** The rows of the shown circle list. */
    private static int rows(Activity a) {
        PullToRefreshListView list = (PullToRefreshListView) OrderSteps.find(a.getWindow().getDecorView(), v -> v instanceof PullToRefreshListView);
        ListView l = list == null ? null : list.getRefreshableView();
        return l == null ? -1 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }
}
