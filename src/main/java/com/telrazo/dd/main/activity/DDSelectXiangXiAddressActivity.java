/*
 * Opens the detailed-address picker fragment, first resolving a starting coordinate from the
 * intent extras. The order of preference is "lat"/"lon", then "centerLat"/"centerLon", then the
 * coordinates of the passed City. The back key either closes the fragment's search box or finishes
 * the screen.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.telrazo.dd.sourcemanager.frg.SelectXiangXiAddressFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature( Window.FEATURE_NO_TITLE)
public class DDSelectXiangXiAddressActivity extends BaseActivity {
    @ViewById(com.telrazo.push.R.id.title)
    FrameLayout title;
    private SelectXiangXiAddressFrg frg;
    String address;
    public  City city;
    double lat,lon;
    String zoneCode;

    public static Intent IntentBuild(Context context) {
        return new DDSelectXiangXiAddressActivity_.IntentBuilder_(context).get();
    }



    @AfterViews
    void afterView() {
        // The layout's own title bar is hidden, leaving only the fragment's UI visible.
        title.setVisibility(View.GONE);
        address = getIntent().getStringExtra("content");
        city = getIntent().getParcelableExtra("city");
        lat = getIntent().getDoubleExtra("lat",0);
        lon = getIntent().getDoubleExtra("lon",0);
        // A zero in either coordinate counts as missing. For example, lat=30 with lon=0 falls
        // through to the center extras.
        if(lat == 0|| lon == 0){
            lat = getIntent().getDoubleExtra("centerLat",0);
            lon = getIntent().getDoubleExtra("centerLon",0);
        }
        // Runs only if the center extras are also missing or zero. If city is null as well, the
        // fragment receives whatever values remain, possibly 0, 0.
        if(lat == 0|| lon == 0){
            if(city != null){
                lat = city.latitude;
                lon = city.longitude;
            }
        }
        zoneCode = getIntent().getStringExtra("zoneCode");
        frg = SelectXiangXiAddressFrg.build(address, lat, lon, zoneCode);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, frg).commit();
    }


    @Override
    public void onBackPressed() {
       // Back finishes the screen when frg.isNull() is true or no search box is showing. Otherwise
       // it only hides the search box and the screen stays open.
       if(frg.isNull() || !frg.isSearchBoxShow()){
           finish();
       }else {
           frg.hideSearchBox();
       }
    }
}
