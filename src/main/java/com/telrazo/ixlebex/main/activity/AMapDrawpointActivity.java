/*
 * Reads a title, coordinates, marker text and an icon flag from the launching intent. It uses them
 * to pick one of three AMapFrg builders, then places that map under a TitleFragment in the shared
 * base layout.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import com.ixlebex.amap.frg.AMapFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class AMapDrawpointActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new AMapDrawpointActivity_.IntentBuilder_(context).get();
    }

    @AfterViews void afterView() {
        String title=getIntent().getStringExtra("title");
        // A null or empty title extra falls back to a fixed map title.
        title=title==null||title.equals("")?"地图":title;
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lon = getIntent().getDoubleExtra("lon", 0);
        boolean needIcon = getIntent().getBooleanExtra("needIcon", false);
        String content = getIntent().getStringExtra("content");
        String[] contentArray=getIntent().getStringArrayExtra("contentArray");
        // The content text replaces the title only when the title extra is absent. An empty-string
        // title extra keeps the fallback title even when content is present.
        if (content!=null&&getIntent().getStringExtra("title")==null) title=content;
        AMapFrg frg;

        // needIcon with a content array uses the multi-content builder, needIcon alone uses the
        // single-content builder, and no icon uses the plain builder. lat and lon default to 0
        // when they are missing from the intent.
        if (needIcon) {
            if (contentArray!=null){
                frg=AMapFrg.buildNAVMoreContentCarOrDriver(contentArray,lat,lon);
            }else {
                frg = AMapFrg.buildNAVCarOrDriver(content, lat, lon);
            }
        } else {
            frg = AMapFrg.buildNAV(content, lat, lon);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build(title, true))
                .replace(R.id.content, frg)
                .commit();
    }
}
