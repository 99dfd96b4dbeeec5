/*
 * Shows a map title bar and an AmapRouteFrg in the base layout. The back key is turned into a
 * RouteMapBackEvent posted on the bus from getBus(), in place of the default back handling.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.source.frg.AmapRouteFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class AmapRouteActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new AmapRouteActivity_.IntentBuilder_(context).get();
    }

    @AfterViews public void afterView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("地图", true));
        ft.replace(R.id.content,AmapRouteFrg.build());
        ft.commit();
    }

    /**
     * super.onBackPressed is not called, so pressing back does not finish this activity by itself;
     * whatever receives the posted event decides what happens next.
     */
    @Override public void onBackPressed() {
        getBus().post(new RouteMapBackEvent());
    }

    /**
     * An empty event type used only as a signal. Because it is an inner class, each instance is
     * tied to this activity instance.
     */
    public class RouteMapBackEvent {
    }
}
