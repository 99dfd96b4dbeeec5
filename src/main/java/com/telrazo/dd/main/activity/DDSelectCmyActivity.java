/*
 * Hosts the company-contact picker that allows several selections. One transaction fills three
 * containers of the bottom-bar layout: the title, a DDCmyRelationFrg list and a DDShuLiangFrg
 * footer. Both fragments are built with true.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.addressbook.frg.DDCmyRelationFrg;
import com.telrazo.dd.addressbook.frg.DDShuLiangFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base_bottom)
public class DDSelectCmyActivity extends BaseActivity{
    public static Intent intentBuilder(Context context){
        return new  DDSelectCmyActivity_.IntentBuilder_(context).get();
    }
    @AfterViews
    public void afterView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("添加企业联系人(可多选)",true));
        ft.replace(R.id.content,DDCmyRelationFrg.build(true));
        // The footer goes into the bottom container, which the activity_base_bottom layout
        // provides alongside title and content.
        ft.replace(R.id.bottom,DDShuLiangFrg.build(true));
        ft.commit();
    }
}
