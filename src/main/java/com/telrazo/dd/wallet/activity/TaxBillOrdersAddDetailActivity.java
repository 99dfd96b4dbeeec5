/*
 * Hosts the form for adding bill details to orders through a TitleFragment and a
 * TaxBillOrdersAddDetailFrg. It also posts a CalculateImageWidthEvent on the bus whenever window
 * focus changes, so that listeners can size images from the views' measured widths.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.event.CalculateImageWidthEvent;
import com.telrazo.dd.wallet.frg.TaxBillOrdersAddDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class TaxBillOrdersAddDetailActivity extends BaseActivity {


    /**
     * Launch through this Intent so the generated TaxBillOrdersAddDetailActivity_ subclass is
     * started.
     */
    public static Intent intentBuilder(Context context) {
        return new TaxBillOrdersAddDetailActivity_.IntentBuilder_(context).get();
    }


    @AfterViews()
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("补充开票资料", true));


        ft.replace(R.id.content, TaxBillOrdersAddDetailFrg.build());
        ft.commit();
    }


    /**
     * The event is posted on both gaining and losing focus. By the first focus gain the layout has
     * been measured, so subscribers can read real view widths at that point.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //计算图片的大小
        getBus().post(new CalculateImageWidthEvent());
    }
}
