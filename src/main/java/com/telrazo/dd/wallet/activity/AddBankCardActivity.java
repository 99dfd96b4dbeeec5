/*
 * Shows the add-bank-card screen. Once AndroidAnnotations has injected activity_base, it puts a
 * back-enabled TitleFragment in the title slot and AddBankCardFrg in the content slot.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.AddBankCardFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

/**
 * 添加银行卡
 */
@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AddBankCardActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new AddBankCardActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Both replaces go in one transaction, so title and content appear together; the title
        // container id comes from com.telrazo.push.R, the content id from this module's R.
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("添加银行卡", true));
        ft.replace(R.id.content, AddBankCardFrg.build());
        ft.commit();
    }
}
