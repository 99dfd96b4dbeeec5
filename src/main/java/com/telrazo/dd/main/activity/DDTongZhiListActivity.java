/*
 * Hosts the notification list screen: afterView places a title bar with an edit-icon text button
 * and DDTongZhiListFrg in one transaction, and back presses are turned into a bus event.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.tongzhi.frg.DDTongZhiListFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@NoTitle
@EActivity(R.layout.activity_base)
public class DDTongZhiListActivity extends BaseActivity {

    public static Intent IntentBuild(Context context) {
        return new DDTongZhiListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {

        getSupportFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("群发通知", true, new TitleFragment.TitleButton(R.drawable.nav_edit_selector, "发送")))
                .replace(R.id.content, DDTongZhiListFrg.build()).commit();

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the screen here and only this event goes
        // out. Any closing is left to a subscriber of the event.
        getBus().post(new TongZhiBackEvent());
    }

    /**
     * Empty marker event. It is a non-static inner class, so each instance holds a reference to
     * this activity.
     */
    public class TongZhiBackEvent {

    }
}
