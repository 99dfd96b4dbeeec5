package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.wallet.frg.RechargeFrg1;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

/**
 * 充值. The caller puts "accountId" and the "wallet" parcel in the intent; RechargeFrg1 reads the
 * wallet's bank cards. After a new card is bound, InputCodeFrg comes back here (MyApp.className)
 * with a "bankcard" extra, which RechargeFrg1 reads in onResume.
 */
@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class RechargeActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new RechargeActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("充值", true));
        ft.replace(R.id.content, RechargeFrg1.build());
        ft.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keeps getIntent() returning the latest intent, so the bound card reaches RechargeFrg1.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 银联快捷支付页面 (PayWebActivity) 完成后返回 100: 充值完成, 回到钱包
        if (requestCode == 100 && resultCode == 100) {
            finish();
        }
    }
}
