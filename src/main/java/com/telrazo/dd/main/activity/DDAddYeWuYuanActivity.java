package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.DDAddYeWuYuanFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDAddYeWuYuanActivity extends BaseActivity {

    /**
     * Goes through the generated DDAddYeWuYuanActivity_ builder, because AndroidAnnotations only
     * injects the layout and calls afterView on that subclass.
     */
    public static Intent intentBuilder(Context context) {
        return new DDAddYeWuYuanActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The title container id comes from com.telrazo.push.R and the content id from this module's
        // R. Both replacements share one commit, so they appear together.
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("添加业务员", true));
        ft.replace(R.id.content, DDAddYeWuYuanFrg.build());
        ft.commit();
    }
}
