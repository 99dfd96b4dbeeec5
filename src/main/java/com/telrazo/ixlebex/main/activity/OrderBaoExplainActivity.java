/*
 * Shows a fixed-title TitleFragment above OrderBaoExplainFrg, both placed in one fragment
 * transaction in afterView; the activity holds no state.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.source.frg.OrderBaoExplainFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class OrderBaoExplainActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return OrderBaoExplainActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("司机保服务",true));
        ft.replace(R.id.content, OrderBaoExplainFrg.build());
        ft.commit();
    }


}
