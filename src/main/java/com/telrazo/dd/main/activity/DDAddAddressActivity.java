/*
 * Opens a screen for adding or editing an address, with a title fragment in the title slot and a
 * DDAddAddressFrg form in the content slot. A "zone" DDZoneBean extra selects the edit title;
 * without it the add title is shown.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Window;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.sourcemanager.frg.DDAddAddressFrg;
import com.telrazo.dd.sourcemanager.frg.SendSourceTitleFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@WindowFeature({Window.FEATURE_NO_TITLE})
@EActivity(R.layout.activity_base)
public class DDAddAddressActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new DDAddAddressActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The zone extra only decides the title text here; the form fragment is built without it.
        DDZoneBean zoneBean =getIntent().getParcelableExtra("zone");
        getSupportFragmentManager().beginTransaction()
            .replace(com.telrazo.push.R.id.title, SendSourceTitleFrg.build("confirm_address_detail", zoneBean == null? "添加地址" : "编辑地址", "确定"))
            .replace(R.id.content, DDAddAddressFrg.build())
            .commit();
    }
}
