/*
 * Builds the bill screen from a TitleFragment header over a BillFrg body, placing both in one
 * transaction in afterView. The header shows a date taken from the optional "accountPeriod" extra.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.bean.AccountPeriod;
import com.telrazo.dd.me.frg.BillFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class BillActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new BillActivity_.IntentBuilder_(context).get();
    }

    AccountPeriod accountPeriod;

    @AfterViews
    void afterView() {
        accountPeriod = getActivity().getIntent().getParcelableExtra("accountPeriod");
        TitleFragment titleFragment;
        // A missing extra and a beginTime of 0 both fall through to the fixed title.
        if (accountPeriod != null && accountPeriod.beginTime != 0) {
            // TimeStamp receives beginTime divided by 1000, so 86400000 becomes 86400. The long
            // division drops any remainder below 1000.
            TimeStamp timeStamp = new TimeStamp(accountPeriod.beginTime / 1000);
            titleFragment = TitleFragment.build(timeStamp.toStringByChineseNianYueRi(), true);
        } else {
            titleFragment = TitleFragment.build("账单", true);
        }
        // The title id comes from com.telrazo.push.R and the content id from this app's R. Both are
        // replaced in one commit.
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, titleFragment)
                .replace(R.id.content, BillFrg.build()).commit();
    }

}
