/*
 * First step of joining a registered company: it shows the account-entry fragment under a title
 * built with flag true and a 下一步 button.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.me.frg.DDJoinRegisteredCmyFrg1;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DDJoinRegisteredCmyActivity1 extends BaseActivity{

    public static Intent intentBuilder(Context activity) {
        return DDJoinRegisteredCmyActivity1_.intent(activity).get();
    }

    @AfterViews
    void afterView() {

        // This activity has no subscriber for the 下一步 press; it only places the button.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("请输入公司账号", true, new TitleFragment.TitleButton("下一步")))
                .replace(R.id.content, DDJoinRegisteredCmyFrg1.build())
                .commit();
    }
}
