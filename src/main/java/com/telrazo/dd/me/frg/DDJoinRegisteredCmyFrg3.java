/*
 * Last step of joining a registered company. Its back button closes all activities and opens the
 * login screen, and afterView does nothing.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.LoginActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.dd_frg_join_registered_cmy3)
public class DDJoinRegisteredCmyFrg3 extends BaseFragment {
    public static DDJoinRegisteredCmyFrg3 build()
    {
        return new DDJoinRegisteredCmyFrg3_();
    }

    @AfterViews
    public void afterView()
    {



    }



    @Click(R.id.back)
    public void back()
    {
        // All activities are closed first, and the login screen is started afterwards from this
        // fragment's activity.
        BaseActivity.finishAll();
        Intent intent=LoginActivity.intentBuilder(getActivity());
        startActivity(intent);
    }
}
