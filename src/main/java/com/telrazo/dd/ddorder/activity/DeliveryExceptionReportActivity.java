/*
 * Screen that hosts DeliveryExceptionReportFrg under a TitleFragment. Each time its window focus
 * changes, it posts a CalculateImageWidthEvent on the bus.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.ddorder.frg.DeliveryExceptionReportFrg;
import com.telrazo.dd.event.CalculateImageWidthEvent;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class DeliveryExceptionReportActivity extends BaseActivity{

	public static Intent intentBuilder(Context startCtx) {
		return DeliveryExceptionReportActivity_.intent(startCtx).get();
	}
	
	@AfterViews
	public void afterView() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("交货异常报告", true));
		ft.replace(R.id.content, DeliveryExceptionReportFrg.build());
		ft.commit();
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
       // Fires on both gaining and losing focus, so subscribers can get the event several times.
       // The window gets focus after its views are laid out, so sizes are available by then.
       getBus().post(new CalculateImageWidthEvent());
    }
}
