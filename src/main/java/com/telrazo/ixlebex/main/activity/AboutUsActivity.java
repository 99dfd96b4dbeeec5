/*
 * Puts a fixed-title TitleFragment with a back option and the AboutUsFrg2 content into the base
 * layout's title and content slots, in one transaction once the views are bound.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.AboutUsFrg2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AboutUsActivity extends BaseActivity {
    /**
     * Builds the intent through the generated AboutUsActivity_ subclass, which carries the
     * annotation wiring and must be the class that is launched.
     */
    public static Intent intentBuilder(Context context) {
        return new AboutUsActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("关于司机宝", true));
        ft.replace(R.id.content, AboutUsFrg2.build());
        ft.commit();
    }
}
