/*
 * Shows the payment password setup screen by putting a back-enabled title fragment and SetPwdFrg
 * into the base layout in one transaction after view injection.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.wallet.frg.SetPwdFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class SetPwdActivity extends BaseActivity {

    /**
     * Mode values 1, 2 and 3; they are declared public static but not final, so they can be
     * reassigned at run time.
     */
    public static int INIT_MODE = 0x01; // 初始
    public static int SET_MODE = 0x02; // 设置
    public static int FIND_MODE = 0x03; // 找回

    /**
     * The returned Intent carries no mode or other extra.
     */
    public static Intent intentBuilder(Context context) {
        return SetPwdActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("设置支付密码", true));
        fragmentTransaction
                .replace(R.id.content, SetPwdFrg.build());

        fragmentTransaction.commit();
    }
}
