/*
 * Shows a single list screen: afterView installs a back-enabled title bar and DDYeWuYuanListFrg
 * together in one transaction. intentBuilder gives callers an Intent that carries no extras.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.DDYeWuYuanListFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDYeWuYuanListActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new DDYeWuYuanListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        getSupportFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("业务员", true)).replace(R.id.content, DDYeWuYuanListFrg.build()).commit();

    }
}
