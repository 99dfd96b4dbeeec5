/*
 * Hosts SubmitApplyAccountFrg in the shared base layout and hides the title container that the
 * layout provides, so the fragment is the only content shown.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.telrazo.dd.me.frg.SubmitApplyAccountFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 提交 申请工作账号 的 Activity
 */
@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SubmitApplyAccountActivity extends BaseActivity {

	public static Intent intentBuilder(Context context) {
		return new SubmitApplyAccountActivity_.IntentBuilder_(context).get();
	}
	
	/**
	 * This id comes from the com.telrazo.push R class, not from this app's R.
	 */
	@ViewById(com.telrazo.push.R.id.title)
	FrameLayout title;

	@AfterViews
	public void afterView() {
		// The title container is hidden here and gets no fragment.
		title.setVisibility(View.GONE);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace removes any fragment already in the content container before adding a new one.
		ft.replace(R.id.content, SubmitApplyAccountFrg.build());
		ft.commit();
	}
}
