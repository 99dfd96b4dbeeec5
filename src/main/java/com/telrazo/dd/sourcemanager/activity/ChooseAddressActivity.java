/*
 * Shows an address picker for a city: ChooseAddressFrg fills the content area under a title bar
 * with a "管理" button. A press of that button, received through the Otto bus, opens the address
 * management screen for a result and passes on the city and source flags.
 */
package com.telrazo.dd.sourcemanager.activity;

import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.main.activity.DDMyAddressActivity;
import com.telrazo.dd.sourcemanager.frg.ChooseAddressFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 选择装运地地址
 */

@EActivity(R.layout.activity_base)
public class ChooseAddressActivity extends BaseActivity {

    /**
     * Read from the launching intent in afterView and reused when opening the management screen.
     */
    private City city;

    /**
     * Adds no extras; the caller must put "city" (otherwise city is null) and may put
     * "isFromSource", which defaults to true.
     */
    public static Intent intentBuilder(Context context) {
        return new ChooseAddressActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        city = getIntent().getParcelableExtra("city");
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.push.R.id.title, TitleFragment.build("选择地址", true, new TitleFragment.TitleButton("管理")))
                .replace(R.id.content, ChooseAddressFrg.build(city))
                .commit();
    }

    @Subscribe
    public void jump2ManageAddresses(TitleFragment.TitleButton button) {
        // The subscriber receives any posted TitleButton, so it acts only on the "管理" name.
        if ("管理".equals(button.name)) {
            Intent intent = DDMyAddressActivity.intentBuild(this);
            intent.putExtra("city", city);
            intent.putExtra("isPayOrder", true);
            intent.putExtra("isFromSource", getIntent().getBooleanExtra("isFromSource", true));
            startActivityForResult(intent, 333);
        }
    }
}
