/*
 * Hosts the company address form: afterView installs a title bar with a confirm text button and
 * DD_CompeleteInfoFrg_AddressFrg in one transaction.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.DD_CompeleteInfoFrg_AddressFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DD_CompeleteInfoActivity_AddressActivity extends BaseActivity {

    public static Intent intentBuild(Context context) {
        return new DD_CompeleteInfoActivity_AddressActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        // Both calls use replace, so anything already in the title or content container is swapped
        // out rather than stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("公司地址", true, new TitleFragment.TitleButton("确定")))
                .replace(R.id.content, DD_CompeleteInfoFrg_AddressFrg.build()).commit();
    }
}
