/*
 * Shows a list of points on a titled map screen. Once the layout is inflated, it reads the points
 * and a title from the launching intent. It then puts a TitleFragment and a multi-point map
 * fragment into the two slots in one transaction.
 */
package com.telrazo.ixlebex.main.activity;

import com.ixlebex.amap.frg.AMapFrg;
import com.ixlebex.amap.frg.MyLatLon;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DrawPointsActivity extends BaseActivity {

    @AfterViews
    void afterView() {
        // A missing extra gives null, which is passed on to AMapFrg as it is.
        List<MyLatLon> pointList = getIntent().getParcelableArrayListExtra("pointList");
        // A missing title extra is likewise null and is given to TitleFragment.build unchanged.
        String title=getIntent().getStringExtra("title");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build(title, true))
                .replace(R.id.content, AMapFrg.buildMultiPoint(pointList))
                .commit();
    }
}
