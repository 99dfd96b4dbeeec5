/*
 * Screen for adding drivers, several at once as its title says. Three fragments fill the title,
 * content and bottom containers of a layout with a bottom area, all in one transaction.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.addressbook.frg.DDAddressBookFrg;
import com.telrazo.dd.addressbook.frg.DDShuLiangFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

/**
 * 添加司机
 */
@EActivity(R.layout.activity_base_notitle_bottom)
@NoTitle
public class DDAddDriverToRoterActivity extends BaseActivity {

    /**
     * Creates the launch Intent through this activity's AndroidAnnotations intent builder; the
     * method name differs from the intentBuilder used by the other activities.
     */
    public static Intent IntentBuilder(Context context) {
        return new DDAddDriverToRoterActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        // The content fragment is given the same title text that the title bar shows, and all
        // three replacements are committed together.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(com.telrazo.push.R.id.title, TitleFragment.build("添加司机(可多选)", true))
                .replace(R.id.content, DDAddressBookFrg.build(true,"添加司机(可多选)",false))
                .replace(R.id.bottom, DDShuLiangFrg.build(false))
                .commit();
    }
}
