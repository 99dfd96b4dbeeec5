/*
 * Opens the form for entering an express tracking number, hosting InputExpressInfoFrg. The boolean
 * "isEdit" extra only picks the title: "修改快递单号" for editing, "快递邮寄回单" otherwise.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.order.frg.InputExpressInfoFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class InputExpressInfoActivity extends BaseActivity {
    /**
     * Kept as a field after afterView, though within this class it is only read there.
     */
    boolean isEdit;

    public static Intent intentBuilder(Context context) {
        return new InputExpressInfoActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // A missing extra reads as false, which gives the "快递邮寄回单" title.
        isEdit = getActivity().getIntent().getBooleanExtra("isEdit", false);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (isEdit)
            ft.replace(R.id.title, TitleFragment.build("修改快递单号", true));
        else
            ft.replace(R.id.title, TitleFragment.build("快递邮寄回单", true));
        ft.replace(R.id.content, InputExpressInfoFrg.build());
        ft.commit();
    }
}
