/*
 * Fills the shared base layout with a title fragment reading "任务单" and the TaskOrderFrg content,
 * both placed once the views have been injected.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.ddorder.frg.TaskOrderFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class TaskOrderActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return TaskOrderActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        // Both replace calls go into one transaction and commit together, so title and content are
        // swapped into their containers in a single step.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("任务单", true));
        ft.replace(R.id.content, TaskOrderFrg.build());
        ft.commit();
    }

}
