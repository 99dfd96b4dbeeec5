/*
 * Shows the sign-in screen: the launching intent's "signinKind" extra picks one of two titles, and
 * SrcAddressSignFrg fills the content area whatever the kind.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.order.frg.SrcAddressSignFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class SrcAddressSianActivity extends BaseActivity{

    public static Intent intentBuilder(Context context) {
        return new SrcAddressSianActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){

        // A missing extra reads as 0, so any value other than 1 (including none) gets the
        // unloading-site title; only 1 gets the loading-site title.
        int state = getActivity().getIntent().getIntExtra("signinKind",0);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if(state == 1){
            ft.replace(R.id.title, TitleFragment.build("装货地签到", true));
        }else{
            ft.replace(R.id.title, TitleFragment.build("卸货地签到", true));
        }
        // Both replacements belong to one transaction, so title and content appear together when
        // it commits.
        ft.replace(R.id.content, SrcAddressSignFrg.build());

        ft.commit();
    }

}
