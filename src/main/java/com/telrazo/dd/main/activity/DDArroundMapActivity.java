/*
 * Opens a map of drivers under a fixed title. The "driverList" parcelable list from the launching
 * intent is passed unchanged to DDArroundMapFrg. If the extra is absent, the intent returns null
 * and that null is what the fragment receives.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.arroundmap.frg.DDArroundMapFrg;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDArroundMapActivity extends BaseActivity {

    public static Intent intentBuidlerr(Context context) {
        return new DDArroundMapActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The launcher must put this list under exactly the key "driverList".
        List<DDDriver> list = getIntent().getParcelableArrayListExtra("driverList");
        getSupportFragmentManager()
                .beginTransaction()
                .replace(com.telrazo.push.R.id.title, TitleFragment.build("周边地图", true))
                .replace(R.id.content, DDArroundMapFrg.builderr(list))
                .commit();
    }
}
