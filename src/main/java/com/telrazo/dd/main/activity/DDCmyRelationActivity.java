/*
 * Lists company contacts under a title whose right button has an add icon and the name "添加企业联系人".
 * The content fragment is built with false.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.addressbook.frg.DDCmyRelationFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDCmyRelationActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new DDCmyRelationActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        // A selector drawable gives the button pressed states. The name string is what a click
        // handler would compare.
        TitleFragment.TitleButton rightBtn = new TitleFragment.TitleButton(R.drawable.black_add_icon_selector, "添加企业联系人");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("企业联系人", true, rightBtn));

        // The false argument is a flag whose meaning lies inside DDCmyRelationFrg.
        ft.replace(R.id.content, DDCmyRelationFrg.build(false));
        ft.commit();
    }


}
