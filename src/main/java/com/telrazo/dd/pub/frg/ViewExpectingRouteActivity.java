/*
 * Hosts the driver-detail screen. After its views are set, it puts a title fragment and a
 * ViewExpectingRouteFrg into activity_base in one transaction. That fragment reads
 * "expecting_route" from this activity's intent, so routes appear only if callers add that extra
 * to the intent from intentBuilder.
 */
package com.telrazo.dd.pub.frg;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class ViewExpectingRouteActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new ViewExpectingRouteActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, TitleFragment.build("司机详情", true))
                .replace(R.id.content, ViewExpectingRouteFrg.build()).commit();
    }
}
