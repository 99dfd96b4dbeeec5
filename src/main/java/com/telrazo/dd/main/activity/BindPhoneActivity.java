/*
 * Builds a screen from a TitleFragment header with a fixed title over a BindPhoneFrg body, setting
 * both in one transaction once views are bound.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.BindPhoneFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class BindPhoneActivity extends BaseActivity {

    @AfterViews
    void afterView() {
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, TitleFragment.build("通讯录匹配", true))
                .replace(R.id.content, BindPhoneFrg.build()).commit();
    }

    /**
     * Uses the generated BindPhoneActivity_ builder, so the Intent targets that generated
     * subclass.
     */
    public static Intent intentBuilder(Context context) {
        return new BindPhoneActivity_.IntentBuilder_(context).get();
    }
}
