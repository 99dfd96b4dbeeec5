/*
 * Shows the nearby-driver list under a title bar. The boolean intent extra "inMyGroup" (default
 * false) switches the title between the filter wording and the nearby wording. The right title
 * button carries a map icon and the name "arroundmap", which is the label a click handler would
 * match on.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.addressbook.frg.DDAroundDriver_newFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDAroundDriverActivity extends BaseActivity {

    public static Intent intentBuilderr(Context context) {
        return new DDAroundDriverActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        // Read before the transaction is built, because it decides the title text.
        boolean isInMyGroup = getIntent().getBooleanExtra("inMyGroup", false);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(com.telrazo.push.R.id.title, TitleFragment.build(isInMyGroup ? "筛选司机" : "周边司机", true, new TitleFragment.TitleButton(R.drawable.nav_local_selector, "arroundmap")))
                .replace(R.id.content, DDAroundDriver_newFrg.builderr())
                .commit();
    }
}
