package com.telrazo.ixlebex.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.telrazo.dd.sourcemanager.SourceSteps;
import com.telrazo.ixlebex.base.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three-column city picker: the district column shows only for a city that has districts. */
@RunWith(RobolectricTestRunner.class)
public class CityListViewTest {

    @Test
    public void aCityWithoutDistrictsHidesTheDistrictsOfTheCityBefore() throws Exception {
        Host.backend();
        SourceSteps.cities();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CityListView cities = new CityListView(host, false);
        host.setContentView(cities);
        cities.setSelectCityListener(city -> { });
        cities.afterView(false, false, false, null, false);

        // a province whose first city has no districts
        SourceSteps.tap(cities.listView1, "浙江");
        assertEquals(View.VISIBLE, cities.listView3.getVisibility());
        SourceSteps.tap(cities.listView1, "江苏");
        assertEquals(View.GONE, cities.listView3.getVisibility());

        // a city without districts picked in the second column
        SourceSteps.tap(cities.listView1, "浙江");
        assertEquals(View.VISIBLE, cities.listView3.getVisibility());
        SourceSteps.tap(cities.listView2, "宁波");
        assertEquals(View.GONE, cities.listView3.getVisibility());
    }
}
