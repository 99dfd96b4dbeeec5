/*
 * Hosts the credit account screen. After the shared base layout is inflated, one transaction puts
 * a "信用账户" header with a back option into the title container and the credit fragment into the
 * content container. Title-bar button presses arrive as Otto events on clickButton.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.wallet.frg.CreditFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CreditActivity extends BaseActivity {
    /**
     * Launches through the AndroidAnnotations subclass CreditActivity_, which does the layout and
     * window setup before afterView runs.
     */
    public static Intent intentBuilder(Context context) {

        return new CreditActivity_.IntentBuilder_(context).get();
    }
    @AfterViews
    public void afterView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("信用账户", true));
        ft.replace(R.id.content, CreditFrg.build());
        ft.commit();

    }

    @Subscribe
    public void clickButton(TitleFragment.TitleButton button) {
        if(button.name.equals("帮助")){
        }

    }
}
