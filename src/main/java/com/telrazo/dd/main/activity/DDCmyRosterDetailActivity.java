/*
 * Shows company contact details with a title that includes a count, first taken from the "count"
 * extra and later updated by RosterDetailEvent from the fragment. Back presses are turned into a
 * CmyBackEvent on the bus instead of closing the activity.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.addressbook.frg.DDCmyRosterDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDCmyRosterDetailActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new DDCmyRosterDetailActivity_.IntentBuilder_(context).get();
    }

    /**
     * Kept as a field so each title rebuild reuses the same button object.
     */
    TitleFragment.TitleButton rightBtn;

    @AfterViews
    public void afterView() {
        rightBtn = new TitleFragment.TitleButton("编辑");

        // Defaults to 0, so a missing extra gives "企业联系人(0)", while a count of 3 gives "企业联系人(3)".
        int count = getActivity().getIntent().getIntExtra("count", 0);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("企业联系人(" + count + ")", true, rightBtn));


        ft.replace(R.id.content, DDCmyRosterDetailFrg.build());
        ft.commit();
    }

    /**
     * Carries no data. Its type alone signals a back press to subscribers.
     */
    public class CmyBackEvent {
    }

    /**
     * Does not call super, so back never finishes the activity here. Closing is left to whoever
     * handles CmyBackEvent.
     */
    @Override
    public void onBackPressed() {
        getBus().post(new CmyBackEvent());
    }

    /**
     * Replaces the whole title fragment with a new one built from event.count, since the title
     * text is fixed when the fragment is built.
     */
    @Subscribe
    public void updateTitleEvent(DDCmyRosterDetailFrg.RosterDetailEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("企业联系人(" + event.count + ")", true, rightBtn));
        ft.commit();
    }
}
