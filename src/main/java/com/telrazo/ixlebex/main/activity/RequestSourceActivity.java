/*
 * Shows RequestSourceFrg under a title fragment that has one extra button. Title button clicks
 * arrive as TitleButton events on the bus, and a click on the button whose name matches puts the
 * fragment into edit mode through startBianji. The fragment reference is kept so the click handler
 * can reach it.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.source.frg.RequestSourceFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(com.telrazo.ixlebex.dd.R.layout.activity_base)
public class RequestSourceActivity extends BaseActivity {

    public static Intent intentBuiderr(Context context) {
        return RequestSourceActivity_.intent(context).get();
    }

    @AfterViews
    void afterView() {
        // The button is identified later only by its name string, so the text set here must match
        // the check in click.
        TitleFragment.TitleButton button = new TitleFragment.TitleButton();
        button.name = "设置";
        frg = RequestSourceFrg.buildd();
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, TitleFragment.build("求货", true, button)).replace(R.id.content, frg).commit();
    }

    RequestSourceFrg frg;
    @Subscribe
    public void click(TitleFragment.TitleButton button){
        // TitleButton events whose name differs are ignored.
        if(button.name.equals("设置")){
            //开始编辑
            frg.startBianji();
        }
    }
}
