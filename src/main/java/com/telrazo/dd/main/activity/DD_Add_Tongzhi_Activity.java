/*
 * Hosts the message-editing screen by placing a title bar and DDEditTongZhiFrg in one transaction.
 * It forwards two window events over the bus instead of handling them itself.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Window;

import com.telrazo.dd.event.BackEvent;
import com.telrazo.dd.event.CalculateImageWidthEvent;
import com.telrazo.dd.tongzhi.frg.DDEditTongZhiFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class DD_Add_Tongzhi_Activity extends BaseActivity {

    public static Intent intentBuild(Context context) {
        return new DD_Add_Tongzhi_Activity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterview() {

        getSupportFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("推送消息", true))
                .replace(R.id.content, DDEditTongZhiFrg.build()).commit();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posted on every focus change, both gain and loss, because hasFocus is not checked. By
        // the time focus arrives the views have been laid out, so subscribers can measure them.
        getBus().post(new CalculateImageWidthEvent());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the screen here. Closing depends on whoever
        // handles BackEvent.
        getBus().post(new BackEvent());
    }
}
