/*
 * Fills the shared base layout in one fragment transaction: a TitleFragment with a single
 * TitleButton goes into the title container and InviteSendMsgFrg into the content container;
 * intentBuilder returns the launch intent.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.addressbook.frg.InviteSendMsgFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class InviteSendMsgActivity extends BaseActivity {

    @AfterViews
    void afterView(){
        // The title container id comes from com.telrazo.push.R, while the content id comes from
        // the app's own R.
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.push.R.id.title, TitleFragment.build("朋友验证", true,new TitleFragment.TitleButton("发送")))
                .replace(R.id.content, InviteSendMsgFrg.build())
                .commit();

    }

    public static Intent intentBuilder(Context ctx){
        return InviteSendMsgActivity_.intent(ctx).get();
    }

}
