package com.telrazo.ixlebex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.WebActivity_;
import com.telrazo.ixlebex.net.HttpTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.MainPart;
import backend.Store;

/** The activity banner of the goods tab: the platform's activities, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeViewTest {

    private static PopupWindow latestPop() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static NoticeImageView banner(View v) {
        if (v instanceof NoticeImageView) {
            return (NoticeImageView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NoticeImageView found = banner(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPublishedActivityShowsInTheBannerAndOpensItsPage() throws Exception {
        Store store = Host.backend().getStore();
        String link = HttpTool.URL + "/h5/activity.html";
        String code = MainPart.putActivity(store, "banner.png", new byte[]{1, 2, 3}, link, "1");
        try {
            final FragmentActivity main = (FragmentActivity) Host.login("13800050801", "secret");
            // the goods tab asks for the activities by itself and shows a new one
            assertTrue(Host.waitFor(() -> banner(latestPop().getContentView()) != null, 10000));

            banner(latestPop().getContentView()).findViewById(R.id.image).performClick();
            Intent web = Shadows.shadowOf(main).getNextStartedActivity();
            assertNotNull(web);
            assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
            assertEquals(link, web.getStringExtra("url"));
            assertEquals("活动", web.getStringExtra("title"));
        } finally {
            MainPart.removeActivity(store, code);
        }
    }

    @Test
    public void aNewerListReplacesTheBannerPages() throws Exception {
        Store store = Host.backend().getStore();
        String old1 = MainPart.putActivity(store, "old1.png", new byte[]{1}, HttpTool.URL + "/h5/old1.html", "1");
        String old2 = MainPart.putActivity(store, "old2.png", new byte[]{2}, HttpTool.URL + "/h5/old2.html", "1");
        String link = HttpTool.URL + "/h5/new.html";
        String code = null;
        try {
            final FragmentActivity main = (FragmentActivity) Host.login("13800050802", "secret");
            assertTrue(Host.waitFor(() -> banner(latestPop().getContentView()) != null, 10000));
            final PopupWindow pop = latestPop();
            pop.getContentView().findViewById(R.id.ivDelete).performClick();
            MainPart.removeActivity(store, old1);
            MainPart.removeActivity(store, old2);
            code = MainPart.putActivity(store, "new.png", new byte[]{3}, link, "1");

            // the bell asks again, and the newer list replaces both pages
            main.findViewById(R.id.messageImg).performClick();
            final ViewPager pager = (ViewPager) pop.getContentView().findViewById(R.id.viewPager);
            assertTrue(Host.waitFor(() -> pager.getAdapter().getCount() == 1, 10000));
            assertEquals(1, pager.getChildCount());
            banner(pager).findViewById(R.id.image).performClick();
            assertEquals(link, Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        } finally {
            MainPart.removeActivity(store, old1);
            MainPart.removeActivity(store, old2);
            if (code != null) {
                MainPart.removeActivity(store, code);
            }
        }
    }
}
