package com.telrazo.dd.sourcemanager.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.dd.sourcemanager.frg.StockTmplMgrFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 货源模板管理: 承载 StockTmplMgrFrg（它自带标题栏），选中模板后以结果码 713 和 "stock_tmpl" 返回
 */
@EActivity(R.layout.activity_empty)
public class StockTmplMgrAct extends BaseActivity {

	public static Intent intentBuilder(Context context) {
		return StockTmplMgrAct_.intent(context).get();
	}

	@AfterViews
	public void afterView() {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, StockTmplMgrFrg.newInstance()).commit();
	}

}
