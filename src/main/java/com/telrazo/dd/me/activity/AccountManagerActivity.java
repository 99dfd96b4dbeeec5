/*
 * Account management screen. On the shared activity_base layout it places a TitleFragment showing
 * the heading and a back option, with AccountManagerFrg as the content.
 */
package com.telrazo.dd.me.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.AccountManagerFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class AccountManagerActivity extends BaseActivity {


    public static Intent intentBuilder(Context mContext) {
        return AccountManagerActivity_.intent(mContext).get();
    }

    @AfterViews
    void afterView() {
        // Runs after the views are injected, so the title and content containers already exist.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("账号管理", true))
                .replace(R.id.content, AccountManagerFrg.build()).commit();
    }
}
