package com.telrazo.ixlebex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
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
}
