/*
 * Lists all credit bills under a title bar that carries a "还款记录" button, and pressing that button
 * opens the repayment history screen. The header and list fragment are placed in one transaction
 * after the views are inflated, and the button press returns through the Otto bus to titleBtn.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.wallet.frg.CreditBillListFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CreditBillListActivity extends BaseActivity {
    long price;

    public static Intent intentBuilder(Context context) {

        return new CreditBillListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        String title = "全部账单";
        TitleFragment.TitleButton btn = new TitleFragment.TitleButton("还款记录");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build(title, true, btn));
        ft.replace(R.id.content, CreditBillListFrg.build());
        ft.commit();
    }

    /**
     * Reacts to every TitleButton event without checking its name, which works because the title
     * built in afterView carries only one button. Wrapping the builder's intent in new Intent(...)
     * copies it before starting.
     */
    @Subscribe
    public void titleBtn(TitleFragment.TitleButton btn) {
        Intent intent = new Intent(CreditHistoryRepayActivity.intentBuilder(getActivity()));
        startActivity(intent);
    }
}
