/*
 * Shows the screen that follows a withdrawal, with a TitleFragment and a TiXianCompletelFrg placed
 * in the activity_base containers in one transaction once the views exist.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.TiXianCompletelFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class TiXianCompleteActivity extends BaseActivity {
    /**
     * Targets the generated TiXianCompleteActivity_ subclass so the annotated layout and afterView
     * setup run.
     */
    public static Intent intentBuilder(Context context) {
        return new TiXianCompleteActivity_.IntentBuilder_(context).get();
    }


    @AfterViews()
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The title string matches the one TiXianActivity shows, while the content differs.
        ft.replace(R.id.title, TitleFragment.build("提现", true));
        ft.replace(R.id.content, TiXianCompletelFrg.build());
        ft.commit();
    }
}
