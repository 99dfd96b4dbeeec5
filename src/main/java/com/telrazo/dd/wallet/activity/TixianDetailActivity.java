/*
 * Shows the details of one withdrawal record. Once the activity_base views exist, one transaction
 * places a TitleFragment in the title container and a TixianDetailFrg in the content container,
 * with no window title bar requested.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.TixianDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class TixianDetailActivity extends BaseActivity {


    /**
     * Builds the Intent through the generated TixianDetailActivity_ builder. No extras are added,
     * so the fragment gets no data from this Intent.
     */
    public static Intent intentBuilder(Context context) {
        return new TixianDetailActivity_.IntentBuilder_(context).get();
    }
    @AfterViews()
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("提现记录明细", true));
        // Committed together with the title replacement above.
        ft.replace(R.id.content, TixianDetailFrg.build());
        ft.commit();
    }
}
