/*
 * Third step of joining a registered company: it shows the submission-success fragment.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.DDJoinRegisteredCmyFrg3;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDJoinRegisteredCmyActivity3 extends BaseActivity{

    public static Intent intentBuilder(Context activity) {
        return DDJoinRegisteredCmyActivity3_.intent(activity).get();
    }

    @AfterViews
    void afterView() {

        // Unlike steps one and two, the title here is built with flag false and has no button.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("提交成功",false))
                .replace(R.id.content,DDJoinRegisteredCmyFrg3.build())
                .commit();
    }
}
