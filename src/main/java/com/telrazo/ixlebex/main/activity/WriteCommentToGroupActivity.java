/*
 * Shows a title bar and a WriteCommentToGroupFrg, and swaps the title bar between writing and
 * editing modes. afterView reads the "myGroup" and "state" extras. State 2 starts with a "修改"
 * (modify) button in the bar; any other state shows no button. After that, TitleEvent events from
 * the fragment rebuild the title fragment, and each window focus change posts a
 * CalculateImageWidthEvent on the bus.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.event.CalculateImageWidthEvent;
import com.telrazo.dd.me.frg.WriteCommentToGroupFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class WriteCommentToGroupActivity extends BaseActivity{
	public static Intent intentBuilder(Context context) {
		return WriteCommentToGroupActivity_.intent(context).get();
	}
	
	WriteCommentToGroupFrg frg;
	TitleFragment.TitleButton rightBtn;
	MyGroup myGroup;
	int state;
	
	@AfterViews
	public void afterView() {
		myGroup = getIntent().getParcelableExtra("myGroup");
		// "state" defaults to 0 when the extra is absent.
		state = getIntent().getIntExtra("state", 0);
		frg = WriteCommentToGroupFrg.build();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if(state == 2){
			// The title container ID comes from the com.telrazo.push R class, while the content
			// container uses this app's R.
			ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("写评价", true,new TitleFragment.TitleButton("修改")));
		}else{
			ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("写评价", true));
		}
		
		ft.replace(R.id.content, frg);
		ft.commit();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // Posted on both focus gain and focus loss, when the window has been laid out, so
	    // subscribers can measure image widths then.
	    getBus().post(new CalculateImageWidthEvent());
	}
	
	@Subscribe
	public void titleEvent(WriteCommentToGroupFrg.TitleEvent event) {
		// Edit mode shows the title "修改评价" (modify review) with a "取消" (cancel) button. Leaving
		// edit mode restores "写评价" (write review) with the "修改" button.
		if(event.isEdit)
		{
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("修改评价", true,
				new TitleFragment.TitleButton("取消")));
			ft.commit();
		}
		else
		{
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(com.telrazo.push.R.id.title, TitleFragment.build("写评价", true,
				new TitleFragment.TitleButton("修改")));
			ft.commit();
		}
	}
}
