/*
 * Shows task details by placing a title fragment reading "任务详情" above TaskOrderDetailFrg in the
 * shared base layout.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.ddorder.frg.TaskOrderDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class TaskOrderDetailActivity extends BaseActivity {

    /**
     * No extras are added here, so this intent passes no data to the detail fragment.
     */
    public static Intent intentBuilder(Context context) {
        return TaskOrderDetailActivity_.intent(context).get();
    }

    @AfterViews()
    public void afterView() {
        // Title and content are replaced in the same transaction and committed together, so both
        // containers change in a single step.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("任务详情", true));
        ft.replace(R.id.content, TaskOrderDetailFrg.build());
        ft.commit();
    }

}
