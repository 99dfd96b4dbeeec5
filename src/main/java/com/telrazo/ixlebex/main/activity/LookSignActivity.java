/*
 * Shows the sign-in details screen: a TitleFragment with a fixed title above LookSignFrg, both
 * placed in one fragment transaction in afterView. The activity keeps no state of its own, and all
 * loading and display of the details happen inside the fragment.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.order.frg.LookSignFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base)
public class LookSignActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return LookSignActivity_.intent(context).get();
    }

    @ViewById(R.id.title)
    FrameLayout titleLayout;


    @AfterViews
    public void afterView() {

        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("签到详情",true));
        ft.replace(R.id.content, LookSignFrg.build());
        ft.commit();
    }
}
