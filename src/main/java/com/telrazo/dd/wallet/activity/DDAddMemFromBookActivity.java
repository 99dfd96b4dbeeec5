/*
 * Hosts adding members from the phone's address book, putting a "手机通讯录添加" header and a fresh
 * DDAddMemFromBookFrg into the base layout in one transaction. The back key is turned into a
 * BackEvent on the bus instead of closing the screen here.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.me.frg.DDAddMemFromBookFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class DDAddMemFromBookActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {

        return new DDAddMemFromBookActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("手机通讯录添加", true));
        ft.replace(R.id.content, new DDAddMemFromBookFrg());
        ft.commit();
    }

    /**
     * super.onBackPressed() is not called, so this activity does not finish on back by itself.
     * Whichever subscriber receives BackEvent decides what happens next.
     */
    @Override
    public void onBackPressed() {

        BackEvent event = new BackEvent();
        getBus().post(event);
    }

    public class BackEvent{
    }
}
