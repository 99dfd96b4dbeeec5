/*
 * Fills the content area of activity_base with OrderHistoryAndRouteFrg and hides the shared title
 * container, leaving the whole screen to that fragment.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.telrazo.dd.ddorder.frg.OrderHistoryAndRouteFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base)
public class OrderHistoryActivity extends BaseActivity{

    public static Intent intentBuilder(Context context){
        return new OrderHistoryActivity_.IntentBuilder_(context).get();
    }

    @ViewById(com.telrazo.push.R.id.title)
    FrameLayout titleFrame;
    @AfterViews
    public void afterView(){
        // No TitleFragment is placed in this activity, so the title frame is hidden instead of
        // being left empty.
        titleFrame.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content,OrderHistoryAndRouteFrg.build());
        ft.commit();
    }
}
