/*
 * "More" screen: on activity_base it shows a titled TitleFragment above MoreFrg as the content.
 */
package com.telrazo.dd.me.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.MoreFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class MoreActivity extends BaseActivity {


    /**
     * Targets the generated MoreActivity_, which applies the layout and calls afterView.
     */
    public static Intent intentBuilder(Context mContext) {
        return MoreActivity_.intent(mContext).get();
    }

    @AfterViews
    void afterView() {
        // Both replacements go into one transaction, so the title and content appear together.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("更多", true))
                .replace(R.id.content, MoreFrg.build()).commit();
    }
}
