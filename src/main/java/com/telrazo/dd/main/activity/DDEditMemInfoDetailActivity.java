/*
 * Shows the member-info editing fragment in the content slot of the shared base layout, with the
 * title slot hidden because no title fragment is added here.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.telrazo.dd.me.frg.DDEditMemInfoDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class DDEditMemInfoDetailActivity extends BaseActivity {
    @ViewById(R.id.title)
    FrameLayout title;

    /**
     * Targets the underscore-suffixed AndroidAnnotations counterpart, which is the class that
     * inflates activity_base and calls afterView; starting this class directly would skip both.
     */
    public static Intent intentBuilder(Context context) {
        return DDEditMemInfoDetailActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        // Hidden first, so the empty title container takes no space above the content fragment.
        title.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content, DDEditMemInfoDetailFrg.build());
        ft.commit();
    }
}
