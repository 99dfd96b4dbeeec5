/*
 * Feedback screen. After layout inflation it puts a back-enabled title bar with one right-hand
 * button labelled 完成 into the title slot and FeedBackFrg into the content slot, committed together
 * in one transaction. It reads no intent extras.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.FeedBackFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class FeedBackActivity extends BaseActivity {
    /**
     * Returns an Intent with no extras for FeedBackActivity_, the subclass that runs the annotated
     * setup, so callers must launch through this and not through FeedBackActivity itself.
     */
    public static Intent intentBuilder(Context context){
        FeedBackActivity_.IntentBuilder_ intentBuilder_=new FeedBackActivity_.IntentBuilder_(context);
        return intentBuilder_.get();
    }


    @AfterViews
    public void afterView(){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.title,TitleFragment.build("建议反馈",true,new TitleFragment.TitleButton("完成")));
        ft.replace(R.id.content,FeedBackFrg.build());
        ft.commit();
    }
}
