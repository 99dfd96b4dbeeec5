/*
 * Shows the batch-delete screen. Once the views are bound, one transaction places a title bar with
 * a back button and the DDDeleteCmyFromRosterFrg content. Pressing back does not call super, so
 * the activity does not close on its own; it posts a DeleteBackEvent on the bus for subscribers to
 * handle.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.addressbook.frg.DDDeleteCmyFromRosterFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDDeleteCmyFromRosterActivity extends BaseActivity{
    public static Intent intentBuilder(Context context) {
        return new DDDeleteCmyFromRosterActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft;
        ft = fm.beginTransaction();
        ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("批量删除", true));
        ft.replace(R.id.content, DDDeleteCmyFromRosterFrg.build());
        ft.commit();
    }

    /**
     * This is an empty marker type. Because it is non-static, creating one needs an activity
     * instance, as onBackPressed has.
     */
    public class DeleteBackEvent{}

    @Override
    public void onBackPressed() {
        getBus().post(new DeleteBackEvent());
    }
}
