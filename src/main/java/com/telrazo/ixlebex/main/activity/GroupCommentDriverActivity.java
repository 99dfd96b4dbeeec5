/*
 * Deprecated screen that shows LookCommentFrg under a back-enabled title bar. Both fragments go in
 * one transaction once the layout is inflated, and no intent extras are read.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.LookCommentFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@Deprecated
@EActivity(R.layout.activity_base)
@NoTitle
public class GroupCommentDriverActivity extends BaseActivity{
    public static Intent intentBuilder(Context context){
        GroupCommentDriverActivity_.IntentBuilder_ intentBuilder_=new GroupCommentDriverActivity_.IntentBuilder_(context);
        return intentBuilder_.get();
    }

    @AfterViews
    public void afterView(){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.title,TitleFragment.build("身份认证",true));
        ft.replace(R.id.content, LookCommentFrg.build());
        ft.commit();
    }
}
