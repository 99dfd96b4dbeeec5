/*
 * Reads the "type" extra and, for the activity-broadcast or system-message type, fills the base
 * layout with a matching title and a SystemMsgFrg. Any other type leaves both containers empty.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.chat.frg.SystemMsgFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class SystemMsgActivity extends BaseActivity{
	
	int msgType;
	
	@AfterViews
	void afterView() {
		// A missing extra reads as 0; only the two Talk constants below fill the screen.
		msgType = getActivity().getIntent().getIntExtra("type", 0);
		if (msgType == Talk.ACTIVITY_MSG) {
			getSupportFragmentManager().beginTransaction()
					.replace(com.telrazo.push.R.id.title, TitleFragment.build("活动广播", true))
					.replace(R.id.content, SystemMsgFrg.build()).commit();
		} else if (msgType == Talk.SYSTEM_MSG_TYPE) {
			getSupportFragmentManager().beginTransaction()
					.replace(com.telrazo.push.R.id.title, TitleFragment.build("系统消息", true))
					.replace(R.id.content, SystemMsgFrg.build()).commit();
		}
	}

	/**
	 * The built intent carries no "type" extra, so callers must add it.
	 */
	public static Intent intentBuilder(Context context) {
		return new SystemMsgActivity_.IntentBuilder_(context).get();
	}

}
