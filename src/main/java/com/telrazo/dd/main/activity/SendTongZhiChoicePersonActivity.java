/*
 * Shows the contact-choice screen. In one transaction, afterView puts a TitleFragment built with
 * the given title and true into the title container and TongZhiChoicePersonFrg into the content
 * area. Start it through intentBuilder, which targets the generated
 * SendTongZhiChoicePersonActivity_.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.tongzhi.frg.TongZhiChoicePersonFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class SendTongZhiChoicePersonActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new SendTongZhiChoicePersonActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

        TitleFragment titleFragment = TitleFragment.build("选择联系人", true);
        // Both replacements are committed together, so the title and content fragments are
        // attached in the same transaction.
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.push.R.id.title, titleFragment)
                .replace(R.id.content, TongZhiChoicePersonFrg.build())
                .commit();
    }

}
