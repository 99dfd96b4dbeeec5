/*
 * Fills the base layout once its views are injected: a "找联系人" title fragment goes in the title
 * container and a DDAddDriverFrg in the content container.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.addressbook.frg.DDAddDriverFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDAddDriverActivity extends BaseActivity {
    /**
     * Creates the launch Intent through the AndroidAnnotations intent builder for this activity.
     */
    public static Intent intentBuilder(Context context){
        return new DDAddDriverActivity_.IntentBuilder_(context).get();
    }
    @AfterViews
    public void afterView() {
        // Both replacements share one transaction, so they are committed together.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.replace(com.telrazo.push.R.id.title, TitleFragment.build("找联系人", true));
        tx.replace(R.id.content, DDAddDriverFrg.build());
        tx.commit();

    }
}
