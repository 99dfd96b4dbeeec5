/*
 * Shows the fleet list fragment under a title bar whose right button uses an add icon and the name
 * "添加". Any click handler would match on that name. Both fragments are attached in one transaction
 * once the views exist.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.addressbook.frg.DDCarGroupFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Unlike several sibling screens, it has no NoTitle annotation.
 */
@EActivity(R.layout.activity_base)
public class DDCarGroupActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new DDCarGroupActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        getSupportFragmentManager()
                .beginTransaction()
                .replace(com.telrazo.push.R.id.title, TitleFragment.build("车队", true,
                        new TitleFragment.TitleButton(R.drawable.black_add_icon, "添加")))
                .replace(R.id.content, DDCarGroupFrg.build())
                .commit();
    }

}
