/*
 * Second step of joining a registered company: it shows the application-details fragment under a
 * title built with flag true and a 提交 button.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.DDJoinRegisteredCmyFrg2;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDJoinRegisteredCmyActivity2 extends BaseActivity{

    public static Intent intentBuilder(Context activity) {
        return DDJoinRegisteredCmyActivity2_.intent(activity).get();
    }

    @AfterViews
    void afterView() {

        // Like step one, this activity places the 提交 button but has no subscriber for its press.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("提交申请信息",true,new TitleFragment.TitleButton("提交")))
                .replace(R.id.content,DDJoinRegisteredCmyFrg2.build())
                .commit();
    }
}
