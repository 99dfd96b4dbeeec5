/*
 * Shows the details of one credit repayment under a "还款详情" title with a back option. afterView
 * puts the header and the detail fragment into the base layout's containers in one committed
 * transaction. CreditLogDetailActivity with type 1 shows the same title and fragment.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.CreditRepayDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CreditRepayDetailActivity extends BaseActivity {
    /**
     * Returns an intent for the AndroidAnnotations subclass, which runs the injection and then
     * afterView.
     */
    public static Intent intentBuilder(Context context) {

        return new CreditRepayDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("还款详情", true));
        ft.replace(R.id.content, CreditRepayDetailFrg.build());
        ft.commit();

    }
}
