/*
 * Shows the vehicle photo fragment under a back-enabled title, with both fragments attached in one
 * transaction after the views are injected.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.pub.frg.DDCarPhotoFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDCarPhotoActivity extends BaseActivity {

    /**
     * Wraps the generated intent builder, so callers start this screen without naming the
     * generated subclass.
     */
    public static Intent intentbuilder(Context context) {
        return new DDCarPhotoActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(com.telrazo.push.R.id.title, TitleFragment.build("车辆照片", true))
                .replace(R.id.content, DDCarPhotoFrg.build())
                .commit();
    }


}
