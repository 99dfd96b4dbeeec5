/*
 * Shows LoginFrg full screen with the title area hidden. When launched with the finishAll extra
 * set, it calls the base class's finishAll and then starts a new instance of itself.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.telrazo.dd.me.frg.LoginFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base)
public class LoginActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return LoginActivity_.intent(context).get();
    }

    @ViewById(R.id.title)
    FrameLayout titleLayout;

    @AfterViews
    public void afterView() {
        titleLayout.setVisibility(View.GONE);
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, LoginFrg.build()).commit();
        // The new instance's intent has no finishAll extra, so it only shows the login screen and
        // does not repeat this step.
        boolean isFinishAll = getActivity().getIntent().getBooleanExtra("finishAll", false);
        if (isFinishAll) {
            finishAll();
            Intent intentOprate = intentBuilder(getActivity());
            startActivity(intentOprate);
        }
    }
}
