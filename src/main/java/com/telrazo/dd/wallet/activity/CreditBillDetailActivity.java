/*
 * Shows one bill's details, choosing the content fragment from the integer "type" extra of the
 * launching intent. Both branches use the same "账单详情" title with a back option, and both fragments
 * go in through a single transaction that is committed once.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.CreditBillDetailFrg;
import com.telrazo.dd.wallet.frg.CreditLogBillDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CreditBillDetailActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {

        return new CreditBillDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A missing extra reads as 0, which matches neither branch.
        int type = getIntent().getIntExtra("type",0);
        // Only 2 and 1 add fragments. For 0 or any other value the commit below runs on an empty
        // transaction, and both containers stay blank.
        if(type == 2){
            ft.replace(R.id.title, TitleFragment.build("账单详情", true));
            ft.replace(R.id.content, CreditLogBillDetailFrg.build());
        }else if(type == 1){
            ft.replace(R.id.title, TitleFragment.build("账单详情", true));
            ft.replace(R.id.content, CreditBillDetailFrg.build());
        }

        ft.commit();
    }
}
