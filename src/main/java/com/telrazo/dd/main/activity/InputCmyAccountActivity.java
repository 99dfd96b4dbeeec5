/*
 * Hosts InputCmyAccountFrg in the shared base layout with the window title feature removed and the
 * layout's title frame hidden, so the fragment fills the screen on its own; callers get the launch
 * intent from intentBuilder.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.telrazo.dd.me.frg.InputCmyAccountFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class InputCmyAccountActivity extends BaseActivity {

    /**
     * This id comes from com.telrazo.push.R, not the app's own R; it points at the title frame
     * inside the shared activity_base layout.
     */
    @ViewById(com.telrazo.push.R.id.title)
    FrameLayout title;

    public static Intent intentBuilder(Context context){
        // The intent targets the underscore-suffixed AndroidAnnotations subclass, which performs
        // the @ViewById injection and the @AfterViews call.
        return InputCmyAccountActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView(){
        title.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out whatever already sits in the content container rather than stacking
        // another fragment on top of it.
        ft.replace(R.id.content, InputCmyAccountFrg.build());
        ft.commit();

    }

}
