/*
 * Displays OrderCancelReasonFrg under a TitleFragment titled 原因, adding both to the activity_base
 * layout in a single transaction once views are bound.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.ddorder.frg.OrderCancelReasonFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class OrderCancelReasonActivity extends BaseActivity{

    public static Intent intentBuilder(Context context) {
        return new OrderCancelReasonActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The title container id comes from the com.telrazo.push resources and the content id from
        // this app's resources, so activity_base must contain both.
        ft.replace(com.telrazo.push.R.id.title,TitleFragment.build("原因",true));
        ft.replace(R.id.content,OrderCancelReasonFrg.build());
        ft.commit();
    }
}
