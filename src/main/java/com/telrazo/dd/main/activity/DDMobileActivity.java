/*
 * Shows the phone-number fragment under a title built with flag true.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.me.frg.DDMobileFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class DDMobileActivity extends BaseActivity{

    public static Intent intentBuilder(Context activity){
        return DDMobileActivity_.intent(activity).get();
    }

    @AfterViews
    public void afterView(){
        FragmentManager fm = getSupportFragmentManager();
        // Title and content are placed in one transaction, so both appear in the same commit.
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("手机号",true));
        ft.replace(R.id.content, DDMobileFrg.build());
        ft.commit();
    }
}
