/*
 * Shows the company-details screen. Once the views are bound, one fragment transaction puts a
 * title bar with a back button into the title container and the details content fragment into the
 * content container. intentBuilder returns the launch intent. onNewIntent stores any later intent
 * so that getIntent returns it.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.DDCompanyDetailContentFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

/**
 * 公司资料Activity
 */
@EActivity(R.layout.activity_base)
@NoTitle
public class DDCompanyDetailActivity extends BaseActivity{
    public static Intent intentBuilder(Context context) {
        return new DDCompanyDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft;
        ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("公司资料",true));
        ft.replace(R.id.content, DDCompanyDetailContentFrg.build());
        ft.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first created the
        // activity and would ignore the one delivered here.
        setIntent(intent);
    }
}
