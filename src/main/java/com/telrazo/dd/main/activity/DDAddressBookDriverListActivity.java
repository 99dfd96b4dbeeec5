/*
 * Fills the shared base layout with a title bar and one content fragment chosen from two boolean
 * intent extras, "isSearch" and "isDriver", both of which default to false. All replacements go
 * into one fragment transaction in the AfterViews hook, so the title and body change together.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.addressbook.frg.DDAddressBookDriverListFrg;
import com.telrazo.dd.addressbook.frg.DDAddressBookGroupListFrg;
import com.telrazo.dd.addressbook.frg.DDDriverAndCmyFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDAddressBookDriverListActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new DDAddressBookDriverListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        boolean isSearch = getIntent().getBooleanExtra("isSearch", false);
        boolean isDriver = getIntent().getBooleanExtra("isDriver", false);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // In search mode "isDriver" picks the driver list or the group list. Otherwise the
        // combined driver-and-company fragment is shown and "isDriver" has no effect. For example,
        // an intent with only "isDriver" set still opens the combined view.
        if (isSearch) {
            ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("搜索结果", true));

            if (isDriver) {
                ft.replace(R.id.content, DDAddressBookDriverListFrg.build());
            } else {
                ft.replace(R.id.content, DDAddressBookGroupListFrg.build());
            }

        } else {
            ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("通讯录", true));

            ft.replace(R.id.content, DDDriverAndCmyFrg.build());
        }

        ft.commit();
    }

    /**
     * Only delegates to the superclass, so any result handling comes from the base activity's own
     * dispatch.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }

}
