/*
 * Hosts the source information screen, a title fragment above a SourceListFrg, and switches the
 * title's right button between 编辑 and 取消. Bus events of type QiehuanTitleEvent set the mode, and
 * the type field remembers it. Pressing back while in mode 2 returns the title to 编辑 and posts a
 * ShowPublishEvent instead of leaving the screen.
 */
package com.telrazo.dd.sourcemanager.activity;

import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.sourcemanager.frg.SourceListFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.base.frg.TitleFragment.TitleButton;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class DDSourceListActivity extends BaseActivity {

	public static Intent intentBuilder(Context context) {
		return DDSourceListActivity_.intent(context).get();
	}

	@AfterViews
	void afterView() {
		// Title and content are replaced in one transaction, so both appear together on first
		// layout.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(
						R.id.title,
						TitleFragment
								.build("货源信息", true, new TitleButton("编辑")))
				.replace(R.id.content, SourceListFrg.build(true)).commit();
	}// end of method

	/**
	 * 切换标题
	 */
	private int type;// 1代表编辑，2代表取消

	/**
	 * Rebuilds the whole title fragment for the requested mode; event types other than 1 and 2
	 * change neither the title nor type.
	 */
	@Subscribe
	public void quehuan(QiehuanTitleEvent event) {
		if (event.type == 1) {
			type = 1;
			getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.title,
							TitleFragment.build("货源信息", true, new TitleButton(
									"编辑"))).commit();

		} else if (event.type == 2) {
			type = 2;
			getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.title,
							TitleFragment.build("货源信息", true, new TitleButton(
									"取消"))).commit();
		}
	}// end of method

	/**
	 * back按钮监听
	 */
	@Override
	public void onBackPressed() {
		// type is 0 until the first event, which falls through to normal back handling just like
		// type 1.
		if (type == 2) {
			type = 1;
			getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.title,
							TitleFragment.build("货源信息", true, new TitleButton(
									"编辑"))).commit();
			// The event carries no data; its posting alone signals that cancel mode was left
			// through back.
			ShowPublishEvent event = new ShowPublishEvent();
			getBus().post(event);

		} else {
			super.onBackPressed();
		}
	}// end of method

	/**
	 * Event handled by quehuan: type 1 shows the 编辑 button, type 2 shows 取消.
	 */
	public static class QiehuanTitleEvent {
		public int type;

	}// end of class

	/**
	 * Marker event with no fields, posted from onBackPressed.
	 */
	public static class ShowPublishEvent {

	}// end of class

}// end of class
