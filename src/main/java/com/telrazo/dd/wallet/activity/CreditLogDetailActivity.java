/*
 * Shows the detail for one credit log entry, picking both the title and the content fragment from
 * the integer "type" extra. Type 1 gives repayment details, while 2 and 3 give bill details
 * through two different fragments. Whichever branch is taken, a single transaction is committed.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.CreditLimitBillDetailFrg;
import com.telrazo.dd.wallet.frg.CreditLogBillDetailFrg;
import com.telrazo.dd.wallet.frg.CreditRepayDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CreditLogDetailActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {

        return new CreditLogDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // An absent extra yields 0, which no branch handles.
        int type = getIntent().getIntExtra("type", 0);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Values outside 1 to 3 add nothing, so the commit leaves both containers empty. For
        // example, type 3 shows "账单详情" over CreditLimitBillDetailFrg.
        if (type == 1) {
            ft.replace(R.id.title, TitleFragment.build("还款详情", true));
            ft.replace(R.id.content, CreditRepayDetailFrg.build());
        } else if (type == 2) {
            ft.replace(R.id.title, TitleFragment.build("账单详情", true));
            ft.replace(R.id.content, CreditLogBillDetailFrg.build());
        } else if (type == 3) {
            ft.replace(R.id.title, TitleFragment.build("账单详情", true));
            ft.replace(R.id.content, CreditLimitBillDetailFrg.build());
        }
        ft.commit();

    }
}
