/*
 * Shows a group list for choosing a group. The title slot gets the choose-group title, and the
 * content slot gets a GroupListFrg built with GroupFrg's tag and kept in a field.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.group.frg.GroupFrg;
import com.telrazo.ixlebex.group.frg.GroupListFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.frg_group)
public class SelectGroupActivity extends BaseActivity {

    /**
     * List fragment placed in the content slot; assigned in afterView.
     */
    GroupListFrg frg;
    UserInfo userInfo;

    public static Intent intentBuilder(Context context) {
        return new SelectGroupActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The list is built with the tag value taken from GroupFrg.
        frg = GroupListFrg.build(GroupFrg.tag);

        ft.replace(R.id.title, TitleFragment.build("选择物流圈", true));
        ft.replace(R.id.content, frg);
        ft.commit();

    }


}
