/*
 * Shows DDCertifyStateFrg under a TitleFragment header whose text is the caller's "title" extra.
 * Both are replaced in one commit after the views are bound.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.DDCertifyStateFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class CertifyStateActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new CertifyStateActivity_.IntentBuilder_(context).get();
    }

    String title;

    @AfterViews
    void afterView() {
        // The extra is passed on without a check, so a missing "title" hands null to
        // TitleFragment.build.
        title = getActivity().getIntent().getStringExtra("title");
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.push.R.id.title, TitleFragment.build(title, true))
                .replace(R.id.content, DDCertifyStateFrg.build()).commit();
    }
}
