/*
 * Top bill screen. It places a TitleFragment with a button labelled "开票记录" and a BillViewPagerFrg,
 * and starts BusinessTipsService. Bus events then drive the screen: the title button opens
 * TaxBillLogActivity, a TipsResult shows or hides tipsText, and back presses are turned into
 * BillBackEvent posts for listeners to handle.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.sevice.BusinessTipsService;
import com.telrazo.dd.wallet.frg.BillViewPagerFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.act_order_history)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class TaxBillOrdersListActivity extends BaseActivity {
    /**
     * Injected by ViewById from act_order_history, so it is set before afterView runs and is
     * usable in tipEvent.
     */
    @ViewById(R.id.tipsText)
    TextView tipsText;

    public static Intent intentBuilder(Context context) {
        return new TaxBillOrdersListActivity_.IntentBuilder_(context).get();
    }


    @AfterViews()
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("发票", true, new TitleFragment.TitleButton("开票记录")));


        ft.replace(R.id.content, BillViewPagerFrg.build());
        ft.commit();


        // Starts the tips service each time the views are set up. Its answer arrives later as a
        // TipsResult event handled by tipEvent.
        Intent intent = new Intent(getActivity(), BusinessTipsService.class);
        startService(intent);



    }


    @Subscribe
    public void clickButton(TitleFragment.TitleButton titleButton) {
        // Buttons are matched by their label, so this string must stay the same as the one passed
        // to TitleButton in afterView.
        if (titleButton.name.equals("开票记录")) {
            // Wraps the built Intent in a new Intent before starting TaxBillLogActivity.
            Intent intent = new Intent(com.telrazo.dd.wallet.activity.TaxBillLogActivity.intentBuilder(getActivity()));
            startActivity(intent);
        }
    }


    /**
     * super is not called, so pressing back does not finish the activity here. Leaving the screen
     * depends on whoever handles BillBackEvent.
     */
    @Override
    public void onBackPressed() {
        getBus().post(new BillBackEvent());
    }


    /**
     * Marker event with no fields. Being an inner class, each instance keeps a reference to this
     * activity.
     */
    public class BillBackEvent {

    }


    @Subscribe
    public void tipEvent(BusinessTipsService.TipsResult tipsResult) {
        // A null result or an empty text hides the banner with GONE, so it takes no layout space.
        // Any non-empty text, for example "abc", makes it visible and shows that text.
        if (tipsResult != null && !TextUtils.isEmpty(tipsResult.result)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(tipsResult.result);
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }


}
