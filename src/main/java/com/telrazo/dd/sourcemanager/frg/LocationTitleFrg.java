/*
 * Shows the current city in a title bar and moves the map to it. The city comes from the
 * activity's "city" intent extra. Without it, GetNowCityService is started and the result arrives
 * on the bus as a GetCityResultEvent. A city picked in ChoiceCity2Activity replaces it. Each path
 * updates addressText and posts AMapFrg.MoveToSelectedPointEvent with coordinates.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.content.Intent;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlebex.amap.frg.AMapFrg;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.ChoiceCity2Activity;
import com.telrazo.ixlebex.sevice.GetNowCityService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_location_title)
public class LocationTitleFrg extends BaseFragment {

    @ViewById(R.id.address)
    TextView addressText;
    @ViewById(R.id.locationLayout)
    LinearLayout locationLayout;
    /**
     * Last city taken from the intent or the picker. The delayed runnables read this field when
     * they run, not when they are posted.
     */
    public City city;

    /**
     * Only posts a TitleFragment.TitleButton event on the bus, leaving its handling to
     * subscribers.
     */
    @Click(R.id.rightText)
    public void back() {
        getBus().post(new TitleFragment.TitleButton("确定"));
    }

    public static LocationTitleFrg build() {

        LocationTitleFrg mFrg = new LocationTitleFrg_();

        return mFrg;
    }

    /**
     * Opens the city picker with request code 120, which onActivityResult checks.
     */
    @Click(2131428823)
    public void cityList() {
        Intent intent = ChoiceCity2Activity.intentBuilder(getActivity());
        startActivityForResult(intent, 120);
    }

    @AfterViews
    public void afterView() {
        // The placeholder stays until a city arrives from the extra, the service event or the
        // picker.
        addressText.setText("定位中");
        locationLayout.setClickable(true);

        city = getActivity().getIntent().getParcelableExtra("city");
        if (null == city) {
            Intent intent = new Intent(getActivity(), GetNowCityService.class);
            getActivity().startService(intent);
        } else {
            addressText.setText(city.regionName);
            // The map move is posted 100 ms later through a Handler on the current thread's
            // looper, not at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AMapFrg.MoveToSelectedPointEvent event = new AMapFrg.MoveToSelectedPointEvent();
                    event.lat = city.latitude;
                    event.lon = city.longitude;
                    getBus().post(event);
                }
            }, 100);
            locationLayout.setClickable(true);
        }
    }

    @Subscribe
    public void locationSucess(GetNowCityService.GetCityResultEvent result) {
        // Only state 3 with a non-null nowCity changes anything. The label comes from nowCity,
        // while the coordinates come from result.location.
        if (result.state == 3) {
            if (null != result.nowCity) {
                addressText.setText(result.nowCity.regionName);
                AMapFrg.MoveToSelectedPointEvent event = new AMapFrg.MoveToSelectedPointEvent();
                event.lat = result.location.latitude_d;
                event.lon = result.location.longitude_d;
                getBus().post(event);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 120:
                // Both request and result code must be 120 and data must be present. city is
                // replaced before the check, but only a city with a non-empty regionName updates
                // the label and moves the map.
                if (resultCode == 120 && null != data) {
                    city = data.getParcelableExtra("city");
                    if (null != city && city.regionName != null
                            && !city.regionName.equals("")) {
                        addressText.setText(city.regionName);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AMapFrg.MoveToSelectedPointEvent event = new AMapFrg.MoveToSelectedPointEvent();
                                event.lat = city.latitude;
                                event.lon = city.longitude;
                                getBus().post(event);
                            }
                        }, 100);
                    }
                }
                break;
            default:
                break;
        }
    }
}
