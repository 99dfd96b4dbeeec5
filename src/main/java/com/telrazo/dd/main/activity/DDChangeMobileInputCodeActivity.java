/*
 * Shows the step for entering the verification code sent to a new phone number, under a
 * back-enabled title. The window title feature is removed through an annotation.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.me.frg.ChangeMobileInputCodeFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

/**
 * Uses the same base layout as the other screens, which supplies the title and content containers.
 */
@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class DDChangeMobileInputCodeActivity extends BaseActivity {

    /**
     * Returns the generated builder's intent without extras. The callers add any data that the
     * fragment expects.
     */
    public static Intent intentBuilder(Context context) {
        return new DDChangeMobileInputCodeActivity_.IntentBuilder_(context).get();
    }

    /**
     * The title container id comes from com.telrazo.push.R and the content id from this module's R.
     * ChangeMobileInputCodeFrg fills the body.
     */
    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("输入验证码", true));

        ft.replace(R.id.content, ChangeMobileInputCodeFrg.build());

        ft.commit();
    }
}
