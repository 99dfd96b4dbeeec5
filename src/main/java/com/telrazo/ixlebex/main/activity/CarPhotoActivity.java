/*
 * Shows the car photo screen by placing a title bar titled 车辆照片 and a CarPhotoFrg into the
 * activity_base layout.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.CarPhotoFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

/**
 * Hosts CarPhotoFrg under a title bar. The title container id comes from com.telrazo.push.R and the
 * content id from the app's R.
 */
@EActivity(R.layout.activity_base) @NoTitle
public class CarPhotoActivity extends BaseActivity {
    /**
     * Returns an intent for the CarPhotoActivity_ subclass that AndroidAnnotations generates;
     * callers start that class, not this one.
     */
    public static Intent intentBuilder(Context context){
        return new CarPhotoActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        // Both replacements go into one commit, so the title and the content appear together.
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(com.telrazo.push.R.id.title, TitleFragment.build("车辆照片", true));
        fragmentTransaction.replace(R.id.content, CarPhotoFrg.build());
        fragmentTransaction.commit();

    }
}
