/*
 * Hosts the group-selection fragment under a title built with flag true, and finishes as soon as
 * the back key arrives.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.telrazo.dd.fenzu.frg.DDFenZuFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDFenZuActivity extends BaseActivity{

    @AfterViews
    void afterView() {
        // Title and content are replaced in one transaction, so both slots of activity_base are
        // filled in the same commit.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("选择分组(可多选)",true))
                .replace(R.id.content,DDFenZuFrg.build())
                .commit();
    }
    public static Intent intentBuilder(Context activity) {
        return DDFenZuActivity_.intent(activity).get();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and returns true, so super never sees it; every other key
        // still goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
