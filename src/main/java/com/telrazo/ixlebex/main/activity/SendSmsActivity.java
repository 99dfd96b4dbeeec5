/*
 * Shows the SMS invitation screen without annotations. onCreate sets the base layout and places a
 * titled fragment and a new SendSmsFrg in its title and content slots.
 */
package com.telrazo.ixlebex.main.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.SendSmsFrg;

public class SendSmsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the transaction, because the title and content containers are in this
        // layout.
        setContentView(R.layout.activity_base);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("短信邀请", true));
        ft.replace(R.id.content, new SendSmsFrg());
        ft.commit();
    }
}
