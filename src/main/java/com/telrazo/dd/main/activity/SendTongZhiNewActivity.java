/*
 * Hosts the screen for composing a notice. afterView builds a TitleFragment that receives
 * mTitleRightBtn as its third argument and places it in the title container, with
 * SendTongZhiNewFrg in the content area, both in one transaction.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.tongzhi.frg.SendTongZhiNewFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * @description：发送新通知
 */
@EActivity(R.layout.activity_base)
public class SendTongZhiNewActivity extends BaseActivity {


    @AfterViews
    void afterView() {
        // The button is only constructed with its label here and handed to TitleFragment.build;
        // this activity attaches no click handling to it.
        TitleFragment.TitleButton mTitleRightBtn = new TitleFragment.TitleButton("发送");
        TitleFragment titleFragment = TitleFragment.build("发送新通知", true, mTitleRightBtn);
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.push.R.id.title, titleFragment)
                .replace(R.id.content, SendTongZhiNewFrg.build())
                .commit();

    }

    /**
     * Targets the generated SendTongZhiNewActivity_, the subclass that carries the
     * annotation-wired layout and afterView call.
     */
    public static Intent intentBuilder(Context context) {
        return new SendTongZhiNewActivity_.IntentBuilder_(context).get();
    }
}
