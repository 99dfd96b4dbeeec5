/*
 * Shows the user's verification state. The "style" extra picks the title: 2 gives the not-passed
 * title and 1 gives the in-progress title. Both cases place the same DDUserCertifyStateFrg in the
 * content area, in one transaction with the title.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.DDUserCertifyStateFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDUserCertifyStateActivity extends BaseActivity {

    @AfterViews
    void afterView() {

        // Any other value, including the default -1 used when the extra is missing, adds no
        // fragments and leaves both containers empty.
        int style = getIntent().getIntExtra("style", -1);

        if (style == 2) {
            getSupportFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("实名认证未通过", true))
                    .replace(R.id.content, DDUserCertifyStateFrg.build()).commit();
        } else if (style == 1) {
            getSupportFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("认证中", true))
                    .replace(R.id.content, DDUserCertifyStateFrg.build()).commit();
        }
    }


    public static Intent intentBuilder(Context context) {
        return new DDUserCertifyStateActivity_.IntentBuilder_(context).get();
    }
}
