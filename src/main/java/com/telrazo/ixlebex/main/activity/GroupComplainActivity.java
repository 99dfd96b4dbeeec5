/*
 * Complaint screen that installs GroupComplainFrg under a title bar with a right-hand 发送 button.
 * It declares an Otto subscriber so TitleButton events posted on the bus reach this activity.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.group.frg.GroupComplainFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class GroupComplainActivity extends BaseActivity {
    public static Intent intentBuilder(Context context){
        GroupComplainActivity_.IntentBuilder_ intentBuilder_=new GroupComplainActivity_.IntentBuilder_(context);
        return intentBuilder_.get();
    }
    /**
     * Kept as a field so the button instance handed to the title bar stays reachable from the
     * activity after afterView returns.
     */
    TitleFragment.TitleButton rightBtn;
    @AfterViews
    public void afterView(){
        rightBtn=new TitleFragment.TitleButton("发送");
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.title,TitleFragment.build("投诉",true,rightBtn));
        ft.replace(R.id.content,GroupComplainFrg.build());
        ft.commit();
    }

    /**
     * Otto picks subscribers by parameter type, so every TitleButton posted while this activity is
     * subscribed arrives here. The name check selects this screen's 发送 button.
     */
    @Subscribe
    public void send(TitleFragment.TitleButton btn){
        if (btn.name.equals("发送")){

        }
    }

}
