/*
 * Shows a route between two zones on an AMapFrg map. It opens a loading dialog first, reads the
 * "startZone" and "endZone" extras and builds the map fragment from their coordinates. The dialog
 * is closed when the map fragment posts a DisMissLoadingDiaEvent with isToShow false.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import com.ixlebex.amap.frg.AMapFrg;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.LoadingDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

/**
 * 路线
 */
@EActivity(com.telrazo.ixlebex.dd.R.layout.activity_base)
@NoTitle
public class RouteActivity extends BaseActivity {
    public static Intent intentBuilder(Context context){
        return RouteActivity_.intent(context).get();
    }

    @AfterViews
    void afterView(){
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("加载数据...");
        // The dialog is shown before the map fragment is added and stays up until the map posts
        // its dismiss event.
        dialog.show();

        // Both zone extras must be present, since their lat and lon fields are read directly.
        DDZoneBean startZone = getIntent().getParcelableExtra("startZone");
        DDZoneBean endZone = getIntent().getParcelableExtra("endZone");
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.push.R.id.title, TitleFragment.build("路线", true))
                .replace(com.telrazo.ixlebex.dd.R.id.content, AMapFrg.buildRoute(startZone.lat,startZone.lon,endZone.lat,endZone.lon)).commit();
    }


    LoadingDialog dialog;
    @Subscribe
    public void dismiss(AMapFrg.DisMissLoadingDiaEvent event){
        // Events with isToShow true are ignored here; nothing re-shows the dialog.
        if(!event.isToShow){
            if(dialog!=null){
                dialog.dismiss();
            }
        }
    }
}
