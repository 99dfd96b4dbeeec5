/*
 * Shows the address book under the label 物流圈. The activity_base title container is hidden, and
 * DDAddressBookFrg fills the content container.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.telrazo.dd.addressbook.frg.DDAddressBookFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base)
public class AddressBookActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new AddressBookActivity_.IntentBuilder_(context).get();
    }

    @ViewById(com.telrazo.push.R.id.title)
    FrameLayout titleLayout;

    @AfterViews
    public void afterView() {
        // With GONE, the title container takes no layout space. Unlike the other activity_base
        // screens, no TitleFragment is placed here, so the content is the only visible part.
        titleLayout.setVisibility(View.GONE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, DDAddressBookFrg.build(false,"物流圈",false));

        ft.commit();
    }
}
