/*
 * Shows a company's details by reusing the group-detail fragments. The Company passed as the "cmp"
 * parcelable extra is copied field by field into a Group, and both are wrapped in a
 * GroupDetailActivity.DetailResult. The title, introduction (tag "head") and info (tag "body")
 * fragments are then installed in a single transaction.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Company;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.group.frg.GroupDetailInfoFrg;
import com.telrazo.ixlebex.group.frg.GroupDetailIntroductionFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

//集团详情
@EActivity(R.layout.activity_group_detail)
public class CompanyDetailActivity extends BaseActivity {

	private Company cmp;

	@ViewById(R.id.btn1)
	TextView btn1;

	@ViewById(R.id.btn2)
	TextView btn2;
	
	public static Intent intentBuild(Context context) {
		return new CompanyDetailActivity_.IntentBuilder_(context).get();
	}
	
	@AfterViews
	void afterview() {
		// Both buttons from the shared group-detail layout stay hidden on this screen.
		btn2.setVisibility(View.GONE);
		btn1.setVisibility(View.GONE);
		// The launching intent has to carry "cmp", because every following line reads fields from
		// it.
		this.cmp = getIntent().getParcelableExtra("cmp");
		
		Group group = new Group();
		group.companyCode = cmp.companyCode;
		group.createDate = cmp.createDate;
		group.groupDesc = cmp.companyDesc;
		group.groupLogoURL = cmp.logo;
		group.groupName = cmp.companyName;
		group.holderName = cmp.linkMan;
		
		GroupDetailActivity.DetailResult detail = new GroupDetailActivity.DetailResult();
		detail.company = cmp;
		detail.group = group;
		// The discussion count and grade are fixed at zero rather than loaded.
		detail.discussCount = 0;
		detail.grade = 0;
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.replace(com.telrazo.push.R.id.title,
				TitleFragment.build(cmp.companyName, true));

		ft.replace(R.id.content,
				GroupDetailIntroductionFrg.build(detail), "head");

		ft.replace(R.id.info, GroupDetailInfoFrg.build(cmp, group),
				"body");
		
		ft.commit();
	}
}
