/*
 * Hosts SearchOrderFrg inside the shared base layout with its title container hidden, so the
 * fragment appears with no title bar.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.telrazo.dd.ddorder.frg.SearchOrderFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base)
public class SearchOrderActivity extends BaseActivity {


    public static Intent IntentBuilder(Context context) {
        return SearchOrderActivity_.intent(context).get();
    }

    @ViewById(R.id.title)
    FrameLayout titleLayout;

    @AfterViews
    public void afterView() {
        // The fragment is placed in the content container by one committed transaction; replace
        // drops any fragment already held there.
        titleLayout.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, SearchOrderFrg.build());
        ft.commit();
    }
}
