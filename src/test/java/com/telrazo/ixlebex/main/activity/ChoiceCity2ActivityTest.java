package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telrazo.ixlebex.base.Host;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.UpdateNewCityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Choosing a city: typing a name lists the matches from the city database; a tap returns the city. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceCity2ActivityTest {

    @Test
    public void aSearchedCityIsChosen() throws Exception {
        Host.backend();
        final Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(UpdateNewCityService.class).create();
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return NewCityDBHelper.getDaoSession(app).getCityDao().count() > 0;
            }
        }, 10000));

        Activity choice = Robolectric.buildActivity(ChoiceCity2Activity_.class,
                ChoiceCity2Activity.intentBuilder(app)).setup().get();
        ((EditText) choice.findViewById(R.id.keywordEdit)).setText("杭州");
        final ListView list = (ListView) choice.findViewById(R.id.cityListView);
        assertTrue(Host.waitFor(new Host.Condition() {
            @Override
            public boolean holds() {
                return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0;
            }
        }, 10000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        ShadowActivity shadow = Shadows.shadowOf(choice);
        assertTrue(choice.isFinishing());
        assertEquals(120, shadow.getResultCode());
        City city = shadow.getResultIntent().getParcelableExtra("city");
        assertEquals("杭州市", city.regionName);
        assertEquals("330100", city.regionCode);
    }
}
