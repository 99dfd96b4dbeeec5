/*
 * Shows recently released cargo for one sender: the intent's "groupCode" and "tel" extras go
 * straight to StockReleasedRecentlyFrg, under a fixed title fragment.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.StockReleasedRecentlyFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class StockReleasedRecentlyActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new StockReleasedRecentlyActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // Either extra is null when the caller did not set it; the values are handed on unchecked
        // and the fragment has to cope.
        String groupCode = getActivity().getIntent().getStringExtra("groupCode");
        String tel = getActivity().getIntent().getStringExtra("tel");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.title, TitleFragment.build("最近发布的货源", true));
        ft.replace(R.id.content, StockReleasedRecentlyFrg.build(groupCode, tel));

        ft.commit();
    }


}
