/*
 * Shows MyGoodsFrg for the groupCode given in the intent, and picks the title from whether that
 * code is present. The Back key is routed to the bus as a MyGoodsBackEvent instead of closing the
 * activity directly.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.me.frg.MyGoodsFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class MyGoodsActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return MyGoodsActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {

        String groupCode = getActivity().getIntent().getStringExtra("groupCode");

        TitleFragment.TitleButton rightBtn = new TitleFragment.TitleButton("编辑");

        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A null or empty groupCode gets the other title plus an edit button on the right; a
        // non-empty one gets a plain title. Either way the same code is passed to MyGoodsFrg.
        if (groupCode == null || groupCode.equals("")) {
            ft.replace(R.id.title, TitleFragment.build("拨号记录",true, rightBtn));
        }else {
            ft.replace(R.id.title, TitleFragment.build("我的货源",true));
        }

        ft.replace(R.id.content, MyGoodsFrg.build(groupCode));
        ft.commit();
    }

    public class MyGoodsBackEvent {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back alone never closes this activity; a bus subscriber has to
        // react to the event.
        getBus().post(new MyGoodsBackEvent());
    }
}
