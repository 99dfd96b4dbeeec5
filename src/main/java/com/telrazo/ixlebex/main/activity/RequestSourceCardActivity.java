/*
 * Sets up the card settings screen: RequestSourceCardFrg fills the content, and the title text
 * depends on the logged-in user's type. USERTYPE_DDGROUP users get one title and all other types
 * get another; the content fragment is the same in both cases.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.source.frg.RequestSourceCardFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.UserInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(com.telrazo.ixlebex.dd.R.layout.activity_base)
@NoTitle
public class RequestSourceCardActivity extends BaseActivity {

    public static Intent intentBuidlerr(Context context) {
        return RequestSourceCardActivity_.intent(context).get();
    }

    @AfterViews
    void afterView() {
        Fragment title;
        // getUserInfo must return a user here, because its userType is read without a null check.
        int userType = getUserInfo().userType;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only the title differs between the two branches; both replace the same title container.
        if (userType == UserInfo.USERTYPE_DDGROUP) {
            title = TitleFragment.build("货源设置", true);
            ft.replace(com.telrazo.push.R.id.title, title);
        } else {
            title = TitleFragment.build("求货设置", true);
            ft.replace(com.telrazo.push.R.id.title, title);
        }
        ft.replace(com.telrazo.ixlebex.dd.R.id.content, RequestSourceCardFrg.buildd());
        ft.commit();
    }

}
