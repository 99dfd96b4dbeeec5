/*
 * Shows the comments of one group: the "groupCode" extra goes to the comment list fragment, which
 * sits below a title built with flag true.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.group.frg.GroupLookCommentFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@Deprecated
@EActivity(R.layout.activity_base)
@NoTitle
public class DDGroupCommentActivity extends BaseActivity{
    String groupCode;

    public static Intent intentBuilder(Context activity) {
        return DDGroupCommentActivity_.intent(activity).get();
    }

    @AfterViews
    public void afterView() {
        // Must be read before the fragment is built, because the code is passed into
        // GroupLookCommentFrg.build; a missing extra gives null.
        groupCode=getIntent().getStringExtra("groupCode");
        FragmentManager fm=	getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.title,TitleFragment.build("查看评价",true));
        // Both slots are committed in a single transaction.
        ft.replace(R.id.content,GroupLookCommentFrg.build(groupCode));
        ft.commit();
    }
}
