/*
 * Review-details screen. It installs GroupLookCommentFrg under a back-enabled title bar in one
 * transaction after layout inflation. The fragment is built without arguments, and no intent
 * extras are read.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.group.frg.GroupLookCommentFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

/**
 * 查看评价详情
 */
@EActivity(R.layout.activity_base)
@NoTitle
public class GroupLookCommentActivity extends BaseActivity{
    MyGroup myGroup;
    /**
     * Returns an Intent with no extras for GroupLookCommentActivity_, the subclass that runs
     * afterView. Anything the content fragment needs must come from somewhere other than this
     * intent.
     */
    public static Intent intentBuilder(Context context){
        GroupLookCommentActivity_.IntentBuilder_ intentBuilder_=new GroupLookCommentActivity_.IntentBuilder_(context);
        return intentBuilder_.get();
    }

    @AfterViews
    public void afterView(){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.title,TitleFragment.build("查看评价",true));
        ft.replace(R.id.content, GroupLookCommentFrg.build());
        ft.commit();
    }
}
