/*
 * Opens the express-status screen: ExpressFrg in the content area, under a "快递状态查询" title. The
 * title also carries one extra button labelled "修改", built with TitleButton.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.order.frg.ExpressFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class ExpressActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new ExpressActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("快递状态查询", true, new TitleFragment.TitleButton(0, "修改")));
        // Both replaces are in one transaction, so the title and content appear together when the
        // commit runs.
        ft.replace(R.id.content, ExpressFrg.build());
        ft.commit();
    }
}
