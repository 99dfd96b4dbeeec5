/*
 * Shows the phone-number change fragment under a back-enabled title. The window title feature is
 * removed by annotation rather than NoTitle.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.me.frg.DDChangeMobileFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class DDChangeMobileActivity extends BaseActivity {

    /**
     * Returns the generated builder's intent. It carries no extras.
     */
    public static Intent intentBuilder(Context context) {
        return new DDChangeMobileActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("手机号", true));

        ft.replace(R.id.content, DDChangeMobileFrg.build());

        ft.commit();
    }
}
