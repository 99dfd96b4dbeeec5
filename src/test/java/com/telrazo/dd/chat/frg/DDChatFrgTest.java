package com.telrazo.dd.chat.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrazo.dd.main.activity.DDMainActivity_;
import com.telrazo.dd.main.activity.DDTalkActivity_;
import com.telrazo.dd.sevice.CreateTalkService;
import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.TalkListItem;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.SelectNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.DriversPart;
import backend.PushChannel;
import backend.Store;

/** 推送与消息页：a driver's message pushed to the company comes in, is stored and shows. */
@RunWith(RobolectricTestRunner.class)
public class DDChatFrgTest {

    /** Runs the talk service the dispatcher starts (Robolectric only records started services). */
    private static boolean services() {
        return Host.runServices(CreateTalkService.class);
    }

    private static Notification notification(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    /** The unread count shown on the messages tab's row of this talk ("" for none, null for no row). */
    private static String unread(View v, String name) {
        if (v instanceof TalkListItem && name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
            View count = v.findViewById(R.id.count);
            return count.isShown() ? ((TextView) count).getText().toString() : "";
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String c = unread(((ViewGroup) v).getChildAt(i), name);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void aPushedMessageRaisesANotificationAndShowsInTheMessagesTab() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany("13820100001", "pw100001", "推送物流", "赵六", null, 30.27, 120.15);
        Store.Account driver = new Store.Account();
        driver.account = "13920100001";
        driver.userName = "王师傅";
        driver.userType = 1;
        store.addAccount(driver);
        // sent while the company's app is not connected: kept, and fetched by the app's poll
        Host.backend().getPush().pushToUser(company.userCode, PushChannel.message(store.getAppCode(),
                store.getAppCode(), driver.userCode, company.userCode, 0x1000, "明天几点装货？", null,
                "王师傅", "明天几点装货？"));
        final Activity main = Host.login(company.account, company.password);
        assertTrue("notification", Host.waitFor(() -> services() || notification("王师傅") != null, 20000));
        main.findViewById(R.id.tab3).performClick();
        assertTrue(Host.texts(main).toString(), Host.waitFor(() -> services()
                || Host.texts(main).contains("王师傅") && Host.texts(main).toString().contains("明天几点装货？"), 10000));
        assertEquals("1", unread(main.getWindow().getDecorView(), "王师傅"));
    }

    /** 点开通知：the notification of a driver's message opens the main screen and that driver's talk. */
    @Test
    public void openingAMessageNotificationOpensTheTalk() throws Exception {
        Store store = Host.backend().getStore();
        Store.Account company = store.registerCompany("13820100021", "pw100021", "通知栏物流", "褚一", null, 30.27, 120.15);
        Store.Account driver = DriversPart.addDriver(store, company.companyCode, "13920100021", "卫师傅", "浙A10021");
        Host.backend().getPush().pushToUser(company.userCode, PushChannel.message(store.getAppCode(),
                store.getAppCode(), driver.userCode, company.userCode, 0x1000, "车坏了", null, "卫师傅", "车坏了"));
        Host.login(company.account, company.password);
        final Context app = RuntimeEnvironment.getApplication();
        assertTrue(Host.waitFor(() -> services() || notification("卫师傅") != null
                && TalkDBHelper.getDaoSession(app).getTalkDao().get(company.userCode, driver.userCode) != null, 20000));

        Intent tapped = Shadows.shadowOf(notification("卫师傅").contentIntent).getSavedIntent();
        ResolveInfo target = app.getPackageManager().resolveActivity(tapped, 0);
        assertNotNull("no screen takes " + tapped.getAction(), target);
        assertEquals(SelectNotificationService.class.getName(), target.activityInfo.name);
        tapped.setClassName(app, target.activityInfo.name);
        Activity landing = Robolectric.buildActivity(SelectNotificationService.class, tapped).setup().get();
        Host.waitFor(() -> false, 500);
        // Robolectric hands the started screens back newest first: the talk above the main screen
        Intent top = Shadows.shadowOf(landing).getNextStartedActivity();
        Intent below = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(DDTalkActivity_.class.getName(), top.getComponent().getClassName());
        assertEquals(driver.userCode, ((Talk) top.getParcelableExtra("talk")).targetCode);
        assertEquals(DDMainActivity_.class.getName(), below.getComponent().getClassName());
    }
}
