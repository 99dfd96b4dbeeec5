/*
 * Shows the contact selection screen without annotations. onCreate sets the base layout and places
 * a titled fragment and a new SmsSelectLinkManFrg in its title and content slots.
 */
package com.telrazo.ixlebex.main.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.SmsSelectLinkManFrg;

public class SmsSelectLinkManActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the transaction, because the containers the fragments replace are in
        // this layout.
        setContentView(R.layout.activity_base);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("选择联系人", true));
        ft.replace(R.id.content, new SmsSelectLinkManFrg());
        ft.commit();
    }
}
