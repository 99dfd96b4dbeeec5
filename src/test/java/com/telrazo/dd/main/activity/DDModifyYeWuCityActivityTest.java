package com.telrazo.dd.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.StartActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Store;

/** 业务城市: a city picked for the company is stored once; the same city again is refused. */
@RunWith(RobolectricTestRunner.class)
public class DDModifyYeWuCityActivityTest {

    /** Touches the screen where {@code word} shows, as a finger would. */
    private static void touch(Activity activity, String word) {
        View label = Host.shown(activity, word);
        int[] at = new int[2];
        label.getLocationInWindow(at);
        float x = at[0] + label.getWidth() / 2f;
        float y = at[1] + label.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(Activity cities, String code, String name) {
        touch(cities, "添加业务城市");
        ShadowActivity shadow = Shadows.shadowOf(cities);
        City city = new City();
        city.regionCode = code;
        city.regionName = name;
        shadow.receiveResult(shadow.getNextStartedActivity(), 520, new Intent().putExtra("city", city));
    }

    @Test
    public void aPickedCityIsAddedOnce() throws Exception {
        Activity main = Host.login("13800050901", "secret");
        main.findViewById(R.id.tab4).performClick();
        main.findViewById(R.id.company).performClick();
        final Activity detail = Host.follow(main, 5000);
        assertTrue(Host.waitFor(() -> Host.texts(detail).contains("测试物流13800050901"), 10000));
        detail.findViewById(R.id.yewu_chengshi_RL).performClick();
        final Activity cities = Host.follow(detail, 5000);

        pick(cities, "330100", "杭州市");
        Store store = Host.backend().getStore();
        final Map<?, ?> stored = (Map<?, ?>) store.table("main.bizcity").get(store.account("13800050901").companyCode);
        assertTrue(Host.waitFor(() -> stored != null && stored.containsKey("330100"), 10000));
        assertTrue(Host.waitFor(() -> Host.texts(cities).contains("杭州市"), 5000));

        pick(cities, "330100", "杭州市");
        assertEquals("该城市已经存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored.size());

        // the company, reloaded with its city, is saved with the login: the next start logs in
        main.findViewById(R.id.company).performClick();
        final Activity again = Host.follow(main, 5000);
        assertTrue(Host.waitFor(() -> Host.texts(again).toString().contains("杭州市"), 10000));
        Host.backend();
        Activity splash = Host.follow(Robolectric.buildActivity(StartActivity_.class).setup().get(), 20000);
        Activity next = Host.follow(splash, 20000);
        assertTrue(String.valueOf(next), next instanceof DDMainActivity_);
    }
}
