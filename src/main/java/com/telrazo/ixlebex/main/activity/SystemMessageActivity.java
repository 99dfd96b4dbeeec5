/*
 * Message-centre screen that puts a fixed title fragment above SystemMessageFrg in the two
 * containers of the shared base layout.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.SystemMessageFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

/**
 * The window title bar is removed before the layout is inflated, leaving TitleFragment as the only
 * title.
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_base)
public class SystemMessageActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new SystemMessageActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        //创建FragmentManager实例
        FragmentManager fm = getSupportFragmentManager();
        //使用FragmengtManager开始一个FragmentTransaction，用于到FragmentList中添加或删除Fragment
        FragmentTransaction ft = fm.beginTransaction();
        //放入标题和SystemMessageFrg
        ft.replace(R.id.title, TitleFragment.build("消息中心", true));
        ft.replace(R.id.content, SystemMessageFrg.build());
        //将Fragment添加到Activity中
        ft.commit();

    }


}
