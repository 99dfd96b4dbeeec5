/*
 * Shows the other-conditions search screen. Its own layout comes from the annotation, and
 * afterView only swaps a titled fragment into the title slot, so the body is whatever that layout
 * declares.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

/**
 * 按其他信息搜索
 */
@NoTitle
@EActivity(R.layout.activity_other_condition_search_source)
public class SearchSourceByOthersActivity extends BaseActivity {

    /**
     * Targets the generated subclass that applies the layout, so launch the screen through this
     * intent.
     */
    public static Intent intentBuilder(Context context) {
        return new SearchSourceByOthersActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("其他需求", true));
        ft.commit();
    }

}
