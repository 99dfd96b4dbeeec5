/*
 * Hosts the jjr list under the title 指派经纪人, using the act_query_xxb_or_jjr layout and placing a
 * QueryJjrListFrg in its content container.
 */
package com.telrazo.dd.sourcemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telrazo.dd.sourcemanager.frg.QueryJjrListFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 经纪人列表
 */
@EActivity(R.layout.act_query_xxb_or_jjr)
public class QueryJjrListActivity extends BaseActivity {

	@ViewById(R.id.tv_title)
	TextView tvTitle;

	/**
	 * NonPublicSrcActivity adds agency_count and agency_codes to this intent, starts it with
	 * request code 997 and reads codes and count from the result.
	 */
	public static Intent build(Context context) {
		return QueryJjrListActivity_.intent(context).get();
	}

	@AfterViews
	public void afterViews() {
		tvTitle.setText("指派经纪人");
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content, QueryJjrListFrg.newInstance()).commit();
	}

	/**
	 * Back finishes without setting any result from this activity itself.
	 */
	@Click(R.id.btn_left)
	public void back() {
		finish();
	}
}
