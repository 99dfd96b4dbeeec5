/*
 * Hosts the member-info editing screen in the shared base layout. After the views are injected,
 * one transaction puts a TitleFragment with a back button into the title container and
 * DDEditMemInfoFrg into the content container. intentBuilder wraps the generated
 * DDEditMemInfoActivity_ builder.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.me.frg.DDEditMemInfoFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_base)
public class DDEditMemInfoActivity extends BaseActivity{
    public static Intent intentBuilder(Context context){return new DDEditMemInfoActivity_.IntentBuilder_(context).get();}
    @AfterViews
    public void afterView(){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("编辑成员信息", true));
        // Both replacements are committed in one transaction, so the title and the editor appear
        // together.
        ft.replace(R.id.content, DDEditMemInfoFrg.build());
        ft.commit();
    }
}
